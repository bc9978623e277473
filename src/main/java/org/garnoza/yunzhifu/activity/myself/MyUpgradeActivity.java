/*
 * Lets the user pay for a membership upgrade, VIP for "100" or diamond for "1000", on top of
 * HomePayBaseActivity's payment flow. It overrides that class's getData, getDefaultBankCard,
 * getOrder and payByYuE, which build requests from the inherited money, surePayWay, bindBankCard,
 * lng and lat fields. Replies come back through IXutilsBack and are matched by request code: 0 is
 * the pay-way list, 1 is order creation, 2 is balance payment and 10 is the default bank card. A
 * created order is routed by its payWay to the matching start-pay method.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.homepage.HomePayBaseActivity;
import org.garnoza.yunzhifu.activity.homepage.WebAgreementActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePopSure;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_upgrade)
public class MyUpgradeActivity extends HomePayBaseActivity implements IXutilsBack {

	@ViewInject(R.id.my_info_head)
	private ImageView my_info_head;// 头像
	@ViewInject(R.id.tv_name)
	private TextView tv_name;// 会员名字
	@ViewInject(R.id.tv_tel)
	private TextView tv_tel;// 会员电话
	@ViewInject(R.id.tv_lev)
	private TextView tv_lev;// 会员等级
	@ViewInject(R.id.tv_my_recommend)
	private TextView tv_my_recommend;// 我的推荐号
	@ViewInject(R.id.iv_vip)
	private ImageView iv_vip;

	@ViewInject(R.id.tv_agreed)
	private TextView tv_agreed;

	@ViewInject(R.id.rg_lev)
	private RadioGroup rg_lev;// 会员等级
	private RadioButton rb_lev_vip, rb_lev_diamond;

	// 支付
	public ChoicePopSure choicePopVip; // 引入自定义的弹出框类


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, so the upgrade pay type is in place for anything the
		// base class does while it is created.
		MyApplication._instance.payType = ConstantsResult.PAY_TYPE_UPDATE;
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.global_activity_my_upgrade,
				null);
		initValue();
		initEvent();
	}

	@Override
	public void getData() {
		showProgressDialog(MyUpgradeActivity.this, loadingStr, false);
		// Request code 0 goes to the case that fills the pay-way list.
		RequestData.getPayWayListWhenUpgrade(0, this);
	}

	@Override
	public void getDefaultBankCard() {
		showProgressDialog(MyUpgradeActivity.this, loadingStr, false);
		// Request code 10 goes to the case that either shows the card or asks the user to bind
		// one.
		RequestData.getDefault(10, MyUpgradeActivity.this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Event({R.id.tv_upgrade_pay})
	private void onSureClick(View v) {
		popPsw();
	}

	public void popRemindVip() {
	}

	@Override
	public void initValue() {
		super.initValue();

		tv_title.setText(getResources().getString(R.string.my_upgrade));

		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
		
		// The agreement string is parsed as HTML so its markup shows as styled text.
		tv_agreed.setText(Html.fromHtml(getResources().getString(R.string.my_upgrade_agreed)));

		// 会员等级
		setUpgradeWay();

	}
	
	@Event({R.id.tv_agreed})
	private void onHelpClick(View v) {
		Intent intent =new Intent(MyUpgradeActivity.this, WebAgreementActivity.class);
		// 会员
		intent.putExtra("agreementtype",
				1);
		startActivity(intent);
	}

	@Override
	public void initEvent() {
		super.initEvent();

	}

	@Event({R.id.global_top_left_ibn})
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Override
	public void onXutilsError(int reqcode, String errMsg) {
		// Codes 1 and 2 (order and balance payment) clear the typed password first; every code
		// then closes the dialog and toasts the error.
		switch (reqcode) {
		case 1:
			clearPwd();
			break;
		case 2:
			clearPwd();
			break;
		}

		dismissProgressDialog();
		ToastUtil.showToast(MyUpgradeActivity.this, errMsg);
	}

	@Override
	public void onXutilsSuccess(int reqcode, String result) {
		switch (reqcode) {
		case 0:
			// The balance option is set before parsing, so it is present even when the list
			// request reports failure or returns no list.
			setPayWayYuE(); // 支付方式
			ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg.is())) {
				// A TypeToken carries the List<PayWay> generic type, which a plain class literal
				// cannot express to Gson.
				List<PayWay> payWays = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<PayWay>>(){}.getType());
				if (payWays != null) {
					setPayWay(payWays);
				}
			} else {
				ToastUtil.showToast(MyUpgradeActivity.this, rtnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		case 1:
			ReturnMsg rtnMsg1 = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg1.is())) {
				// The password popup closes only on success; on failure the password is cleared so
				// the user can try again.
				if (inputPop != null) {
					inputPop.dismiss();
				}
				
				PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(gson.toJson(rtnMsg1.getData()), PayOrderWhenRecharge.class);
				if (payOrderWhenRecharge != null) {
					// Each payWay constant leads to its own start method; a value that matches
					// none starts nothing, and only the dialog is closed.
					if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_TONGLIAN) {
						startPayTonglian(payOrderWhenRecharge.bankAccount, payOrderWhenRecharge.orderId, payOrderWhenRecharge.amount);
					} else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_YIBAO) {
						startPayYibao(payOrderWhenRecharge);
					} else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_ZHIFUBAO) {
						startPayZhifubao(payOrderWhenRecharge);
					} else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_WEIXIN) {
						startPayWeixin(payOrderWhenRecharge);
					} else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_YINSHENG) {
						startPayYinSheng(payOrderWhenRecharge);
					} else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_ZHONGXIN) {
						startPayZhongXin(payOrderWhenRecharge);
					}
				}
			} else {
				clearPwd();
				ToastUtil.showToast(MyUpgradeActivity.this,
						rtnMsg1.getMsg());
			}

			dismissProgressDialog();
			break;
		case 2:
			ReturnMsg rtnMsg2 = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg2.is())) {
				// A successful balance payment reports success with the current money and a null
				// first argument.
				paySuccess(null, money);
			} else {
				clearPwd();
				ToastUtil.showToast(MyUpgradeActivity.this, rtnMsg2.getMsg());
			}

			dismissProgressDialog();
			break;
		case 10:
			ReturnMsg rtnMsg17 = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg17.is())) {
				// Both a failed reply and success with no card data lead to popBindBank, so the
				// user is always asked to bind a card when none comes back.
				bindBankCard = gson.fromJson(gson.toJson(rtnMsg17.getData()), BindBankCard.class);
				if (bindBankCard != null) {
					setBankCard(bindBankCard);
				} else {
					popBindBank();
				}
			} else {
				popBindBank();
			}

			dismissProgressDialog();
			break;
		}
	}

	public String getMoney() {
		// Gives the price as a string from the checked id: the diamond id gives "1000", the VIP id
		// gives "100", and no match gives "0"; it reads the RadioGroup, not the money field that
		// the check listeners set.
		return 	rg_lev.getCheckedRadioButtonId()==R.id.rb_lev_vip?"100":rg_lev.getCheckedRadioButtonId()==R.id.rb_lev_diamond?"1000":"0";
	}
	
	
	// 获取订单
	@Override
	public void getOrder(String payPsw) {
		// A needBank of 0 sends the order with no card; the password goes through
		// Md5Utils.encryptH before it is sent.
		if (surePayWay.needBank  == 0) {
			showProgressDialog(MyUpgradeActivity.this, loadingStr, false);
			RequestData.addPayOrderWhenUpgradeWithoutBank(1, Md5Utils.encryptH(payPsw), money, surePayWay.payWay, lng, lat, this);
		} else {
			// The card path needs a non-empty password, a bound card, non-empty money and a chosen
			// pay way; if any is missing it toasts and sends nothing.
			if (!TextUtils.isEmpty(payPsw)
					&& bindBankCard != null && !TextUtils.isEmpty(money) && surePayWay != null) {
				showProgressDialog(MyUpgradeActivity.this, loadingStr, false);
				RequestData.addPayOrderWhenUpgradeWithBank(1, Md5Utils.encryptH(payPsw), bindBankCard.cardNo, money, surePayWay.payWay, lng, lat, this);
			} else {
				ToastUtil.showToast(MyUpgradeActivity.this, "支付信息有误");
			}
		}
	}

	@Override
	public void payByYuE(String payPsw) {
		super.payByYuE(payPsw);

		// Request code 2 sends the reply to the case that calls paySuccess.
		RequestData.addPayOrderWhenUpgradeByCashBalance(2, Md5Utils.encryptH(payPsw), money, lng, lat, this);
	}

	/**
	 * Inflates global_upgrade twice and gives each root its own id so the two children of rg_lev
	 * differ. Each RadioButton is looked up inside its inflated view, so the check listeners
	 * uncheck the other button themselves, set money and swap the badge image.
	 */
	public void setUpgradeWay() {
		View view_vip = LayoutInflater.from(MyUpgradeActivity.this).inflate(
				R.layout.global_upgrade, null);
		view_vip.setId(R.id.rb_lev_vip);
		rb_lev_vip = (RadioButton) view_vip.findViewById(R.id.rb);
		rb_lev_vip.setText(getResources().getString(
				R.string.my_upgrade_lev_vip));
		rb_lev_vip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					money="100";
					
					// Unchecking the other button fires its listener with isChecked false, which
					// does nothing, so the two listeners cannot loop.
					rb_lev_diamond.setChecked(false);
					
					iv_vip.setImageDrawable(getResources().getDrawable(R.mipmap.upgrade_vip));
				}
			}
		});
		rg_lev.addView(view_vip);
		rb_lev_vip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popRemindVip();
			}
		});

		View view_diamond = LayoutInflater.from(MyUpgradeActivity.this).inflate(
				R.layout.global_upgrade, null);
		view_diamond.setId(R.id.rb_lev_diamond);
		rb_lev_diamond = (RadioButton) view_diamond.findViewById(R.id.rb);
		rb_lev_diamond.setText(getResources().getString(
				R.string.my_upgrade_lev_diamond));
		rb_lev_diamond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					money="1000";
					
					rb_lev_vip.setChecked(false);
					
					iv_vip.setImageDrawable(getResources().getDrawable(R.mipmap.upgrade_vip2));// 钻VIP
				}
			}
		});
		rg_lev.addView(view_diamond);
		// This runs only after both buttons exist, because the VIP listener calls
		// rb_lev_diamond.setChecked; it starts money at "100" with the VIP badge.
		rb_lev_vip.setChecked(true);// 选择VIP
	}
}
