/*
 * Shows the recharge-success screen. It reuses the parent's layout and all of its setup, then
 * replaces the heading with "充值成功！" and the message with a shorter recharge sentence that
 * highlights the amount in the same way.
 */
package org.garnoza.yunzhifu.activity.global;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_pay_success)
public class PaySuccessRechargeActivity extends PaySuccessActivity {
	@ViewInject(R.id.textView5)
	private TextView textView5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent onCreate runs first: it injects views, sets up the top bar and builds the
		// payment message. The text set below then overwrites that message.
		super.onCreate(savedInstanceState);
		textView5.setText("充值成功！");
		PayOrderWhenRecharge payOrder = (PayOrderWhenRecharge) getIntent()
				.getSerializableExtra(ConstantsResult.URL_PAY);
		String amount = getIntent().getStringExtra(
				ConstantsResult.PAY_SUCCESS_MONEY);
		if (payOrder != null) {
			// This uses the same amount priority as the parent: the order object's amount wins
			// over the string extra.
			amount = payOrder.amount + "";
		}
		String htmlStr = "";
		if (!TextUtils.isEmpty(amount)) {
			htmlStr = "您刚才充值完成" + amount + "元！";
		}
		SpannableString spStr = new SpannableString(htmlStr);
		// The prefix "您刚才充值完成" is also 7 characters, so the span starts at 7. For amount "50" it
		// covers characters 7 to 9.
		spStr.setSpan(new RelativeSizeSpan(1.5f), 7, 7 + amount.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spStr.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.global_bg_title)), 7, 7 + amount.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_content.setText(spStr);
		tv_content.setVisibility(View.VISIBLE);

	}
}
