/*
 * Stand-in for com.zhy.autolayout.AutoLinearLayout (the AutoLayout library, which no package
 * registry serves): a LinearLayout whose children are sized for the design screen, scaled to the
 * device by AutoUtils once they are inflated. ForgetLoginPwdActivity and ForgetPayPwdActivity use
 * it as a plain LinearLayout (setVisibility).
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Scales once here; the library's layout adjusts children from their attributes on every
        // measure.
        for (int i = 0; i < getChildCount(); i++) {
            AutoUtils.autoSize(getChildAt(i));
        }
    }
}
