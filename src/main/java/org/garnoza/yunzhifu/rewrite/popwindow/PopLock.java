/*
 * Shows a full-screen information popup explaining a locked balance. The int type passed in
 * chooses the title and description. init() inflates the layout and applies the texts through
 * setTypeString, and reset lets the same instance switch type and refresh its texts. Unlike the
 * confirmation popups, the cancel text closes this window directly rather than reporting through a
 * callback.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;

public class PopLock extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View pop;
    private TextView tv_cancel;
    /**
     * Prepared in init() through Xutils3.getImageOptions, with this field passed in while it is
     * still null.
     */
    protected ImageOptions imageOptions;
    private TextView tv_title;
    private TextView tv_des;
    private int width;
    private int height;
    /**
     * Compared against ConstantsResult.LOCK_MONEY and LOCK_CLOUD_CURRENCY. Other values leave the
     * layout's default texts in place.
     */
    int type;

    public PopLock(Context context, int type) {
        this.mContext = context;
        this.type = type;
        init();
    }

    private void init() {
        imageOptions = Xutils3.getImageOptions(imageOptions);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        pop = inflater.inflate(R.layout.widget_pop_fund_edit, null);
        tv_title = (TextView) pop.findViewById(R.id.pop_title);
        tv_des = (TextView) pop.findViewById(R.id.pop_des);
        tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        // Runs after tv_title and tv_des are found, because setTypeString writes to both.
        setTypeString();
        tv_cancel.setOnClickListener(this);
        this.setContentView(pop);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
        this.setAnimationStyle(R.style.everydaybonus_duang);
    }

    /**
     * Loads both texts from string resources for the current type. A type that matches neither
     * constant changes nothing, so any earlier texts remain.
     */
    public void setTypeString() {
        if (type == ConstantsResult.LOCK_MONEY) {
            tv_title.setText(mContext.getResources().getString(R.string.my_fund_lock_money));
            tv_des.setText(mContext.getResources().getString(R.string.my_fund_lock_money_detail));
        } else if (type == ConstantsResult.LOCK_CLOUD_CURRENCY) {
            tv_title.setText(mContext.getResources().getString(R.string.my_fund_lock_cloud_currency));
            tv_des.setText(mContext.getResources().getString(R.string.my_fund_lock_cloud_currency_detail));
        }
    }


    public void updatePayway() {

    }

    @Override
    public void onClick(View v) {
        // The switch is on the view id, and only tv_cancel is registered. It hides the keyboard,
        // then dismisses the popup itself.
        switch (v.getId()) {
            case R.id.tv_cancel:
                DisplayUtil.hindInputMethod(v, mContext);
                dismiss();
                break;
        }
    }

    /**
     * Reuses the inflated views. For example, reset(ConstantsResult.LOCK_CLOUD_CURRENCY) on a
     * popup built for LOCK_MONEY replaces both texts in place.
     */
    public void reset(int type) {
        this.type = type;
        setTypeString();
    }
}
