/*
 * Turns touches over the grid into a gesture code and draws the lines between points. Down and
 * move events add each newly touched point once, in order, to mSelected and mark it pressed. Up or
 * cancel sets mLocked and runs finishInput, which joins the 1-based point numbers into a string.
 * In set mode that string goes to the callback; in verify mode it is compared with the stored
 * password. mLocked stays set until clearDrawlineState's delayed task resets points, selection,
 * color and lock, so the owner must call it after every finished gesture.
 */
package com.nornevel.fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.justep.yunpay.R;
import com.nornevel.fund.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势连线层：盖在九个点上，手指划过的点依次连线；抬手后把点的编号(1~9)连成的密码交给回调。
 * 验证模式下直接和已存的手势密码比较，报告成功或失败。
 */
public class GestureDrawline extends View {
	/** 九个点，下标0~8对应编号1~9 */
	private final List<ImageView> mCells;
	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	/** 已连上的点（下标） */
	private final List<Integer> mSelected = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mMoveX, mMoveY;
	private boolean mDrawing;
	/** 抬手后到clearDrawlineState之前不接受新的手势 */
	private boolean mLocked;
	private final Handler mHandler = new Handler();

	public GestureDrawline(Context context, List<ImageView> cells, boolean isVerify, String passWord,
			GestureCallBack callBack) {
		super(context);
		this.mCells = cells;
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Stroke width is 4 dp, converted to pixels with the screen density.
		mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		mPaint.setColor(Color.parseColor("#2B7BE5"));
	}

	public interface GestureCallBack {
		/** 设置手势时，用户画完一次 */
		void onGestureCodeInput(String inputCode);

		/** 验证手势时，画对了 */
		void checkedSuccess();

		/** 验证手势时，画错了 */
		void checkedFail();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLocked) {
			// Touches are consumed while locked, so they don't reach the points below or start a
			// new gesture.
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mDrawing = true;
			mMoveX = x;
			mMoveY = y;
			int index = findCell(x, y);
			// contains stops a point from being added twice, so no gesture can revisit a point.
			// Only points the finger actually passes over are added.
			if (index >= 0 && !mSelected.contains(index)) {
				mSelected.add(index);
				setCellState(index, Constants.POINT_STATE_SELECTED);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDrawing = false;
			invalidate();
			// A tap or drag that touched no point neither locks the layer nor reports anything;
			// the line to the finger is just removed.
			if (!mSelected.isEmpty()) {
				mLocked = true;
				finishInput();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void finishInput() {
		StringBuilder code = new StringBuilder();
		for (int index : mSelected) {
			// Indexes are shifted by one so codes use the digits 1 to 9. Example: indexes 0, 1, 2,
			// 4 give "1235".
			code.append(index + 1);
		}
		if (!isVerify) {
			callBack.onGestureCodeInput(code.toString());
		} else if (code.toString().equals(passWord)) {
			callBack.checkedSuccess();
		} else {
			// 画错：点和线变红
			for (int index : mSelected) {
				setCellState(index, Constants.POINT_STATE_WRONG);
			}
			// The wrong color stays until clearDrawlineState puts back the normal color.
			mPaint.setColor(Color.parseColor("#E53935"));
			invalidate();
			callBack.checkedFail();
		}
	}

	/** 手指所在的点，不在任何点上时返回-1 */
	private int findCell(float x, float y) {
		for (int i = 0; i < mCells.size(); i++) {
			ImageView cell = mCells.get(i);
			// Bounds are half-open, so a touch on the shared edge of two points belongs to only
			// one. Points are half a block wide, so touches in the gaps select nothing.
			if (x >= cell.getLeft() && x < cell.getRight() && y >= cell.getTop() && y < cell.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	private void setCellState(int index, int state) {
		int res;
		if (state == Constants.POINT_STATE_SELECTED) {
			res = R.mipmap.gesture_node_pressed;
		} else if (state == Constants.POINT_STATE_WRONG) {
			res = R.mipmap.gesture_node_wrong;
		} else {
			res = R.mipmap.gesture_node_normal;
		}
		mCells.get(index).setImageResource(res);
	}

	/**
	 * 延时清除连线和点的状态，之后可以重新画
	 */
	public void clearDrawlineState(long delayTime) {
		// Each call posts its own reset and nothing cancels earlier ones. The reset runs on the
		// Handler's thread, which is the thread that built this view.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int index : mSelected) {
					setCellState(index, Constants.POINT_STATE_NORMAL);
				}
				mSelected.clear();
				mPaint.setColor(Color.parseColor("#2B7BE5"));
				mLocked = false;
				invalidate();
			}
		}, delayTime);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Lines join consecutive selected points. With zero or one point no line is drawn here.
		for (int i = 1; i < mSelected.size(); i++) {
			ImageView from = mCells.get(mSelected.get(i - 1));
			ImageView to = mCells.get(mSelected.get(i));
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mPaint);
		}
		// 最后一个点到手指
		if (mDrawing && !mSelected.isEmpty()) {
			ImageView last = mCells.get(mSelected.get(mSelected.size() - 1));
			canvas.drawLine(centerX(last), centerY(last), mMoveX, mMoveY, mPaint);
		}
	}

	private static float centerX(View v) {
		return (v.getLeft() + v.getRight()) / 2f;
	}

	private static float centerY(View v) {
		return (v.getTop() + v.getBottom()) / 2f;
	}
}
