/*
 * Shows a two-button account type choice and returns the pick to the caller. Both handlers write a
 * ConstantsResult bank card type under BANK_TYPE into the starting intent. They set that intent as
 * the result with TO_BANK_CARD_TYPE_SET_SUCCESS and then call goHome. The return button calls
 * goHome with no result. The button ids, extra key and result code are the same ones the bank card
 * type choice uses.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 选择银行卡的类型，信用卡，储蓄卡 */
@ContentView(R.layout.global_activity_my_brought_account_type)
public class BroughtAccountTypeActivity extends BaseActivity {
	/**
	 * These are the shared title bar views, injected by xUtils; only ibn_left and tv_title are
	 * read here.
	 */
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;
	@ViewInject(R.id.global_top_right_ibn)
	private ImageButton ibn_right;
	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;
	@ViewInject(R.id.global_top_right_btn)
	private Button btn_right;
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;
	@ViewInject(R.id.global_top_title)
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initValue sets the title from my_bank_card_edit_type and shows the return icon.
		// initEvent adds nothing beyond the base class.
		initValue();
		initEvent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(
				R.string.my_bank_card_edit_type));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Event(value = R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Event(value = R.id.pay_bag_my_bank_card_type_set_item_credit_btn)
	private void onTypeCreditClick(View v) {
		// The starting intent goes back with its original extras plus BANK_TYPE, so the caller
		// reads the pick from the result data.
		getIntent().putExtra(ConstantsResult.BANK_TYPE,
				ConstantsResult.BANK_CARD_TYPE_DEBIT);
		setResult(ConstantsResult.TO_BANK_CARD_TYPE_SET_SUCCESS, getIntent());
		goHome(ibn_left);
	}

	@Event(value = R.id.pay_bag_my_bank_card_type_set_item_debit_btn)
	private void onTypeDebitClick(View v) {
		// This uses the same extra key and result code as the other button; only the constant
		// written differs.
		getIntent().putExtra(ConstantsResult.BANK_TYPE,
				ConstantsResult.BANK_CARD_TYPE_CREDIT);
		setResult(ConstantsResult.TO_BANK_CARD_TYPE_SET_SUCCESS, getIntent());
		goHome(ibn_left);
	}
}
