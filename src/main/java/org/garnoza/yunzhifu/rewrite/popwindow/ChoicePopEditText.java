/*
 * Shows a full-screen popup built around a SecurityPasswordEditText that reports through the
 * nested IChoicePop interface. init() wires the field's completion listener to onItemSure, so a
 * finished entry is delivered without a confirm button. The cancel text calls onItemCancel after
 * hiding the soft keyboard. reset and clearInput both empty the field, so the popup can be reused
 * for another attempt without being rebuilt.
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

import org.garnoza.yunzhifu.rewrite.global.SecurityPasswordEditText;
import org.garnoza.yunzhifu.utils.DisplayUtil;

public class ChoicePopEditText extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View pop;
    private TextView tv_cancel;
    private SecurityPasswordEditText et_input;
    private IChoicePop imp;
    private int width;
    private int height;
    String des;
    String des2;
    private String hint;
    private String nullRemind;

    public ChoicePopEditText(Context context, String des, String hint, String nullRemind, IChoicePop imp) {
        this.mContext = context;
        this.des = des;
        this.hint = hint;
        this.nullRemind = nullRemind;
        this.imp = imp;
        init();
    }

    /**
     * Does the same as clearInput. Either one lets a caller wipe a rejected entry before the next
     * attempt.
     */
    public void reset() {
        et_input.clearSecurityEdit();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        pop = inflater.inflate(R.layout.widget_pop_edit, null);
        et_input = (SecurityPasswordEditText) pop.findViewById(R.id.et_input);
        // The field itself decides when input is complete. This listener just hands the finished
        // text to imp.onItemSure, and imp must be non-null by then.
        et_input.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String text) {
                imp.onItemSure(text);
            }
        });
        tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        this.setContentView(pop);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Called during init, before the popup is shown, with the field as the target view.
        DisplayUtil.showInputMethod(et_input, mContext);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
        this.setAnimationStyle(R.style.everydaybonus_duang);
    }

    /**
     * Only tv_cancel is registered, so every click here means cancel. The popup does not dismiss
     * itself; the callback has to handle that.
     */
    @Override
    public void onClick(View v) {
        DisplayUtil.hindInputMethod(v, mContext);
        imp.onItemCancel();
    }

    /**
     * 清空输入框内容
     */
    public void clearInput() {
        et_input.clearSecurityEdit();
    }

    /**
     * Reports the user's choice back from this popup. onItemSure receives the completed text from
     * the secure field, and onItemCancel reports the cancel button.
     */
    public interface IChoicePop {
        void onItemCancel();

        void onItemSure(String text);
    }
}
