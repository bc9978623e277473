/*
 * Handles the first transfer step when the payee is a merchant: it shows the amount row and
 * watches both the amount and the account fields. Sure is enabled only when the amount is between
 * 1 and 100000 and an account has been typed. next rejects the user's own login name and an empty
 * amount, then sends the merchant lookup as request 0 and disables sure. The parent's callback
 * handles the reply and calls Paynext, which opens HomeTransferMerchantsDoActivity_2 with the
 * merchant and the amount.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *  用户点击首页的账户转账后到转商户界面
 */
@ContentView(R.layout.global_activity_home_transfer_merchant)
public class HomeTransferMerchantsDoActivity_1 extends
		HomeTransferDoActivity_1 implements IXutilsBack {
	@ViewInject(R.id.ll_money)
	public LinearLayout ll_money;//金额输入框
	/**
	 * The parent's et_money is private, so this class injects its own field for the same view id.
	 */
	@ViewInject(R.id.et_money)
	public EditText et_money;//转账金额
	@ViewInject(R.id.view_money)
	private View view_money;//金额输入框和转账账号输入框间的分割线
	/**
	 * Holds the amount read in next, which Paynext passes on to the next screen.
	 */
	String money;

	// 初始加载
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	// 重写屏幕旋转
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 实现父类的初始化值
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(
				R.string.homepage_transfer_merchant));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
		// The divider and the amount row are made visible here, since the parent screen does not
		// show them.
		view_money.setVisibility(View.VISIBLE);
		ll_money.setVisibility(View.VISIBLE);
		
		et_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setPricePoint(s, et_money);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setState();
			}
		});
	

		et_other_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Editing the account also calls setState, so sure reacts to both fields.
				setState();
			}
		});
	}

	/**
	 * 设置界面按钮的状态
	 */
	private void setState() {
		String money=et_money.getText().toString();
		try {
			Double mo=Double.valueOf(money);
			if(mo<1){
				//小于1
				setError(et_money,"转账金额最低1元");
				tv_sure.setEnabled(false);
			}else if(mo>100000.0){
				//大于100000
				setError(et_money,"转账金额不能超过100000");
				tv_sure.setEnabled(false);
			}else{
				setErrorGone(et_money);
				// The account is checked only once the amount is valid. For example, "50" with an
				// empty account keeps sure disabled.
				String account=et_other_account.getText().toString();
				if(TextUtils.isEmpty(account)){
					tv_sure.setEnabled(false);
				}else{
					tv_sure.setEnabled(true);
				}				
			}
		} catch (Exception e) {
			tv_sure.setEnabled(false);
		}
		
	}

	@Override
	public void next(String acconut) {
		// Compares against the logged-in user's name, so a user cannot send a transfer to their
		// own account.
		if (!TextUtils.isEmpty(acconut)
				&& acconut.equals(UserStateDao.getLoginName(MyApplication._instance))) {
			ToastUtil.showToast(this,"不能给自己转账！");
		} else {
			money = et_money.getText().toString();
			if (TextUtils.isEmpty(money)) {
				ToastUtil.showToast(this,
						getResources().getString(
								R.string.homepage_transfer_account_money_hint));
			} else {
				showProgressDialog(this,loadingStr, false);
				// Request code 0 sends the reply to the parent's case 0, which parses
				// MerchantsInfo and calls Paynext.
				RequestData.getMerchant(0, acconut, 2, this);
				// Disabled to block a second submit. The parent's callbacks enable it again on
				// every reply.
				setViewEnableFalse(tv_sure);
			}
		}
	}

	@Override
	public void Paynext() {
		Intent intent = new Intent(this,
				HomeTransferMerchantsDoActivity_2.class);
		Bundle mBundle = new Bundle();
		// MerchantsInfo is sent as a Serializable under the same key that the payment screen
		// reads.
		mBundle.putSerializable(ConstantsResult.MERCHANT_SINFO, merchantsInfo);
		intent.putExtras(mBundle);
		intent.putExtra(ConstantsResult.PROCEEDS_MONEY,money);
		startActivity(intent);
	}

}
