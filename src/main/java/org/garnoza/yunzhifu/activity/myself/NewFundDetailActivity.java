/*
 * Shows one fund balance (cash, cloud coin or option, chosen by the FUND_TYPE extra as type 1, 2
 * or 3) and lets the user lock an amount through a PopPayFund popup. getData fires two requests
 * whose replies come back to onXutilsSuccess by request code: 0 fills fundModel and the locked
 * total, and 2 fills tv_money from a HomeBill. The button opens the popup through popPswFund, and
 * its confirm sends request 1. A success dismisses the popup and reloads both requests, while a
 * failure calls clearPwd to reopen the popup and empty it.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.BaseLocationActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.HomeBill;
import org.garnoza.yunzhifu.bean.myself.FundModel;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.PopPayFund;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_fund_detail)
public class NewFundDetailActivity extends BaseLocationActivity implements
		IXutilsBack {
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_locked)
	private TextView tv_locked;
	@ViewInject(R.id.tv_locked_num)
	private TextView tv_locked_num;
	@ViewInject(R.id.tv_locked_time)
	private TextView tv_locked_time;
	@ViewInject(R.id.sb_money)
	private SeekBar sb_money;
	@ViewInject(R.id.tv_btn)
	private TextView tv_btn;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_product)
	private TextView tv_product;
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;
	/**
	 * Built on the first popPswFund call and reused after that; clearPwd does nothing while it is
	 * still null.
	 */
	public PopPayFund inputPopFund;
	FundModel fundModel;
	private HomeBill mHomeBill;
	/**
	 * Fund kind from the FUND_TYPE extra: it picks the texts in initValue and the total and unit
	 * in setFundModel, and it is sent with the lock request.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as parent so popPswFund can anchor the popup with showAtLocation.
		parent = getLayoutInflater().inflate(R.layout.activity_new_fund_detail,
				null);
		initValue();
		initEvent();
		getData();
		sb_money.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
	}

	private void setFundModel() {
		// 已锁定：按类型显示锁定的现金、云币或期权
		double locked = type == 2 ? fundModel.cloudAll : type == 3 ? fundModel.optionAll : fundModel.cashAll;
		tv_locked.setText(String.valueOf(locked));
		tv_locked_num.setText(type == 1 ? "元" : type == 2 ? "云币" : "份");
	}

	@Override
	public void initValue() {
		super.initValue();
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
		ibn_right.setVisibility(View.GONE);
		ibn_right.setImageDrawable(getResources().getDrawable(
				R.drawable.global_add_btn_bg_selector));
		// Defaults to 1 when the extra is missing. Type 3 sets no lock period or product text, so
		// those views keep the layout's own text.
		type = getIntent().getIntExtra(ConstantsResult.FUND_TYPE, 1);
		if (type == 1) {
			tv_title.setText(getResources().getString(R.string.my_fund_money));
			tv_locked_time.setText("7");
			tv_product
					.setText(getResources().getString(R.string.my_fund_lock_money));
			tv_detail.setText(getResources().getString(
					R.string.my_fund_lock_money_detail));
		} else if (type == 2) {
			tv_title.setText(getResources().getString(
					R.string.my_fund_cloud_currency));
			tv_locked_time.setText("30");
			tv_detail.setText(getResources().getString(
					R.string.my_fund_lock_cloud_currency_detail));
		} else if (type == 3) {
			tv_title.setText(getResources().getString(R.string.my_fund_option));
			tv_detail.setText(getResources().getString(R.string.my_fund_option_detail));
		}

	}

	@Event(value = R.id.ibn_left, type = View.OnClickListener.class)
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Event(value = R.id.tv_btn, type = View.OnClickListener.class)
	private void onClick(View v) {
		popPswFund();
	}

	@Event(value = R.id.tv_money, type = View.OnClickListener.class)
	private void on_money_Click(View v) {
		// Opens the list screen for the same fund type.
		Intent intent = new Intent(this, MyFundListActivity.class);
		intent.putExtra(ConstantsResult.FUND_TYPE, type);
		startActivity(intent);
	}

	
	public void getData() {
		// The dialog can't be cancelled; it is closed by the reply to request 0 or by any error,
		// not by the reply to request 2.
		showProgressDialog(this, loadingStr, false);
		RequestData.getFundAll(0, this);
		RequestData.getCountProfit(2,2,this);
	};
	

	@Override
	public void onXutilsError(int what, String ex) {

		// Request code 1 is the lock order; on failure the popup is shown again with cleared input
		// so the entry can be retried.
		switch (what) {
		case 1:
			clearPwd();
			break;
		default:
			break;
		}

		dismissProgressDialog();
		ToastUtil.showToast(this, ex);

	}

	@Override
	public void onXutilsSuccess(int what, String arg1) {

		switch (what) {
		case 0:
			ReturnMsg rtnMsg = gson.fromJson(arg1, ReturnMsg.class);
			// A status of "1" is success; the untyped payload is turned back into JSON so gson can
			// map it onto FundModel.
			if ("1".equals(rtnMsg.is())) {
				fundModel = gson.fromJson(gson.toJson(rtnMsg.getData()),
						FundModel.class);
				setFundModel();
			} else {
				ToastUtil.showToast(this, rtnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		case 1:
			ReturnMsg rtnMsg1 = gson.fromJson(arg1, ReturnMsg.class);
			if ("1".equals(rtnMsg1.is())) {
				inputPopFund.dismiss();
				ToastUtil.showToast(this, rtnMsg1.getMsg());
				// Reloads both requests so the new locked total and count show.
				getData();
			} else {
				clearPwd();
				ToastUtil.showToast(this, rtnMsg1.getMsg());
			}
			dismissProgressDialog();
			break;
		case 2:
			ReturnMsg msg = gson.fromJson(arg1,
					ReturnMsg.class);
			if ("1".equals(msg.is())) {
				mHomeBill = gson.fromJson(gson.toJson(msg.getData()),
						HomeBill.class);
				// Only cloudReferrer from the bill is shown here, whatever the fund type.
				tv_money.setText(String.valueOf(mHomeBill.cloudReferrer));
			} else {
				ToastUtil.showToast(this, msg.getMsg());
			}
			break;
		default:
			break;
		}

	}

	public void popPswFund() {
		DisplayUtil.hindInputMethod(ibn_left, this);
		// fundModel goes to the popup only when it is first built; later calls pass only type to
		// reset.
		if (inputPopFund == null) {
			inputPopFund = new PopPayFund(this, fundModel, type,
					new PopPayFund.IChoicePop() {

						@Override
						public void onItemSure(String input, String inputtype) {
							// Input is cleared before sending. The request carries the
							// Md5Utils.encryptH result of inputtype, lng and lat, type and input.
							inputPopFund.clearInput();
							RequestData.addPayOrderWhenFund(1,
									Md5Utils.encryptH(inputtype), lng, lat,
									type, input, 0,
									NewFundDetailActivity.this);
						}
					});
		} else {
			inputPopFund.reset(type);
		}
		inputPopFund.setFocusable(true);
		inputPopFund.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		inputPopFund.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard before the popup is shown centred over parent.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		inputPopFund.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void clearPwd() {
		// Posted to the UI thread because it touches the popup. If the popup was dismissed,
		// popPswFund shows it again first; then its input is emptied and the keyboard raised.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (inputPopFund != null) {
					if (!inputPopFund.isShowing()) {
						popPswFund();
					}
					inputPopFund.clearInput();
					DisplayUtil.showInputMethodPop(NewFundDetailActivity.this);
				}
			}
		});
	}
}
