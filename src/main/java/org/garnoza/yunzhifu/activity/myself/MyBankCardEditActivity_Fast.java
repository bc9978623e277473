/*
 * Confirms binding of a card that was identified on an earlier screen and handed over as a
 * BankCard intent extra. It shows that card's bank, masked account number and type. The user only
 * enters a phone number. sure checks the phone and sends one bind request built from the card's
 * stored fields, and onXutilsSuccess handles the reply by broadcasting and going to the card list,
 * or by going home for reply type 1.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.BankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.broadcast.BindBankCardBroadcastReceiver;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_bank_card_edit_2)
public class MyBankCardEditActivity_Fast extends BaseActivity implements IXutilsBack {

	/**
	 * Card passed in under BANK_CARD_NEXT. setBankCardInfo and sure both dereference it without
	 * checks, so the caller has to supply it.
	 */
	BankCard bankCard;

	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;
	@ViewInject(R.id.ll_bank)
	private LinearLayout ll_bank;

	@ViewInject(R.id.global_top_title)
	private TextView tv_title;

	@ViewInject(R.id.global_top_right_btn)
	private Button btn_right;
	@ViewInject(R.id.global_top_right_ibn)
	private ImageButton ibn_right;
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;

	@ViewInject(R.id.tv_area)
	private TextView tv_area;

	@ViewInject(R.id.tv_bank_name)
	private TextView tv_bank_name;
	@ViewInject(R.id.tv_bank_account)
	private TextView tv_bank_account;

	@ViewInject(R.id.et_open_name)
	private EditText et_open_name;
	@ViewInject(R.id.et_tel)
	private EditText et_tel;
	@ViewInject(R.id.et_identity)
	private EditText et_identity;
	@ViewInject(R.id.et_open_bank)
	private EditText et_open_bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parent = getLayoutInflater().inflate(R.layout.global_activity_my_bank_card_edit_2, null);
		// Must be read before initValue, because initValue calls setBankCardInfo, which reads this
		// field.
		bankCard = (BankCard) getIntent().getSerializableExtra(ConstantsResult.BANK_CARD_NEXT);
		initValue();
		initEvent();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus == true) {
			// Called each time the window regains focus, including when the province picker
			// closes.
			popVerifyBank();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(this.getResources().getString(R.string.my_bank_card_edit));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		tv_name.setText(UserStateDao.getLoginName(this));
		setBankCardInfo();
		// The phone field gets spacing as the user types. sure removes the blanks before it
		// validates or sends the number.
		EditTextUtil.TelSpace(et_tel);
	}

	/**
	 * Shows the bank name and the account through separateFourEncrypt, so only the formatted,
	 * masked form appears on screen. A cardType other than 0 or 1 leaves the type label as it is.
	 */
	private void setBankCardInfo() {

		tv_bank_name.setText(bankCard.bankName);
		tv_bank_account.setText(StringUtils.separateFourEncrypt(bankCard.bankAccount));
		if (bankCard.cardType == 0) {
			tv_type.setText(this.getResources().getString(R.string.my_bank_card_edit_debit));
		} else if (bankCard.cardType == 1) {
			tv_type.setText(this.getResources().getString(R.string.my_bank_card_edit_credit));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Event(R.id.tv_save)
	private void onSaveClick(View v) {

		sure();

	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {

		goHome(v);
	}

	@Event(R.id.ll_address)
	private void onShowAdsClick(View v) {
		DisplayUtil.hindInputMethod(v, this);
		Intent i = new Intent(this, ProvinceActivity.class);
		startActivityForResult(i, ConstantsResult.TO_PROVINCE_SET);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Only the phone is validated. Bank code, account and type come straight from bankCard, so the
	 * full stored account number is sent rather than the masked text on screen.
	 */
	private void sure() {
		String tel = StringUtils.DeleteBlank(et_tel.getText().toString());
		if (bankCard.cardType == 1) {

			if (TextUtils.isEmpty(tel)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_tel_hint));
			} else if (!StringUtils.isMobileNO(tel)) {
				ToastUtil.showToast(this, getResources().getString(R.string.regist_tel_remind));
			} else {

				showProgressDialog(this, loadingStr, false);
				// This call differs from the corporate-account screen in two places: the sixth
				// argument is 0 instead of 1, and the opening branch is an empty string. The first
				// argument 0 is the reply type handled in onXutilsSuccess.
				RequestData.addBindBankCard(0, bankCard.cardType, bankCard.bankCode, bankCard.bankAccount, tel, 0, "",
						this);
			}
		} else if (bankCard.cardType == 0) {

			if (TextUtils.isEmpty(tel)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_tel_hint));
			} else if (!StringUtils.isMobileNO(tel)) {
				ToastUtil.showToast(this, getResources().getString(R.string.regist_tel_remind));
			} else {

				showProgressDialog(this, loadingStr, false);
				RequestData.addBindBankCard(0, bankCard.cardType, bankCard.bankCode, bankCard.bankAccount, tel, 0, "",
						this);
			}
		}

	}

	@Override
	public void onXutilsError(int type, String result) {
		switch (type) {

		default:
			dismissProgressDialog();
			ToastUtil.showToast(this, result);
			break;
		}

	}

	@Override
	public void onXutilsSuccess(int type, String result) {

		switch (type) {
		case 0:
			ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
			// "1" means success: toast the message, broadcast the binding, then open the card
			// list. Otherwise only the message is shown.
			if ("1".equals(rtnMsg.is())) {

				ToastUtil.showToast(this, rtnMsg.getMsg());
				BindBankCardBroadcastReceiver.sendBroadCastAction(this);
				ActiivtyUtils.goActivity(MyBankCardActivity.class);
			} else {
				ToastUtil.showToast(this, rtnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		// Reply type 1 goes home on success through the same path as the back button. On failure
		// it shows the server message.
		case 1:
			rtnMsg = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg.is())) {

				goHome(ibn_left);
			} else {
				ToastUtil.showToast(this, rtnMsg.getMsg());
			}
			dismissProgressDialog();
			break;

		}

	}
}
