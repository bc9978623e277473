/*
 * Shows a full-screen popup with a description, a plain EditText and confirm/cancel buttons whose
 * labels come from the constructor. init() inflates the layout and binds the texts, and onClick
 * routes the two buttons. Confirm checks that the field is not empty: empty input shows a toast
 * and calls nothing, while other input goes to onItemSure. Cancel calls onItemCancel. reset clears
 * the field so the same instance can be shown again.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.utils.ToastUtil;

public class ChoicePopEditText_2 extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View pop;
    private TextView tv_des;
    private TextView tv_cancel;
    private TextView tv_sure;
    private EditText et_input;
    private IChoicePop imp;
    private int width;
    private int height;
    String des;
    String des2;
    private String hint;
    private String nullRemind;
    String leftStr;
    String rightStr;

    public ChoicePopEditText_2(Context context, String des, String hint, String nullRemind, String leftStr, String rightStr, IChoicePop imp) {
        this.mContext = context;
        this.des = des;
        this.hint = hint;
        this.nullRemind = nullRemind;
        this.leftStr = leftStr;
        this.rightStr = rightStr;
        this.imp = imp;
        init();
    }

    /**
     * Only the text is cleared; the description and button labels stay as set in init().
     */
    public void reset() {
        et_input.setText("");
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        pop = inflater.inflate(R.layout.widget_pop_edit_2, null);
        et_input = (EditText) pop.findViewById(R.id.et_input);
        tv_des = (TextView) pop.findViewById(R.id.pop_check_des);
        tv_sure = (TextView) pop.findViewById(R.id.pop_check_sure);
        tv_cancel = (TextView) pop.findViewById(R.id.pop_check_cancel);
        tv_des.setText(des);
        tv_sure.setText(rightStr);
        tv_cancel.setText(leftStr);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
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
        // Any click other than tv_sure counts as cancel. Only the two buttons are registered, so
        // that other click can only be tv_cancel.
        if (v == tv_sure) {
            // The check is on length only, so whitespace passes. For example, a single space has
            // length 1 and reaches onItemSure as " ".
            if (TextUtils.isEmpty(et_input.getText().toString())) {
                // The caller's nullRemind message takes precedence. When it is null or empty, the
                // global_input string resource is shown instead.
                if (!TextUtils.isEmpty(nullRemind)) {
                    ToastUtil.showToast(mContext, nullRemind);
                } else {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.global_input));
                }
            } else {
                String input = et_input.getText().toString();
                // The popup stays open after confirming. Closing it, or calling reset for a retry,
                // is up to the callback.
                imp.onItemSure(input);
            }
        } else {
            imp.onItemCancel();
        }

    }

    /**
     * The callback contract for this popup. onItemSure always receives non-empty text, because the
     * empty case is stopped in onClick.
     */
    public interface IChoicePop {
        void onItemCancel();

        void onItemSure(String str);
    }
}
