/*
 * Draws count grey dots and one white dot whose position follows page scrolling continuously. A
 * caller feeds refreshIndictor with pager-style position and offset values. onDraw turns position
 * plus offset into an x coordinate, with a special case for scrolling from the last page back to
 * the first.
 */
package org.garnoza.yunzhifu.rewrite.global;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器：白色高亮点随页面滑动在灰点之间移动
 */
public class IndicatorView extends View {
	private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCount;
	private int mPosition;
	private float mOffset;

	public IndicatorView(Context context) {
		this(context, null);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintNormal.setColor(Color.parseColor("#88CCCCCC"));
		mPaintSelected.setColor(Color.WHITE);
	}

	/** 设置点的个数（轮播图张数） */
	public void setIndicatorNum(int count) {
		mCount = count;
		// A position that falls outside the new count is reset to the first dot, so the highlight
		// stays on a drawn dot.
		if (mPosition >= count) {
			mPosition = 0;
			mOffset = 0;
		}
		requestLayout();
		invalidate();
	}

	/** 页面滑动时刷新：position为当前页，positionOffset为滑向下一页的比例 */
	public void refreshIndictor(int position, float positionOffset, int count) {
		mCount = count;
		mPosition = position;
		mOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a slot of 4 radii, which matches the dot step used in onDraw.
		int wantW = (int) (getPaddingLeft() + getPaddingRight() + mCount * mRadius * 4 + 1);
		int wantH = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount <= 0) {
			return;
		}
		float step = mRadius * 4;
		float startX = (getWidth() - (mCount - 1) * step) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(startX + i * step, cy, mRadius, mPaintNormal);
		}
		// 最后一页滑向第一页时，高亮点从最后一个位置回到第一个
		float x;
		if (mPosition == mCount - 1 && mOffset > 0) {
			// With 4 dots, position 3 and offset 0.5 put the highlight at 1.5 steps, halfway back
			// to the first dot. At offset 1 it reaches dot 0.
			x = startX + mPosition * step * (1 - mOffset);
		} else {
			// Position 1 with offset 0.25 draws the highlight a quarter of the way from dot 1 to
			// dot 2.
			x = startX + (mPosition + mOffset) * step;
		}
		canvas.drawCircle(x, cy, mRadius, mPaintSelected);
	}
}
