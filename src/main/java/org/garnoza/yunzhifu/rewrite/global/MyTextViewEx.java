/*
 * Adds nothing to TextView beyond its three constructors, so it renders whatever text and spans
 * are set on it exactly as TextView does.
 */
package org.garnoza.yunzhifu.rewrite.global;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示表情的文本控件：XMPPHelper把表情文字转成ImageSpanAlignCenter图片后设置到这里
 */
public class MyTextViewEx extends TextView {

	public MyTextViewEx(Context context) {
		super(context);
	}

	public MyTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
