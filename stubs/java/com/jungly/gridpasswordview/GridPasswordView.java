/*
 * Stand-in for com.jungly.gridpasswordview.GridPasswordView (the GridPasswordView library, which
 * no package registry serves), written from its callers SetPayPwdActivity and ChangePayPwdActivity:
 * a six-cell PIN entry. The typed characters go into an EditText that fills the view (transparent,
 * so the cells show through); each cell shows a dot for a typed character. Every change is reported
 * to the listener's onTextChanged, and onInputFinish follows once all six cells are filled.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends FrameLayout {

    /** Number of cells, the length of a pay password. */
    private static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "●";

    public interface OnPasswordChangedListener {
        /** The password after each change. */
        void onTextChanged(String psw);

        /** The password once all the cells are filled. */
        void onInputFinish(String psw);
    }

    private final EditText mInput;
    private final TextView[] mCells = new TextView[PASSWORD_LENGTH];
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The XML attributes reach only FrameLayout, so the cell count stays six and the colours, text
     * size and dot stay fixed. The library's view takes its length, colours, line width, text
     * size, transformation and password type from the layout's gpv attributes.
     */
    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout cells = new LinearLayout(context);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(Math.max(1, (int) density), Color.parseColor("#FFCCCCCC"));
        cells.setBackgroundDrawable(frame);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#FF333333"));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.TRANSPARENT);
            border.setStroke(Math.max(1, (int) (density / 2)), Color.parseColor("#FFCCCCCC"));
            cell.setBackgroundDrawable(border);
            cells.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mCells[i] = cell;
        }
        addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mInput = new EditText(context);
        mInput.setBackgroundColor(Color.TRANSPARENT);
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setCursorVisible(false);
        mInput.setLongClickable(false);
        mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onPasswordChanged(s.toString());
            }
        });
        // a tap on the cells lands on the EditText, which takes the focus and opens the keyboard
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void onPasswordChanged(String psw) {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            mCells[i].setText(i < psw.length() ? DOT : "");
        }
        if (mListener != null) {
            mListener.onTextChanged(psw);
            if (psw.length() == PASSWORD_LENGTH) {
                mListener.onInputFinish(psw);
            }
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    /** The characters typed so far. */
    public String getPassWord() {
        return mInput.getText().toString();
    }

    /** Empties every cell (the listener hears the empty password). */
    public void clearPassword() {
        mInput.setText("");
    }

    /** NUMBER: only digits are taken, and never shown. */
    public void setPasswordType(PasswordType passwordType) {
        // Any other type is ignored here, since this stub's enum holds only NUMBER. The library's
        // view can also switch to text and visible-text input.
        if (passwordType == PasswordType.NUMBER) {
            mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }
}
