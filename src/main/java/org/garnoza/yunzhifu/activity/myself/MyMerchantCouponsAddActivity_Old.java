/*
 * Collects the fields of a new merchant coupon one at a time and checks them before enabling the
 * confirm button. Each row click opens an editor screen: GlobalEditInputMerchantCouponActivity for
 * text and numbers, CalendarActivity for the two dates. Each accepted result is stored both in a
 * cached field and in the row label, and setState runs again afterwards. The confirm handler only
 * shows the progress dialog. onXutilsSuccess handles a response for request type 0 by returning
 * the success code to the caller.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.calendar.CalendarActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.im.TimeUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_merchant_coupons_add)
public class MyMerchantCouponsAddActivity_Old extends BaseActivity implements IXutilsBack {
	@ViewInject(R.id.tv_c_name)
	private TextView tv_c_name;
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	@ViewInject(R.id.tv_c_money)
	private TextView tv_c_money;
	@ViewInject(R.id.tv_least_amount)
	private TextView tv_least_amount;
	@ViewInject(R.id.tv_total_num)
	private TextView tv_total_num;
	@ViewInject(R.id.tv_start_time)
	private TextView tv_start_time;
	@ViewInject(R.id.tv_end_time)
	private TextView tv_end_time;

	/**
	 * Raw values as the editor returned them, without the unit suffix that is added to the labels;
	 * setState parses amount, cMoney and leastAmount from these.
	 */
	String cName, amount, cMoney, leastAmount, totalNum;
	/**
	 * Dates kept as long values from CalendarActivity. They are 0 until a date is chosen and are
	 * sent back to the calendar as its starting input.
	 */
	long startTime, endTime;

	@Event(R.id.rlly_c_name)
	private void onCNameClick(View v) {
		Intent i = new Intent(this, GlobalEditInputMerchantCouponActivity.class);
		i.putExtra("input_type", 119);
		// The current value goes along so the editor opens pre-filled; on the first edit it is
		// null.
		i.putExtra("input", cName);
		startActivityForResult(i, 119);
	}
	@Event(R.id.rlly_amount)
	private void onAmountClick(View v) {
		Intent i = new Intent(this, GlobalEditInputMerchantCouponActivity.class);
		i.putExtra("input_type", 120);
		i.putExtra("input", amount);
		startActivityForResult(i, 120);
	}
	@Event(R.id.rlly_c_money)
	private void onCMoneyClick(View v) {
		Intent i = new Intent(this, GlobalEditInputMerchantCouponActivity.class);
		i.putExtra("input_type", 121);
		i.putExtra("input", cMoney);
		startActivityForResult(i, 121);
	}
	@Event(R.id.rlly_least_amount)
	private void onLeastAmountClick(View v) {
		Intent i = new Intent(this, GlobalEditInputMerchantCouponActivity.class);
		i.putExtra("input_type", 122);
		i.putExtra("input", leastAmount);
		startActivityForResult(i, 122);
	}
	@Event(R.id.rlly_total_num)
	private void onTotalNumClick(View v) {
		Intent i = new Intent(this, GlobalEditInputMerchantCouponActivity.class);
		i.putExtra("input_type", 123);
		i.putExtra("input", totalNum);
		startActivityForResult(i, 123);
	}
	@Event(R.id.rlly_start_time)
	private void onStartTimeClick(View v) {
		Intent i = new Intent(this, CalendarActivity.class);
		i.putExtra("input_type", 124);
		i.putExtra("input", startTime);
		startActivityForResult(i, 124);
	}
	@Event(R.id.rlly_end_time)
	private void onEndTimeClick(View v) {
		Intent i = new Intent(this, CalendarActivity.class);
		i.putExtra("input_type", 125);
		i.putExtra("input", endTime);
		startActivityForResult(i, 125);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValue();
		initEvent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled editor, leaves every field and the button
		// state unchanged.
		if (resultCode == ConstantsResult.MERCHANT_COUPON_ADD_SUCCESS) {
			String input = data.getStringExtra("input");
			// request codes match the input_type sent by each click handler
			switch (requestCode) {
				case 119:
					tv_c_name.setText(input);
					cName = input;
					break;
				case 120:
					// The label gets the yuan suffix, but the field keeps the bare number, so
					// later parsing sees only the digits.
					tv_amount.setText(input + getResources().getString(R.string.global_yuan));
					amount = input;
					break;
				case 121:
					tv_c_money.setText(input + getResources().getString(R.string.global_yuan));
					cMoney = input;
					break;
				case 122:
					tv_least_amount.setText(input + getResources().getString(R.string.global_yuan));
					leastAmount = input;
					break;
				case 123:
					tv_total_num.setText(input + "张");
					totalNum = input;
					break;
				case 124:
					// Dates come back as a long extra under the same key, with 0 if it is missing;
					// the string read above goes unused in these two cases.
					startTime = data.getLongExtra("input", 0);
					tv_start_time.setText(TimeUtil.getTimeCoupon(startTime));
					break;
				case 125:
					endTime = data.getLongExtra("input", 0);
					tv_end_time.setText(TimeUtil.getTimeCoupon(endTime));
					break;
			}
			setState();
		}
	}

	/**
	 * Keeps the confirm button disabled until all seven labels have text and the amounts are
	 * consistent. Emptiness is judged from the labels, while the comparisons parse the raw fields,
	 * which must hold integer text or Integer.valueOf throws NumberFormatException.
	 */
	private void setState() {
		if (TextUtils.isEmpty(tv_c_name.getText().toString())
				|| TextUtils.isEmpty(tv_amount.getText().toString())
				|| TextUtils.isEmpty(tv_c_money.getText().toString())
				|| TextUtils.isEmpty(tv_least_amount.getText().toString())
				|| TextUtils.isEmpty(tv_total_num.getText().toString())
				|| TextUtils.isEmpty(tv_start_time.getText().toString())
				|| TextUtils.isEmpty(tv_end_time.getText().toString())) {
			tv_sure.setEnabled(false);
			return;
		}
		int intAmount = Integer.valueOf(amount);
		int intCmoney = Integer.valueOf(cMoney);
		int intleastAmount = Integer.valueOf(leastAmount);
		// Comparisons are strict, so equal values pass. Example: amount 5, cMoney 10, leastAmount
		// 50 enables the button; amount 12 with cMoney 10 flags the cMoney row; cMoney 60 with
		// leastAmount 50 flags the minimum-spend row.
		if (intAmount > intCmoney) {
			setError(tv_c_money, "优惠券面额必须高于优惠券售价价格！");
			tv_sure.setEnabled(false);
		} else if (intCmoney > intleastAmount) {
			setError(tv_least_amount, "优惠券最低消费金额必须高于优惠券面额！");
			tv_sure.setEnabled(false);
		} else{
			// Both error markers are cleared because either row may still show one from an earlier
			// pass.
			setErrorGone(tv_c_money);
			setErrorGone(tv_least_amount);
			tv_sure.setEnabled(true);
		}
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("添加优惠券");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Event(R.id.btn_sure)
	private void onSureClick(View v) {
		showProgressDialog(this, loadingStr, false);
	}

	@Override
	public void onXutilsError(int xutilsType, String result) {
		switch (xutilsType) {
			default:
				dismissProgressDialog();
				ToastUtil.showToast(this, result);
				break;
		}
	}

	@Override
	public void onXutilsSuccess(int xutilsType, String result) {
		ReturnMsg rtnMsg = null;
		switch (xutilsType) {
			case 0:
				rtnMsg = gson.fromJson(result, ReturnMsg.class);
				// A status of "1" returns MERCHANT_COUPON_ADD_SUCCESS together with this
				// activity's own starting intent, then calls goHome. Any other status shows the
				// server message instead.
				if ("1".equals(rtnMsg.is())) {
					setResult(ConstantsResult.MERCHANT_COUPON_ADD_SUCCESS, getIntent());
					goHome(ibn_left);
				} else
					ToastUtil.showToast(this, rtnMsg.getMsg());
				dismissProgressDialog();
				break;
		}
	}

	public void getData() {
		showProgressDialog(this, loadingStr, false);
	}
}
