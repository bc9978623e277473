/*
 * Builds a small dark rounded box in code, a vertical LinearLayout with an optional spinner above
 * one line of text, and shows it as a dialog before returning it. The two public factories differ
 * only in whether the spinner is added. The caller gets back a dialog that is already visible and
 * is responsible for dismissing it.
 */
package org.garnoza.yunzhifu.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框和提示框：深色圆角小框，创建后即显示
 */
public class DialogUtil {

	/**
	 * 加载框：转圈加文字
	 *
	 * @param isCanCancle 能否按返回键/点外面取消
	 */
	public static Dialog createLoadingDialog(Context context, String info, boolean isCanCancle) {
		return create(context, info, isCanCancle, true);
	}

	/**
	 * 提示框：只有文字，用来代替Toast
	 */
	public static Dialog createLoadingDialogToast(Context context, String info, boolean isCanCancle) {
		return create(context, info, isCanCancle, false);
	}

	private static Dialog create(Context context, String info, boolean cancelable, boolean withProgress) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = dp(context, 16);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth(dp(context, 120));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(dp(context, 8));
		// The rounded dark shape is the only visible background, because the window's own
		// background is made transparent below.
		layout.setBackgroundDrawable(bg);

		if (withProgress) {
			ProgressBar progressBar = new ProgressBar(context);
			layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
		}
		TextView tv = new TextView(context);
		tv.setText(info);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (withProgress) {
			// The gap is only needed when a spinner sits above the text; the text-only box stays
			// tightly centred.
			tvLp.topMargin = dp(context, 10);
		}
		layout.addView(tv, tvLp);

		Dialog dialog = new Dialog(context);
		// Has to come before setContentView, since window features cannot be requested once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// No dimming behind the box, so the current page stays fully visible around it.
			window.setDimAmount(0f);
		}
		dialog.setCancelable(cancelable);
		// One flag controls both back-key cancel and cancel on an outside tap.
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		return dialog;
	}

	private static int dp(Context context, float value) {
		// Rounds dp to the nearest pixel; e.g. 16dp at density 1.5 is 24.0 + 0.5 = 24.5, truncated
		// to 24.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
