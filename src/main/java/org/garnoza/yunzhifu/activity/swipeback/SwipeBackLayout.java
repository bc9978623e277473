/*
 * Closes a screen when the user swipes from its left edge, using ViewDragHelper. attachToActivity
 * moves the decor view's first child into this layout and puts the layout back into the decor
 * view, so the whole screen becomes the draggable child. Only drags that start at the left edge
 * capture it. DragCallback keeps the current left position in mContentLeft, which drives the
 * shadow and the relayout offset, and finishes the activity once the content is fully off screen.
 * On release the content slides to fully open or fully closed, animated by computeScroll.
 */
package org.garnoza.yunzhifu.activity.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回：把界面内容包在这一层里，从屏幕左边缘向右拖过一定距离就关闭界面
 */
public class SwipeBackLayout extends FrameLayout {
	/** 拖过内容宽度的这个比例松手即关闭 */
	private static final float SCROLL_THRESHOLD = 0.3f;
	private final ViewDragHelper mDragHelper;
	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private int mContentLeft;

	public SwipeBackLayout(Context context) {
		super(context);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		// Only the left edge can start a drag.
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/**
	 * 把界面的内容移进本层，再把本层放回窗口
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		// The content is removed before it is added here, because a view can have only one parent.
		decor.removeView(content);
		addView(content);
		mContentView = content;
		decor.addView(this);
	}

	/** 是否可以滑动返回 */
	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * 内容滑出屏幕后关闭界面
	 */
	public void scrollToFinishActivity() {
		// smoothSlideViewTo returns false when no movement is needed. In that case, or when the
		// width is 0, the activity is finished at once.
		if (mContentView != null && getWidth() > 0
				&& mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (mActivity != null) {
			mActivity.finish();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		try {
			return mDragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			// 多指时ViewDragHelper可能越界，当作不拦截
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the move and up events of the gesture coming to the drag helper.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 拖动中重新布局时保持内容的位置
		if (mContentView != null && mContentLeft != 0) {
			// A normal layout puts the child back at left 0, so it is shifted back by the dragged
			// amount. Example: mContentLeft 200 and getLeft 0 give an offset of 200.
			mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		// 内容左边露出的部分加一层渐淡的阴影
		if (child == mContentView && mContentLeft > 0) {
			// Alpha falls in a straight line from 0x99 at left 0 to 0 at full width. Example:
			// width 1000, dragged 300 gives 0x99 × 0.7 = 107.
			int alpha = (int) (0x99 * (1 - (float) mContentLeft / getWidth()));
			// This is drawn after the child and clipped to the strip left of the content, so only
			// the uncovered area is darkened.
			canvas.clipRect(0, 0, mContentLeft, getHeight());
			canvas.drawColor(Color.argb(Math.max(alpha, 0), 0, 0, 0));
		}
		return ret;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the content view can be captured, and only when the pointer first touched the
			// left edge.
			return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A positive range lets ViewDragHelper treat the child as draggable sideways, so it
			// can take over a drag that starts over clickable views.
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the content between 0 and its own width; dragging left of the start isn't
			// possible.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			invalidate();
			// Finishes once the content is fully off screen. The isFinishing check stops repeated
			// finish calls as settling reports more positions, and (0, 0) turns off the close
			// animation.
			if (left >= changedView.getWidth() && mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			// Only the position counts, not the fling speed. Example: width 1000, released at 301,
			// slides to 1000 and closes; released at 300, it slides back to 0.
			int finalLeft = mContentLeft > width * SCROLL_THRESHOLD ? width : 0;
			mDragHelper.settleCapturedViewAt(finalLeft, 0);
			invalidate();
		}
	}
}
