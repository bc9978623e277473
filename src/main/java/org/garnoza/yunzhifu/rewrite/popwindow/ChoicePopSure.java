/*
 * Shows a full-screen notice popup with a description, an optional title and a confirm button
 * labelled from the constructor. The cancel button can be hidden with justSure. init() inflates
 * the layout, binds the texts and registers both buttons with onClick. onClick reports 1 for
 * confirm and 0 for cancel through IChoicePop, and nothing is reported when imp is null. The popup
 * does not close itself; the caller decides when to dismiss it.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.xutils.common.util.LogUtil;

/**
 * 点击确定在回调中  onItem(1) 否则onItem(0)
 */

public class ChoicePopSure extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View pop;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_des;
    private TextView tv_tab_title;
    private IChoicePop imp;
    private int width;
    private boolean justSure;
    private int height;
    String des;
    String tabTitle;
    String rightStr;

    /**
     * Leaves justSure false, so the cancel button stays visible with whatever text the layout
     * gives it.
     */
    public ChoicePopSure(Context context, String des, String tabTitle, String rightStr, IChoicePop imp) {
        this.mContext = context;
        this.imp = imp;
        this.des = des;
        this.tabTitle = tabTitle;
        this.rightStr = rightStr;
        init();
    }

    /**
     * Passing true for justSure gives a single-button notice where the only possible result is 1.
     */
    public ChoicePopSure(Context context, String des, String tabTitle, String rightStr, IChoicePop imp, boolean justSure) {
        this.mContext = context;
        this.imp = imp;
        this.des = des;
        this.tabTitle = tabTitle;
        this.rightStr = rightStr;
        this.justSure = justSure;
        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        pop = inflater.inflate(R.layout.widget_pop_sure, null);
        tv_des = (TextView) pop.findViewById(R.id.pop_check_des);
        tv_tab_title = (TextView) pop.findViewById(R.id.pop_check_tabtitle);
        tv_sure = (TextView) pop.findViewById(R.id.pop_check_sure);
        // The cancel label is never set here, so it shows the layout's own text.
        tv_cancel = (TextView) pop.findViewById(R.id.pop_check_cancel);
        tv_des.setText(des);
        // A null or empty title collapses the title row with GONE. A non-empty title shows the row
        // with that text.
        if (tabTitle == null || TextUtils.isEmpty(tabTitle)) {
            tv_tab_title.setVisibility(View.GONE);
        } else {
            tv_tab_title.setVisibility(View.VISIBLE);
            tv_tab_title.setText(tabTitle);
        }
        tv_sure.setText(rightStr);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Hiding with GONE removes the button from the layout, so no 0 result can be produced.
        if (justSure) {
            tv_cancel.setVisibility(View.GONE);
        }
        this.setContentView(pop);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
    }

    @Override
    public void onClick(View v) {
        LogUtil.e("v==" + v);
        // Both buttons are compared explicitly, so a click from any other view is ignored instead
        // of counting as cancel.
        if (v == tv_sure) {
            if (imp != null) {
                imp.onItem(1);
            }
        } else if (v == tv_cancel) {
            if (imp != null) {
                imp.onItem(0);
            }
        }
    }


}
