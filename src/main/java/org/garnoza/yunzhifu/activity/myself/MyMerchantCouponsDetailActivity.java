/*
 * Shows one coupon's details, fetched from the server by its id. onCreate reads the id from the
 * starting intent, sets up the title bar and calls getData, which shows the loading dialog and
 * issues the detail request. On a response with status "1", the payload becomes a MyCoupons object
 * and setInfo writes it to the labels. Other statuses and errors show a toast, and both paths
 * dismiss the dialog.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DateUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_merchant_coupons_detail)
public class MyMerchantCouponsDetailActivity extends BaseActivity implements IXutilsBack {
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;
	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;
	@ViewInject(R.id.global_top_right_btn)
	private Button btn_right;
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;
	@ViewInject(R.id.global_top_right_ibn)
	private ImageButton ibn_right;
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;
	@ViewInject(R.id.global_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_c_name)
	private TextView tv_c_name;
	@ViewInject(R.id.tv_c_price)
	private TextView tv_c_price;
	@ViewInject(R.id.tv_leastAmount)
	private TextView tv_leastAmount;
	@ViewInject(R.id.tv_m_name)
	private TextView tv_m_name;
	@ViewInject(R.id.tv_end_time)
	private TextView tv_end_time;
	@ViewInject(R.id.tv_c_money)
	private TextView tv_c_money;
	@ViewInject(R.id.tv_m_num)
	private TextView tv_m_num;
	@ViewInject(R.id.tv_receive_num)
	private TextView tv_receive_num;
	@ViewInject(R.id.tv_audit_status)
	private TextView tv_audit_status;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.tv_used_time)
	private TextView tv_used_time;
	/**
	 * Coupon id taken from the MY_COUPONS_ID extra; it is 0 when the extra is absent, and that 0
	 * is still sent in the request.
	 */
	long id;

	/**
	 * Writes each coupon field into its label; a null coupon leaves the screen unchanged. Both
	 * dates are formatted through DateUtils.getDateForYMDHMSS2, and the money and minimum-spend
	 * labels get fixed surrounding text.
	 */
	public void setInfo(MyCoupons info) {
		if (info != null) {
			tv_c_name.setText(info.cName);
			tv_m_name.setText(info.mName);
			tv_m_num.setText(info.mNum);
			tv_c_money.setText(getResources().getString(R.string.global_rmb) + info.cMoney);
			tv_end_time.setText(DateUtils.getDateForYMDHMSS2(info.endTime));
			// Concatenating with an empty string turns the value into a string, so setText shows
			// it as text.
			tv_receive_num.setText(info.receiveNum + "");
			tv_audit_status.setText(info.getAuditStatusString());
			tv_status.setText(info.getStatus());
			tv_c_price.setText("" + info.amount);
			tv_leastAmount.setText("消费满" + info.leastAmount + "元");
			tv_used_time.setText(DateUtils.getDateForYMDHMSS2(info.usedTime));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getLongExtra(ConstantsResult.MY_COUPONS_ID, 0);
		initValue();
		initEvent();
		getData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(R.string.my_coupons_detail_title));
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
				if ("1".equals(rtnMsg.is())) {
					// The payload is serialised back to JSON and parsed again, so it can be read
					// as MyCoupons whatever type getData returns it as.
					MyCoupons myCoupons = gson.fromJson(gson.toJson(rtnMsg.getData()), MyCoupons.class);
					setInfo(myCoupons);
				} else
					ToastUtil.showToast(this, rtnMsg.getMsg());
				dismissProgressDialog();
				break;
		}
	}

	public void getData() {
		// The dialog cannot be cancelled; only the two xUtils callbacks dismiss it.
		showProgressDialog(this, loadingStr, false);
		RequestData.getUserCouponDetail(0, id, this);
	}
}
