/*
 * Serves as the payment step of a transfer, which shows the payee and takes the amount and a note.
 * onCreate first marks the global pay type as a transfer, then reads the MerchantsInfo passed in
 * the intent. The amount field's watcher validates the amount and turns the sure button on or off.
 * Sure opens the password popup. The replies then drive the flow: request 0 loads the pay ways, 10
 * loads the default bank card, 1 places an order and hands it to the payment method, and 2
 * completes a payment directly.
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MerchantsInfo;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.global.CircleImageView;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *  用户点击首页的账户转账，输入用户名或手机号后到转账在付款界面；该类是转商户和转账户的父依赖类；
 */
@ContentView(R.layout.global_activity_home_transfer_account)
public class HomeTransferDoActivity_2 extends HomePayBaseActivity implements
		IXutilsBack,IChoicePop {

	@ViewInject(R.id.tv_name)
	public TextView tv_name;//姓名
	@ViewInject(R.id.tv_num)
	public TextView tv_num;//帐号（手机号）
	@ViewInject(R.id.my_info_head)
	public CircleImageView my_info_head;// 界面头像的显示
	
	@ViewInject(R.id.et_note)
	private EditText et_note;//备注
	@ViewInject(R.id.et_other_account)
	private EditText et_other_account;//对方账户
	
	
	/**
	 * Taken from et_note when sure is pressed.
	 */
	public String note;//备注
	public MerchantsInfo merchantsInfo;
	/**
	 * The amount actually charged. It is set to the typed amount when no coupon is chosen.
	 */
	public String actualMoney;//实际支付的金额
	// 初始加载
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so any base setup that reads the pay type already sees a
		// transfer.
		MyApplication._instance.payType = ConstantsResult.PAY_TYPE_TRANSFER;
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(
				R.layout.global_activity_home_transfer_account, null);
		// Stays null if the extra is missing. onInfoClick checks for that case.
		merchantsInfo=(MerchantsInfo) getIntent().getSerializableExtra(ConstantsResult.MERCHANT_SINFO);
		initValue();
		initEvent();
	}

	// 重写屏幕旋转
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	

	@Override
	public void getDefaultBankCard() {
		// The dialog is not cancelable. The reply comes back as request code 10.
		showProgressDialog(this, loadingStr, false);
		RequestData.getDefault(10, this);
	}

	// 实现父类的事件监听
	public void initEvent() {
		super.initEvent();
		if (et_money != null) {
			et_money.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// setPricePoint is called on each edit to keep the typed amount in price
					// format, before afterTextChanged checks the range.
					setPricePoint(s,et_money);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					setState();	
				}
			});
		}
	}
	
	/**
	 * 设置界面按钮的状态
	 */
	private void setState() {
		// The allowed range is 1 to 100000 inclusive. For example, "0.5" shows the minimum error,
		// "100000" enables sure, and "100000.01" shows the maximum error.
		if (et_money != null) {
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
					tv_sure.setEnabled(true);
				}
			} catch (Exception e) {
				// Text that is not a number, such as "" or ".", makes Double.valueOf throw. Sure
				// is then disabled without any error text.
				tv_sure.setEnabled(false);
			}
		}
		
	}

	/**
	 * 点击确定-事件
	 */
	@Event(R.id.tv_sure)
	private void onSureClick(View v) {
		
		if(et_money!=null){
			money=StringUtils.decimalFormat(et_money
					.getText().toString());
			
		}
		note=et_note.getText().toString();
		// With no coupon, the formatted typed amount becomes actualMoney. With a coupon, money is
		// taken from actualMoney instead, so the typed value is replaced.
		if (myCoupons == null) {
			actualMoney = money;
		} else {
			money = StringUtils.decimalFormat(actualMoney);
		}
		if(TextUtils.isEmpty(money)){
			ToastUtil.showToast(this, getResources().getString(R.string.homepage_transfer_account_money_hint));
		}else{
			// The password popup leads to the order request. Its reply clears or dismisses the
			// popup in the callbacks.
			popPsw();
		}
		
	}

	/**
	 * 点击返回键-事件
	 */
	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}
	/**
	 * 点击商家信息-事件
	 */
	@Event(R.id.ll_info)
	private void onInfoClick(View v) {
		if(merchantsInfo!=null){
			Intent in=new Intent(this,UserInfoActivity.class);
			in.putExtra(ConstantsResult.ACCOUNT, merchantsInfo.loginName);
			startActivity(in);
		}
	}
	/**
	 * 回调失败时的操作
	 */
	public void onXutilsError(int connect, String info) {
		switch (connect) {

		// Both payment requests clear the typed password on failure so it must be entered again.
		// For every code, the dialog is closed and the error is shown.
		case 1:
			clearPwd();

			break;
		case 2:
			clearPwd();
			break;
		default:

			break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(this, info);
		
	}

	/*
	 * (non-Javadoc)回调成功时的操作
	 * 
	 * @see
	 * org.garnoza.yunzhifu.imp.global.IXutilsBack#onXutilsSuccess(int,
	 * java.lang.String)
	 */
	public void onXutilsSuccess(int connect, String info) {
		ReturnMsg message;
		switch (connect) {

		case 1:// 下单并按支付方式支付

			message = gson.fromJson(info, ReturnMsg.class);
			if ("1".equals(message.is())) {
				// The password popup is closed only once the order has been accepted.
				if (inputPop != null) {
					inputPop.dismiss();
				}

				PayOrderWhenRecharge order = gson.fromJson(
						gson.toJson(message.getData()),
						PayOrderWhenRecharge.class);
				if (order != null) {
					// Each pay-way constant picks its own start method. A pay way that matches
					// none of them starts nothing, and only the dialog is closed.
					if (order.payWay == ConstantsResult.PAY_WAY_TONGLIAN) {
						// 通联快捷支付
						startPayTonglian(order.bankAccount,
								order.orderId, order.amount);
					} else if (order.payWay == ConstantsResult.PAY_WAY_YIBAO) {
						startPayYibao(order);
					} else if (order.payWay == ConstantsResult.PAY_WAY_ZHIFUBAO) {
						startPayZhifubao(order);
					} else if (order.payWay == ConstantsResult.PAY_WAY_WEIXIN) {
						startPayWeixin(order);
					} else if (order.payWay == ConstantsResult.PAY_WAY_YINSHENG) {
						// 银盛支付
						startPayYinSheng(order);
					} else if (order.payWay == ConstantsResult.PAY_WAY_ZHONGXIN) {
						// 中信支付
						startPayZhongXin(order);
					}
				}
			} else {
				clearPwd();
				ToastUtil.showToast(this, message.getMsg());
			}
			dismissProgressDialog();

			break;
		case 2:
			message = gson.fromJson(info, ReturnMsg.class);
			if ("1".equals(message.is())) {
				if (inputPop != null) {
					inputPop.dismiss();
				}

				// The payment has already finished on the server, so paySuccess is told the
				// charged amount, actualMoney.
				paySuccess(null,actualMoney);
			} else {
				clearPwd();
				ToastUtil.showToast(this, message.getMsg());
			}
			dismissProgressDialog();

			break;

		case 0:
			// The balance option is set up before the reply is parsed, so it is present even when
			// the list request fails.
			setPayWayYuE();
			message = gson.fromJson(info, ReturnMsg.class);
			if ("1".equals(message.is())) {
				// A TypeToken is needed to parse the data as a generic List of PayWay.
				List<PayWay> payWays = gson.fromJson(
						gson.toJson(message.getData()),
						new TypeToken<List<PayWay>>() {
						}.getType());
				if(payWays!=null){
					setPayWay(payWays);
				}
			} else {
				ToastUtil.showToast(this, message.getMsg());
			}
			dismissProgressDialog();
			break;
		case 10:
			message = gson.fromJson(info, ReturnMsg.class);
			if ("1".equals(message.is())) {
				bindBankCard = gson.fromJson(gson.toJson(message.getData()),
						BindBankCard.class);
				if (bindBankCard != null) {
					setBankCard(bindBankCard);
				} else {
					// Both a failed reply and an empty card open the bind-card prompt.
					popBindBank();
				}
			} else {
				popBindBank();
			}
			dismissProgressDialog();
			break;
		}
	}

	@Override
	public void getOrder(String id) {
		
	}
}
