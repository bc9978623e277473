/*
 * Draws a column of 27 index letters spread evenly down the view's height and turns a finger's
 * vertical position into one of them. While a finger is down or moving, each move onto a new
 * letter sets mChoose, notifies the listener, shows the letter in the optional dialog TextView and
 * redraws with that letter highlighted. Lifting or cancelling clears mChoose, hides the dialog and
 * removes the shaded background. The listener and dialog may be set at any time and are skipped
 * while null.
 */
package org.garnoza.yunzhifu.rewrite.xlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：按住或滑过某个字母时报告该字母，并在提示框中放大显示
 */
public class SideBar extends View {
	/** 与联系人分组的首字母一致，非字母的归在# */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted letter, or -1 while no touch is active; -1 never equals a loop
	 * index in onDraw, so then nothing is highlighted.
	 */
	private int mChoose = -1;
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener mListener;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 12sp converted with scaledDensity, so the letters follow the user's font-size setting.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.mListener = listener;
	}

	/** 显示当前字母的提示框 */
	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slot; e.g. a 540px tall view gives 540 / 27 = 20px per slot.
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#2B7BE5") : Color.parseColor("#666666"));
			mPaint.setFakeBoldText(i == mChoose);
			// Baseline that centres the glyph in slot i: slot middle minus half of (ascent +
			// descent), where ascent is negative.
			float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps the touch Y to a slot; e.g. y=300 on a 540px view gives 300 / 540 * 27 = 15, which
		// is "P". Dragging to or below the bottom gives 27 or more, which the range check below
		// rejects.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(Color.parseColor("#22000000"));
			// Only a move onto a different letter fires the listener, so sliding within one slot
			// reports it once.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Consumes every event, so this view keeps receiving MOVE and UP for the whole gesture.
		return true;
	}
}
