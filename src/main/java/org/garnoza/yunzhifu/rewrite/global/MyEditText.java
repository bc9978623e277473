/*
 * Extends EditText only to forward every cursor or selection change to one optional listener,
 * after the superclass has handled the change.
 */
package org.garnoza.yunzhifu.rewrite.global;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框：光标或选区变化时通知监听者（用来不让光标落进表情文字中间）
 */
public class MyEditText extends EditText {
	private OnSelectionChangedListener mListener;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * selStart equals selEnd when only the cursor moved.
	 */
	public interface OnSelectionChangedListener {
		void onSelectionChanged(int selStart, int selEnd);
	}

	/**
	 * A later call replaces the listener, and null stops the callbacks.
	 */
	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// 父类构造时也会回调，那时还没有监听者
		if (mListener != null) {
			mListener.onSelectionChanged(selStart, selEnd);
		}
	}
}
