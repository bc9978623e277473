/*
 * Presents three fund entries, and each opens NewFundDetailActivity with a FUND_TYPE extra of 1, 2
 * or 3 to say which one was picked. The title bar gets the fund title and a back button. The right
 * image button is given an add icon but stays hidden.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_new_fund)
public class MyNewFundActivity extends BaseActivity {

	@ViewInject(R.id.ll1)
	public LinearLayout ll1;
	@ViewInject(R.id.ll2)
	public LinearLayout ll2;
	@ViewInject(R.id.ll3)
	public LinearLayout ll3;
	@ViewInject(R.id.iv_new_fund)
	public ImageView iv_new_fund;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout a second time into the inherited parent field, separate from the
		// view set through the ContentView annotation.
		parent = this.getLayoutInflater().inflate(R.layout.activity_my_new_fund,
				null);
		initValue();
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(R.string.my_fund));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
		ibn_right.setVisibility(View.GONE);
		ibn_right.setImageDrawable(getResources().getDrawable(
				R.drawable.global_add_btn_bg_selector));
	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}

	/**
	 * The three handlers differ only in the FUND_TYPE value; startActivity is used because no
	 * result is read back.
	 */
	@Event(R.id.ll1)
	private void onll1Click(View v) {
		Intent intent = new Intent(this, NewFundDetailActivity.class);
		intent.putExtra(ConstantsResult.FUND_TYPE, 1);
		startActivity(intent);
	}

	@Event(R.id.ll2)
	private void onll2Click(View v) {
		Intent intent = new Intent(this, NewFundDetailActivity.class);
		intent.putExtra(ConstantsResult.FUND_TYPE, 2);
		startActivity(intent);
	}

	@Event(R.id.ll3)
	private void onll3Click(View v) {
		Intent intent = new Intent(this, NewFundDetailActivity.class);
		intent.putExtra(ConstantsResult.FUND_TYPE, 3);
		startActivity(intent);
	}
}
