/*
 * Shows and hides the soft keyboard through InputMethodManager and sets a view's margins in pixels
 * or dp. setMarginM converts each margin with toPx, which applies dp conversion only for UNIT_DP;
 * any other unit value is taken as pixels.
 */
package org.garnoza.yunzhifu.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘和边距
 */
public class DisplayUtil {
	/** setMarginM的单位：像素 */
	public static final int UNIT_PX = 1;
	/** setMarginM的单位：dp */
	public static final int UNIT_DP = 2;

	/**
	 * 隐藏软键盘
	 */
	public static void hindInputMethod(View v, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && v != null) {
			// The window token selects which window's keyboard to hide; flag 0 hides it however it
			// was shown.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 让输入控件获得焦点并弹出软键盘
	 */
	public static void showInputMethod(View v, Context context) {
		// The view is made focusable and focused first, because showSoftInput acts on the view
		// that currently has input focus.
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 弹出密码输入框时打开软键盘（输入框还没有显示，所以不指定控件）
	 */
	public static void showInputMethodPop(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Toggles instead of targeting a view: SHOW_FORCED opens the keyboard even with no
			// focused editor, and calling this while it is already open closes it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * 设置控件的外边距
	 *
	 * @param unit UNIT_PX 像素，UNIT_DP dp
	 */
	public static void setMarginM(int unit, View view, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		ViewGroup.MarginLayoutParams mlp;
		// Existing margin params are edited in place; other params are copied to keep width and
		// height; with no params at all the view gets MATCH_PARENT by WRAP_CONTENT.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			mlp = (ViewGroup.MarginLayoutParams) lp;
		} else if (lp != null) {
			mlp = new ViewGroup.MarginLayoutParams(lp);
		} else {
			mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		Context context = view.getContext();
		mlp.setMargins(toPx(context, unit, left), toPx(context, unit, top), toPx(context, unit, right),
				toPx(context, unit, bottom));
		view.setLayoutParams(mlp);
	}

	private static int toPx(Context context, int unit, int value) {
		if (unit == UNIT_DP) {
			// The +0.5 rounds to the nearest pixel before truncation; e.g. 10dp at density 3.0 is
			// 30.5, giving 30.
			return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					context.getResources().getDisplayMetrics()) + 0.5f);
		}
		return value;
	}
}
