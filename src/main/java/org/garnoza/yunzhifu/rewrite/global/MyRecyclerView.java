/*
 * Keeps a flag, set from outside through isSwiping, that tells whether any row is swiped open.
 * When the user starts dragging the list while the flag is set, it calls the single
 * SwipingListener to close the rows.
 */
package org.garnoza.yunzhifu.rewrite.global;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表：记住是否有滑动删除的条目处于打开状态；打开时再拖动列表，通知监听者关闭所有条目
 */
public class MyRecyclerView extends RecyclerView {
	/** 是否有条目被滑开 */
	private boolean swiping;
	private SwipingListener mSwipingListener;

	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface SwipingListener {
		void onClose();
	}

	/** 条目开始滑开时置true，关闭后置false */
	public void isSwiping(boolean swiping) {
		this.swiping = swiping;
	}

	public boolean getSwiping() {
		return swiping;
	}

	public void setSwipingListener(SwipingListener listener) {
		this.mSwipingListener = listener;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// 有条目滑开时用户拖动列表：关闭所有条目
		if (state == SCROLL_STATE_DRAGGING && swiping && mSwipingListener != null) {
			mSwipingListener.onClose();
		}
	}
}
