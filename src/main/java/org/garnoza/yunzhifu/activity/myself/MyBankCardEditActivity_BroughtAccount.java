/*
 * Lets the user add a corporate bank account by picking a bank and an account type in other
 * screens and typing the account number, phone and opening branch. Each text edit and each picker
 * result runs setState, which turns the save button on or off. Pressing save runs sure, which
 * checks the fields again in a fixed order and sends one bind request through RequestData. The
 * reply comes back to onXutilsSuccess or onXutilsError, which close the progress dialog and, on
 * success, broadcast the new binding and go to the card list.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import org.garnoza.yunzhifu.bean.myself.Bank;
import org.garnoza.yunzhifu.bean.myself.Province;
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

@ContentView(R.layout.global_activity_my_bank_card_edit_brough_account)
public class MyBankCardEditActivity_BroughtAccount extends BaseActivity implements IXutilsBack {

	/**
	 * Bank from the bank picker. It is assigned only in onActivityResult, and sure reads its
	 * bankCode.
	 */
	Bank bank;

	Province city;
	Province province;
	/**
	 * Account type from the type picker, 0 or 1. It starts at 0, so setState uses the rule that
	 * needs the opening-branch field before any type has been picked.
	 */
	private int cardType = 0;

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

	/**
	 * Save button. Only setState enables or disables it, and onSaveClick handles taps.
	 */
	@ViewInject(R.id.tv_save)
	private TextView tv_save;

	@ViewInject(R.id.tv_bank_name)
	private TextView tv_bank_name;

	@ViewInject(R.id.et_bank_account)
	private EditText et_bank_account;
	@ViewInject(R.id.et_tel)
	private EditText et_tel;
	@ViewInject(R.id.et_open_bank)
	private EditText et_open_bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parent = getLayoutInflater().inflate(R.layout.global_activity_my_bank_card_edit_brough_account, null);
		initValue();
		initEvent();
		// initState runs after initValue, so the watchers only react to later edits. Until then
		// the save button keeps whatever state the layout gives it.
		initState();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs each time the window regains focus, which includes coming back from any of the
		// picker screens.
		if (hasFocus == true) {
			popVerifyBank();
		}
	}

	/**
	 * Only the account, phone and open-bank fields re-check save here. Bank name and type re-check
	 * it through onActivityResult.
	 */
	private void initState() {
		et_bank_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setState();

			}
		});
		et_tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setState();

			}
		});
		et_open_bank.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setState();

			}
		});
	}

	/**
	 * Recomputes whether save is enabled from the current fields and cardType. If cardType is
	 * neither 0 nor 1, neither branch runs and the button keeps its last state.
	 */
	private void setState() {
		if (cardType == 0) {
			// Type 0 needs bank name, account, phone and opening branch to be non-empty. The
			// phone, with blanks removed, must also pass isMobileNO.
			if (TextUtils.isEmpty(tv_bank_name.getText().toString())
					|| TextUtils.isEmpty(et_bank_account.getText().toString())
					|| TextUtils.isEmpty(et_tel.getText().toString())
					|| TextUtils.isEmpty(et_open_bank.getText().toString())
					|| !StringUtils.isMobileNO(StringUtils.DeleteBlank(et_tel.getText().toString()))) {
				tv_save.setEnabled(false);
			} else {
				tv_save.setEnabled(true);
			}
		} else if (cardType == 1) {
			// Type 1 drops the opening-branch check. sure still asks for that field for both
			// types.
			if (TextUtils.isEmpty(tv_bank_name.getText().toString())
					|| TextUtils.isEmpty(et_bank_account.getText().toString())
					|| TextUtils.isEmpty(et_tel.getText().toString())
					|| !StringUtils.isMobileNO(StringUtils.DeleteBlank(et_tel.getText().toString()))) {
				tv_save.setEnabled(false);
			} else {
				tv_save.setEnabled(true);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("添加对公账户");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		tv_name.setText(UserStateDao.getLoginName(this));
		// The account field gets card-number spacing here. sure strips the blanks with DeleteBlank
		// before sending the number.
		EditTextUtil.bankCardNumAddSpace(et_bank_account);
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

	@Event(R.id.ll_bank_name)
	private void onBankNameClick(View v) {
		DisplayUtil.hindInputMethod(v, this);
		Intent i = new Intent(this, BankActivity.class);
		startActivityForResult(i, ConstantsResult.TO_BANK_SET);
	}

	@Event(R.id.ll_type)
	private void onTypeClick(View v) {
		DisplayUtil.hindInputMethod(v, this);
		Intent i = new Intent(this, BroughtAccountTypeActivity.class);
		startActivityForResult(i, ConstantsResult.TO_BANK_CARD_TYPE_SET);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is read only when the result code matches. A cancelled picker, whose data may be
		// null, is therefore skipped.
		if (requestCode == ConstantsResult.TO_BANK_SET && resultCode == ConstantsResult.TO_BANK_SET_SUCCESS) {
			bank = (Bank) data.getSerializableExtra(ConstantsResult.BANK);
			tv_bank_name.setText(bank.bankName);
		}
		if (requestCode == ConstantsResult.TO_BANK_CARD_TYPE_SET
				&& resultCode == ConstantsResult.TO_BANK_CARD_TYPE_SET_SUCCESS) {
			// If the extra is missing, the type falls back to 0, the same value as the field's
			// default.
			cardType = data.getIntExtra(ConstantsResult.BANK_TYPE, 0);
			if (cardType == 0) {
				tv_type.setText("基本户");
			} else if (cardType == 1) {
				tv_type.setText("一般户");

			}
		}
		// Called after every result, cancelled ones too, because no text watcher covers the bank
		// name or type views.
		setState();

	}

	/**
	 * The checks run in a fixed order: bank name, type label, opening branch, account, phone
	 * present, phone valid. The first one that fails shows its toast and nothing is sent. Both
	 * branches run the same checks and make the same call. A cardType other than 0 or 1 does
	 * nothing.
	 */
	private void sure() {
		String typeStr = tv_type.getText().toString();
		String bankName = tv_bank_name.getText().toString();
		String openBank = et_open_bank.getText().toString();
		String bankAccount = StringUtils.DeleteBlank(et_bank_account.getText().toString());
		String tel = StringUtils.DeleteBlank(et_tel.getText().toString());

		if (cardType == 1) {
			if (TextUtils.isEmpty(bankName)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_edit_bank_name_remind));
			} else if (TextUtils.isEmpty(typeStr)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_edit_bank_type_remind));
			} else if (TextUtils.isEmpty(openBank)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_open_bank_hint));
			} else if (TextUtils.isEmpty(bankAccount)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_account_hint));
			} else if (TextUtils.isEmpty(tel)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_tel_hint));
			} else if (!StringUtils.isMobileNO(tel)) {
				ToastUtil.showToast(this, getResources().getString(R.string.regist_tel_remind));
			} else {

				// The progress dialog stays open until one of the two callbacks dismisses it.
				showProgressDialog(this, loadingStr, false);
				// The first argument 0 is the value onXutilsSuccess switches on. In this class
				// bank is set together with the bank name text, so a non-empty name means bankCode
				// can be read. The account and phone go out without blanks.
				RequestData.addBindBankCard(0, cardType, bank.bankCode, bankAccount, tel, 1, openBank, this);
			}
		} else if (cardType == 0) {
			if (TextUtils.isEmpty(bankName)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_edit_bank_name_remind));
			} else if (TextUtils.isEmpty(typeStr)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_edit_bank_type_remind));
			} else if (TextUtils.isEmpty(openBank)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_open_bank_hint));
			} else if (TextUtils.isEmpty(bankAccount)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_account_hint));
			} else if (TextUtils.isEmpty(tel)) {
				ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_tel_hint));
			} else if (!StringUtils.isMobileNO(tel)) {
				ToastUtil.showToast(this, getResources().getString(R.string.regist_tel_remind));
			} else {

				showProgressDialog(this, loadingStr, false);
				RequestData.addBindBankCard(0, cardType, bank.bankCode, bankAccount, tel, 1, openBank, this);// 基本户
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
			// A status of "1" counts as success. Any other value, null included, shows the server
			// message and keeps the user on this screen.
			if ("1".equals(rtnMsg.is())) {

				ToastUtil.showToast(this, rtnMsg.getMsg());
				BindBankCardBroadcastReceiver.sendBroadCastAction(this);
				ActiivtyUtils.goActivity(MyBankCardActivity.class);
			} else {
				ToastUtil.showToast(this, rtnMsg.getMsg());
			}
			// The dialog is closed on both outcomes. Reply types other than 0 fall through the
			// switch and leave it open.
			dismissProgressDialog();
			break;
		}

	}

}
