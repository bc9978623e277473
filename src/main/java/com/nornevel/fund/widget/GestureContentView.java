/*
 * Builds the 3×3 gesture grid from nine ImageView points plus one GestureDrawline, which is added
 * last so it sits on top across the whole square. onMeasure makes the view a square from the
 * smaller side it is given and sizes each point to half a block. onLayout centers each point in
 * its block, and the drawline reads those same point bounds for hit testing and line ends. The
 * activity creates the grid, calls setParentView once, and forwards delayed clears to the
 * drawline.
 */
package com.nornevel.fund.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：3×3个点，上面盖一层GestureDrawline接收手势、画连线
 */
public class GestureContentView extends ViewGroup {
	private static final int ROWS = 3;
	/**
	 * The order is row by row: index = row * 3 + col. GestureDrawline turns each index into a
	 * point number from 1 to 9 in this same order.
	 */
	private final List<ImageView> mCells = new ArrayList<ImageView>();
	private final GestureDrawline mDrawline;

	/**
	 * @param isVerify 是否是验证手势（否则为设置手势）
	 * @param passWord 验证时比较的手势密码
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		for (int i = 0; i < ROWS * ROWS; i++) {
			ImageView cell = new ImageView(context);
			cell.setImageResource(R.mipmap.gesture_node_normal);
			cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mCells.add(cell);
			addView(cell);
		}
		mDrawline = new GestureDrawline(context, mCells, isVerify, passWord, callBack);
		// ViewGroup dispatches touches to the topmost child first and draws children in order.
		// Added last, the drawline gets the touches and draws its lines over the points.
		addView(mDrawline);
	}

	/**
	 * 把九宫格放进界面上的容器，取容器宽高中较小的做边长，水平居中
	 */
	public void setParentView(FrameLayout parent) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
		// MATCH_PARENT only offers the container's size; onMeasure shrinks the grid to a square,
		// and the gravity centers that square horizontally.
		parent.addView(this, lp);
	}

	/**
	 * 延时清除连线，恢复九个点
	 */
	public void clearDrawlineState(long delayTime) {
		mDrawline.clearDrawlineState(delayTime);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int side = Math.min(width, height);
		if (side == 0) {
			// If one side measures 0, the larger side is used so the grid doesn't collapse.
			// Example: width 900, height 0 gives side 900.
			side = Math.max(width, height);
		}
		setMeasuredDimension(side, side);
		// Each point is half a block. Example: side 900 gives block 300 and a 150px point.
		int cellSide = side / ROWS / 2;
		for (ImageView cell : mCells) {
			cell.measure(MeasureSpec.makeMeasureSpec(cellSide, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellSide, MeasureSpec.EXACTLY));
		}
		mDrawline.measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int side = Math.min(r - l, b - t);
		int block = side / ROWS;
		// 每个点占格子中间的一半
		for (int i = 0; i < mCells.size(); i++) {
			int row = i / ROWS;
			int col = i % ROWS;
			ImageView cell = mCells.get(i);
			// Centers the point in its block. Example: col 1, block 300, point 150 gives left =
			// 300 + 75 = 375.
			int left = col * block + (block - cell.getMeasuredWidth()) / 2;
			int top = row * block + (block - cell.getMeasuredHeight()) / 2;
			cell.layout(left, top, left + cell.getMeasuredWidth(), top + cell.getMeasuredHeight());
		}
		// The drawline sits at 0,0 over the same square, so point bounds in the parent's
		// coordinates match the drawline's touch coordinates directly.
		mDrawline.layout(0, 0, side, side);
	}
}
