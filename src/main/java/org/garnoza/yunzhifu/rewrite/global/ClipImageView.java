/*
 * Lets the user position a picture under a fixed square frame and cut out the part inside it. The
 * frame is computed from the view size, and initMatrix scales and centres the drawable so it just
 * covers the frame. After that, single-finger drags and pinches edit mMatrix, and keepInFrame
 * pulls the picture back so it keeps covering the frame. clip maps the frame back through the
 * inverted matrix to cut the matching region from the bitmap. Until the first fit succeeds,
 * mInited keeps gestures ignored and makes clip fall back to a centre square.
 */
package org.garnoza.yunzhifu.rewrite.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 头像裁剪控件：中间一个正方形裁剪框，图片可拖动、双指缩放；clip()返回框内的图片
 */
public class ClipImageView extends ImageView {
	/** 裁剪框距左右边的距离(dp) */
	private static final int FRAME_MARGIN_DP = 20;
	/**
	 * One transform from drawable to view coordinates, shared by the gestures, keepInFrame and
	 * clip. It is handed to the ImageView after every change because the scale type is MATRIX.
	 */
	private final Matrix mMatrix = new Matrix();
	private final RectF mFrame = new RectF();
	private final Paint mShadePaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	private boolean mInited;
	/**
	 * Set by ACTION_POINTER_UP so that the next move only re-reads the start point instead of
	 * dragging.
	 */
	private boolean mResetLast;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
		mShadePaint.setColor(Color.parseColor("#99000000"));
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = detector.getScaleFactor();
				// 缩小不能让图片小于裁剪框
				RectF rect = getImageRect();
				// A shrinking step is clamped to the factor that makes the image exactly cover the
				// frame. An image of 400x300 in a 300x300 frame with factor 0.9 gets max(0.75,
				// 1.0) = 1.0, so it stops shrinking.
				if (scale < 1 && (rect.width() * scale < mFrame.width() || rect.height() * scale < mFrame.height())) {
					scale = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
				}
				mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
				keepInFrame();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The fit is reset so the new picture is fitted again. If the view has no size yet,
		// initMatrix returns early and onSizeChanged fits the picture later.
		mInited = false;
		initMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float margin = FRAME_MARGIN_DP * getResources().getDisplayMetrics().density;
		// The square side is the smaller dimension minus 20dp on each side. A 1080x1920 view at
		// density 3 gets a margin of 60 and a side of 960, centred in the view.
		float side = Math.min(w - 2 * margin, h - 2 * margin);
		mFrame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
		mInited = false;
		initMatrix();
	}

	/** 图片按比例放大到刚好盖住裁剪框，并居中 */
	private void initMatrix() {
		Drawable d = getDrawable();
		if (mInited || d == null || mFrame.width() <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The larger of the two ratios is used so that the shorter image side fills the frame. A
		// 2000x1000 image in a 960 frame scales by 0.96, giving 1920x960.
		float scale = Math.max(mFrame.width() / dw, mFrame.height() / dh);
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(mFrame.centerX() - dw * scale / 2f, mFrame.centerY() - dh * scale / 2f);
		setImageMatrix(mMatrix);
		mInited = true;
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/** 移动后图片不能露出裁剪框 */
	private void keepInFrame() {
		// This works only while the image is at least as large as the frame, which the initial fit
		// and the scale clamp maintain. Each axis then needs at most one shift.
		RectF rect = getImageRect();
		float dx = 0, dy = 0;
		if (rect.left > mFrame.left) {
			dx = mFrame.left - rect.left;
		} else if (rect.right < mFrame.right) {
			dx = mFrame.right - rect.right;
		}
		if (rect.top > mFrame.top) {
			dy = mFrame.top - rect.top;
		} else if (rect.bottom < mFrame.bottom) {
			dy = mFrame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before the fit, gestures go to ImageView, so getImageRect never runs without a drawable
		// or on an unfitted matrix.
		if (getDrawable() == null || !mInited) {
			return super.onTouchEvent(event);
		}
		// The scale detector sees every event first. While it is in progress, moves are not
		// applied as drags.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 双指变单指后，下一次移动重新取起点，图片不跳动
			mResetLast = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mResetLast && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepInFrame();
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			mResetLast = false;
			break;
		}
		// The whole gesture is consumed so that later MOVE and POINTER_UP events keep arriving
		// here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 框外半透明遮罩，框边白线
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
		canvas.drawRect(mFrame, mBorderPaint);
	}

	/**
	 * 裁剪：返回裁剪框内的原图部分；控件还没布局时返回图片中间的正方形
	 */
	public Bitmap clip() {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap src = ((BitmapDrawable) d).getBitmap();
		int bw = src.getWidth();
		int bh = src.getHeight();
		RectF area;
		if (mInited) {
			// 把框从控件坐标换算回图片坐标
			Matrix inverse = new Matrix();
			mMatrix.invert(inverse);
			area = new RectF(mFrame);
			inverse.mapRect(area);
		} else {
			int side = Math.min(bw, bh);
			area = new RectF((bw - side) / 2f, (bh - side) / 2f, (bw + side) / 2f, (bh + side) / 2f);
		}
		// The rounded area is clamped into the bitmap. Before the fit, an 800x600 bitmap gives a
		// 600 square at left 100, top 0.
		int left = Math.max(0, Math.round(area.left));
		int top = Math.max(0, Math.round(area.top));
		int width = Math.min(bw - left, Math.round(area.width()));
		int height = Math.min(bh - top, Math.round(area.height()));
		// A degenerate area returns the whole source bitmap, not null.
		if (width <= 0 || height <= 0) {
			return src;
		}
		return Bitmap.createBitmap(src, left, top, width, height);
	}
}
