/*
 * Reports the soft keyboard showing and hiding by watching this root layout's height change when
 * the window resizes for the keyboard.
 */
package org.garnoza.yunzhifu.rewrite.global;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 聊天界面的根布局：窗口随软键盘缩放时，根据高度变化报告软键盘弹出或收起
 */
public class KeyboardLayout extends RelativeLayout {
	/** 高度变化超过这个比例（相对原高度）才算软键盘 */
	private static final float KEYBOARD_RATIO = 0.15f;
	private onSizeChangedListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface onSizeChangedListener {
		void onChanged(boolean showKeyboard);
	}

	public void setOnSizeChangedListener(onSizeChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 首次布局(oldh为0)和宽度变化(横竖屏切换)不算
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		int diff = oldh - h;
		// A height change from 2000 to 1200 is a shrink of 800, more than 15% of 2000, so it
		// reports shown. Going from 1200 back to 2000 grows by 800, more than 15% of 2000, so it
		// reports hidden. Smaller changes report nothing.
		if (diff > oldh * KEYBOARD_RATIO) {
			mListener.onChanged(true);
		} else if (-diff > h * KEYBOARD_RATIO) {
			mListener.onChanged(false);
		}
	}
}
