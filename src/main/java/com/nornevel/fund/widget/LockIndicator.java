/*
 * Draws a small 3×3 preview of a gesture. setPath stores the code string, and onDraw fills every
 * circle whose number from 1 to 9 appears in it and outlines the rest. The preview has no link to
 * the gesture grid, so its owner must pass each new code in.
 */
package com.nornevel.fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码的小预览：3×3个小圆，已画的手势经过的点涂实
 */
public class LockIndicator extends View {
	private static final int ROWS = 3;
	private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mPath = "";

	public LockIndicator(Context context) {
		this(context, null);
	}

	public LockIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		mPaintNormal.setStyle(Paint.Style.STROKE);
		mPaintNormal.setStrokeWidth(density);
		mPaintNormal.setColor(Color.parseColor("#B0BEC5"));
		mPaintSelected.setStyle(Paint.Style.FILL);
		mPaintSelected.setColor(Color.parseColor("#2B7BE5"));
	}

	/**
	 * 显示手势：inputCode为经过的点的编号(1~9)，空串为一个都没选
	 */
	public void setPath(String inputCode) {
		// null is stored as "", so onDraw can call indexOf without a null check.
		mPath = inputCode == null ? "" : inputCode;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		// The default size is 36 dp; resolveSize lets an exact or at-most size from the parent
		// override it.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float block = Math.min(getWidth(), getHeight()) / (float) ROWS;
		// Circles are 2/3 of a block across. Example: 108px gives block 36 and radius 12.
		float radius = block / 3f;
		for (int i = 0; i < ROWS * ROWS; i++) {
			float cx = (i % ROWS) * block + block / 2f;
			float cy = (i / ROWS) * block + block / 2f;
			// Only membership counts, not order. Example: "159" fills indexes 0, 4 and 8, that is,
			// top-left, center and bottom-right.
			boolean selected = mPath.indexOf(Character.forDigit(i + 1, 10)) >= 0;
			canvas.drawCircle(cx, cy, radius, selected ? mPaintSelected : mPaintNormal);
		}
	}
}
