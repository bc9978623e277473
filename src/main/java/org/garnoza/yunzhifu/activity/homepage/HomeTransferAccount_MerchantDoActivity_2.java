/*
 * Second step of a transfer to a merchant. It shows the merchant's picture, name and number, loads
 * pay ways from the buy-time list through getPayWayListWhenBuy (tag 0) and the default card (tag
 * 10), and then creates the order. getOrder calls addPayOrderWhenTransferToMerchant under tag 1
 * with the chosen pay way. payByYuE calls it under tag 2 with PAY_WAY_YUE and no card. Both use
 * the recipient's loginName, the shared money, location and note fields, and the hashed password.
 * Replies go to the inherited onXutilsSuccess.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;

/**
 * ·转账商户（明细、输入支付密码）
 *
 */
public class HomeTransferAccount_MerchantDoActivity_2 extends HomeTransferDoActivity_2 implements IXutilsBack, IChoicePop {
	// Custom method------------------------------------------------------------------------------
	/** 初始化视图 */
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(R.string.homepage_transfer_merchant));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		tv_num.setVisibility(View.VISIBLE);
		// The picture URL is BASE_URL, then "/", then picIndex. The confirm button is enabled
		// straight away, with no amount check in this class.
		Xutils3.getImage(my_info_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + merchantsInfo.picIndex);
		tv_sure.setEnabled(true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Name and number are set after super.onCreate, and only when merchantsInfo is non-null.
		if (merchantsInfo != null) {
			tv_name.setText(merchantsInfo.mName);
			tv_num.setText(merchantsInfo.mNum);
		}
	}

	@Override
	public void getData() {
		showProgressDialog(this, loadingStr, false);
		// This screen uses the buy-time pay-way list rather than the transfer list.
		RequestData.getPayWayListWhenBuy(0, this);
	}

	@Override
	public void getDefaultBankCard() {
		showProgressDialog(this, loadingStr, false);
		RequestData.getDefault(10, this);
	}

	@Override
	public void getOrder(String input) {
		if (TextUtils.isEmpty(note)) {
			// A blank note falls back to the transfer string resource.
			note = getResources().getString(R.string.homepage_transfer);
		}
		// needBank 0 sends "" as the card. Otherwise the order goes out only when the password,
		// card, money and pay way are all present, and a toast is shown if any is missing.
		if (surePayWay.needBank == 0) {
			showProgressDialog(this, loadingStr, false);
			RequestData.addPayOrderWhenTransferToMerchant(1,
					Md5Utils.encryptH(input), merchantsInfo.loginName, money, lng, lat, note, surePayWay.payWay, "", this);
		} else {
			if (TextUtils.isEmpty(input) || bindBankCard == null || TextUtils.isEmpty(money) || surePayWay == null) {
				ToastUtil.showToast(this, "支付信息有误");
			} else {
				showProgressDialog(this, loadingStr, false);
				RequestData.addPayOrderWhenTransferToMerchant(1,
						Md5Utils.encryptH(input), merchantsInfo.loginName, money, lng, lat, note, surePayWay.payWay,
						bindBankCard.cardNo, this);

			}
		}
	}

	@Override
	public void payByYuE(String inputPsw) {
		// super runs first, then the note gets its default. Tag 2 separates the balance-payment
		// reply from the tag 1 order reply.
		super.payByYuE(inputPsw);
		if (TextUtils.isEmpty(note)) {
			note = "转账";
		}
		showProgressDialog(this, loadingStr, false);
		if (TextUtils.isEmpty(note)) {
			note = getResources().getString(R.string.homepage_transfer);
		}
		showProgressDialog(this, loadingStr, false);
		RequestData.addPayOrderWhenTransferToMerchant(2, Md5Utils.encryptH(inputPsw),
				merchantsInfo.loginName, money, lng, lat, note, ConstantsResult.PAY_WAY_YUE, "", this);

	}
}
