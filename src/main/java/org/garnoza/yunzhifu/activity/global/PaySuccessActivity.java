/*
 * Shows the payment-success screen. onCreate reads the paid amount from the launching intent,
 * builds a message in which the amount is enlarged and coloured, and puts it in tv_content.
 * initValue sets the top-bar title and back button, and the back button returns home. Network
 * results arrive through the IXutilsBack callbacks: request code 1 is parsed as a ReturnMsg, and
 * its message is shown unless the status is "1".
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_pay_success)
public class PaySuccessActivity extends BaseActivity implements IXutilsBack {
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;
	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;
	@ViewInject(R.id.global_top_right_btn)
	private Button btn_right;
	@ViewInject(R.id.global_top_title)
	private TextView tv_title;
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;
	@ViewInject(R.id.global_top_right_ibn)
	private ImageButton ibn_right;
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;
	@ViewInject(R.id.reload_iv)
	private ImageView reload_iv;
	@ViewInject(R.id.reload_tv)
	private TextView reload_tv;
	@ViewInject(R.id.reload_btn)
	private TextView reload_btn;
	@ViewInject(R.id.reload_ll)
	private LinearLayout reload_ll;
	/**
	 * Public so that subclasses reusing this layout can replace the message text after this
	 * class's onCreate has filled it.
	 */
	@ViewInject(R.id.tv_content)
	public TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The amount has two possible sources. One is a serialized PayOrderWhenRecharge under
		// URL_PAY; the other is a plain string under PAY_SUCCESS_MONEY.
		PayOrderWhenRecharge payOrder = (PayOrderWhenRecharge) getIntent()
				.getSerializableExtra(ConstantsResult.URL_PAY);
		String amount = getIntent().getStringExtra(
				ConstantsResult.PAY_SUCCESS_MONEY);
		initValue();
		initEvent();
		// When an order object is present, its amount replaces any string extra, even a non-empty
		// one.
		if (payOrder != null) {
			amount = payOrder.amount + "";
		}
		String htmlStr = "";
		// With no amount the message stays empty, and the span step below is skipped.
		if (!TextUtils.isEmpty(amount)) {
			htmlStr = "您刚才支付完成" + amount + "元，全部赠送等额云币，从明天开始将由示例公司按云支付系统规则返还现金给您，直到全部返还为止，敬请留意！";
		}
		SpannableString spStr = new SpannableString(htmlStr);
		if (!TextUtils.isEmpty(amount)) {
			// Index 7 is where the amount starts, just after the 7-character prefix "您刚才支付完成". For
			// amount "100", the size and colour spans cover characters 7 to 10, which is only the
			// number.
			spStr.setSpan(new RelativeSizeSpan(1.5f), 7, 7 + amount.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.global_bg_title)), 7, 7 + amount.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_content.setText(spStr);
		tv_content.setVisibility(View.VISIBLE);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("支付结果");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	/**
	 * Every failure closes the progress dialog and shows the returned text as a toast.
	 */
	@Override
	public void onXutilsError(int method, String result) {
		dismissProgressDialog();
		ToastUtil.showToast(this, result);
	}

	@Override
	public void onXutilsSuccess(int method, String result) {
		switch (method) {
		case 1:
			ReturnMsg returnMsg = gson.fromJson(result, ReturnMsg.class);
			// A status of "1" counts as success and stays silent; any other status shows the
			// server message. The dialog is closed in both cases.
			if (!"1".equals(returnMsg.is())) {
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		}
	}

}
