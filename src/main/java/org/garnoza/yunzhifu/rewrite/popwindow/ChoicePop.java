/*
 * Builds a full-screen confirmation popup with a description, an optional title row and two
 * buttons, all filled from the constructor arguments. Each constructor stores its texts and one
 * callback, then calls init(), which inflates the layout, binds the texts and registers this class
 * as the click listener for both buttons. onClick forwards a 1 or 0 result to whichever callback
 * is set; the impPop form also receives this popup. Nothing here dismisses the window after a
 * click. setStates can later swap the description for one of two fixed texts.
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
import org.garnoza.yunzhifu.imp.global.IChoicePopPop;
import org.xutils.common.util.LogUtil;

/**
 * 点击确定在回调中  onItem(1) 否则onItem(0)
 */

public class ChoicePop extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View pop;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_des;
    private TextView tv_tab_title;
    private IChoicePop imp;
    private IChoicePopPop impPop;
    private int width;
    private int height;
    String des;
    String tabTitle;
    String leftStr;
    String rightStr;
    private boolean states;

    /**
     * Sets only imp and leaves tabTitle null, so init() hides the title row.
     */
    public ChoicePop(Context context, String des, String leftStr, String rightStr, IChoicePop imp) {
        this.mContext = context;
        this.imp = imp;
        this.des = des;
        this.leftStr = leftStr;
        this.rightStr = rightStr;
        init();
    }

    /**
     * Sets only impPop, so onClick passes this popup along with the result; the title row stays
     * hidden.
     */
    public ChoicePop(Context context, String des, String leftStr, String rightStr, IChoicePopPop imp) {
        this.mContext = context;
        this.impPop = imp;
        this.des = des;
        this.leftStr = leftStr;
        this.rightStr = rightStr;
        init();
    }

    /**
     * The only constructor that sets tabTitle, so only popups built through it can show a title
     * row.
     */
    public ChoicePop(Context context, String des, String tabTitle, String leftStr, String rightStr, IChoicePop imp) {
        this.mContext = context;
        this.imp = imp;
        this.des = des;
        this.tabTitle = tabTitle;
        this.leftStr = leftStr;
        this.rightStr = rightStr;
        init();
    }

    /**
     * Every field it reads (des, tabTitle, leftStr, rightStr) must be assigned before this runs,
     * which is why each constructor calls it last.
     */
    private void init() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        pop = inflater.inflate(R.layout.widget_pop_cache, null);
        tv_des = (TextView) pop.findViewById(R.id.pop_check_des);
        tv_tab_title = (TextView) pop.findViewById(R.id.pop_check_tabtitle);
        tv_sure = (TextView) pop.findViewById(R.id.pop_check_sure);
        tv_cancel = (TextView) pop.findViewById(R.id.pop_check_cancel);
        tv_des.setText(des);
        // A null or empty title hides the row with GONE, so the row takes no space. For example, a
        // title of "" gives a dialog with only the description and buttons.
        if (tabTitle == null || TextUtils.isEmpty(tabTitle)) {
            tv_tab_title.setVisibility(View.GONE);
        } else {
            tv_tab_title.setVisibility(View.VISIBLE);
            tv_tab_title.setText(tabTitle);
        }
        // The right-hand text labels the confirm button, and the left-hand text labels the cancel
        // button.
        tv_sure.setText(rightStr);
        tv_cancel.setText(leftStr);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        this.setContentView(pop);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A non-null background drawable together with outside-touchable lets the platform dismiss
        // the window on an outside touch. That dismissal calls neither callback.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
    }

    @Override
    public void onClick(View v) {
        LogUtil.e("v==" + v);
        // Only tv_sure yields 1. Any other clicked view, which here can only be tv_cancel, yields
        // 0.
        if (v == tv_sure) {
            if (imp != null) {
                imp.onItem(1);
            }
            if (impPop != null) {
                impPop.onItem(1, this);
            }
        } else {
            if (imp != null) {
                imp.onItem(0);
            }
            if (impPop != null) {
                impPop.onItem(0, this);
            }
        }
    }

    /**
     * Overwrites whatever des set in init(). A value of true picks the first fixed text, and false
     * picks the second.
     */
    public void setStates(boolean states) {
        this.states = states;
        if (states) {
            tv_des.setText("是否从黑名单中移出");
        } else {
            tv_des.setText("是否加入黑名单");
        }
    }
}
