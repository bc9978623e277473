/*
 * First step of a transfer to a merchant. It works like the user transfer step, but it refuses the
 * logged-in user's own login name and looks the account up with RequestData.getMerchant. A watcher
 * keeps the confirm button enabled only while the account field is non-empty. Paynext opens
 * HomeTransferAccount_MerchantDoActivity_2 with merchantsInfo, inherited from
 * HomeTransferDoActivity_1 and filled by the lookup reply, as a serializable extra.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;

/**
 * ·转账商户(获取账号、转账描述)
 *
 */
@ContentView(R.layout.global_activity_home_transfer_merchant)
public class HomeTransferAccount_MerchantDoActivity_1 extends HomeTransferDoActivity_1 implements IXutilsBack {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Custom method------------------------------------------------------------------------------

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(R.string.homepage_transfer_merchant));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		// Registered after super.initValue, so every edit of the account field re-runs setState.
		et_other_account.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

				setState();

			}
		});

	}

	/**
	 * 校验
	 */
	private void setState() {
		String account = et_other_account.getText().toString();
		// An empty field disables confirm. Any text, even just spaces, enables it.
		if (TextUtils.isEmpty(account)) {
			tv_sure.setEnabled(false);
		} else {
			tv_sure.setEnabled(true);
		}
	}

	/**
	 * 不能给自己转账，否则按账号获取商户信息
	 * */
	@Override
	public void next(String acconut) {
		// The check is exact string equality with the login name stored through UserStateDao.
		// Example: if the stored name is "abc", typing "abc" shows the toast and sends nothing,
		// while "abc " with a trailing space passes to the lookup.
		if (!TextUtils.isEmpty(acconut) && acconut.equals(UserStateDao.getLoginName(MyApplication._instance))) {
			ToastUtil.showToast(this, "不能给自己转账！");
		} else {
			showProgressDialog(this, loadingStr, false);
			setViewEnableFalse(tv_sure);
			// Tag 0 marks the merchant lookup reply. The confirm button stays disabled while the
			// request is pending.
			RequestData.getMerchant(0, acconut, 2, this);
			setViewEnableFalse(tv_sure);
		}
	}

	/** 下一步 */
	@Override
	public void Paynext() {
		Intent intent = new Intent(this, HomeTransferAccount_MerchantDoActivity_2.class);
		Bundle mBundle = new Bundle();
		// The merchant found by the lookup is passed on under MERCHANT_SINFO, and the second
		// step's screen is built from it.
		mBundle.putSerializable(ConstantsResult.MERCHANT_SINFO, merchantsInfo);
		intent.putExtras(mBundle);
		startActivity(intent);

	}

}
