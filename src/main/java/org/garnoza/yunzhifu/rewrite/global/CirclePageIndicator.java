/*
 * Draws one dot per page of an attached ViewPager and fills the selected page's dot darker.
 * setViewPager registers the view as the pager's page-change listener and copies the pager's
 * current item. onPageSelected then updates mCurrentPage and redraws. All three page callbacks are
 * also passed on to the optional listener set with setOnPageChangeListener, so a caller can watch
 * pages through the indicator.
 */
package org.garnoza.yunzhifu.rewrite.global;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 表情页的圆点指示器：每页一个点，当前页的点实心高亮；翻页事件转给外部监听者
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius is 3dp in pixels, so 9px on a density-3 screen.
	 */
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintNormal.setColor(Color.parseColor("#CCCCCC"));
		mPaintSelected.setColor(Color.parseColor("#666666"));
	}

	public void setViewPager(ViewPager view) {
		// Attaching the same pager again does nothing. For a different pager, the listener is
		// first removed from the old one so that it stops receiving its events.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * The page count is read live from the pager's adapter on every measure and draw. It is zero
	 * when there is no pager or no adapter.
	 */
	private int getCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Each dot takes one diameter and each gap another, so n dots need (2n-1) diameters. Three
		// dots at radius 9 need 90px plus padding. With no pages the raw width is negative, and it
		// is clamped to 0 below.
		int wantW = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius * 2 + 1);
		int wantH = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(Math.max(wantW, 0), widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// A single page shows no dot at all.
		if (count <= 1) {
			return;
		}
		// 点间距为一个直径，整体水平居中
		float step = mRadius * 4;
		float totalWidth = (count - 1) * step;
		float startX = (getWidth() - totalWidth) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * step, cy, mRadius, i == mCurrentPage ? mPaintSelected : mPaintNormal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
