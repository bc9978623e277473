/*
 * Shows a full-screen payment password popup with a title, an optional description, the amount and
 * the chosen payment method, and passes user actions to an IChoicePop callback. The constructor
 * stores its arguments and then builds every view in init, so the fields must be set before init
 * runs. A completed password fires onItemSure with the digits. Taps on cancel, the payment-method
 * row and the bank-card line each hide the soft keyboard and then call the matching callback. The
 * caller pushes later changes back in through setPayWay, setBindBankCard, reset and clearInput.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.rewrite.global.SecurityPasswordEditText;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;

public class PopPay extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View pop;
    private TextView tv_title;
    private TextView tv_des;
    private TextView tv_cancel;
    private TextView tv_money, tv_default, tv_payWay;
    private ImageView iv_pay_way;
    private SecurityPasswordEditText et_input;
    /**
     * Must be non-null, because every click handler and the password listener call it directly.
     */
    private IChoicePop imp;
    private int width;
    private int height;

    String title;
    String des;
    String money;
    private PayWay payWay;
    private BindBankCard bindBankCard;
    /**
     * When true, init hides the arrow and disables the payment-method row, so the method cannot be
     * changed from this popup.
     */
    private boolean isRedBag;

    /**
     * Replaces the amount shown, prefixed with the currency string resource, and wipes any digits
     * typed so far, keeping money and its label in step.
     */
    public void reset(String money) {
        this.money = money;
        tv_money.setText(mContext.getResources().getString(R.string.global_rmb) + money);
        et_input.clearSecurityEdit();
    }

    /**
     * Wipes only the password digits; the amount and the payment method stay as they are.
     */
    public void clearInput() {
        et_input.clearSecurityEdit();
    }

    /**
     * A null or empty des hides the description row, and a null payWay hides the bank-card line
     * tv_default.
     */
    public PopPay(Context mContext, String title, String des, String money, PayWay payWay,
                  BindBankCard bindBankCard, boolean isRedBag, IChoicePop imp) {
        this.mContext = mContext;
        this.title = title;
        this.des = des;
        this.money = money;
        this.payWay = payWay;
        this.bindBankCard = bindBankCard;
        this.isRedBag = isRedBag;
        this.imp = imp;
        init();

    }

    protected ImageOptions imageOptions;

    private void init() {
        // Built before any image request below uses it.
        imageOptions = Xutils3.getImageOptions(imageOptions);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pop = inflater.inflate(R.layout.widget_pop_pay_edit, null);
        et_input = (SecurityPasswordEditText) pop.findViewById(R.id.et_input);
        // The digits go straight to the caller, and this class does not check them.
        et_input.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String num) {
                imp.onItemSure(num);
            }
        });
        tv_title = (TextView) pop.findViewById(R.id.pop_title);
        tv_des = (TextView) pop.findViewById(R.id.pop_des);
        tv_money = (TextView) pop.findViewById(R.id.tv_money);
        iv_pay_way = (ImageView) pop.findViewById(R.id.pay_icon);
        tv_payWay = (TextView) pop.findViewById(R.id.tv_payWay);
        tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        tv_default = (TextView) pop.findViewById(R.id.tv_default);
        tv_title.setText(title);

        if (TextUtils.isEmpty(des)) {
            tv_des.setVisibility(View.GONE);
        } else {
            tv_des.setVisibility(View.VISIBLE);
            tv_des.setText(des);
        }
        tv_money.setText(mContext.getResources().getString(R.string.global_rmb) + money);

        tv_cancel.setOnClickListener(this);
        LinearLayout pay_ll = (LinearLayout) pop.findViewById(R.id.pay_ll);
        pay_ll.setOnClickListener(this);
        tv_default.setOnClickListener(this);
        // 设置Pop
        this.setContentView(pop);
        // 设置宽高
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        // Focusable lets the password field take keyboard input, and outside touches close the
        // popup.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 点击空白区域background为空
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
        // This does the same as setPayWay. It shows the name, and for the balance pay type it
        // appends the balance, as in name + "(" + currency + balance + ")". It then loads the icon
        // from BASE_URL + "/" + icon and runs the bank-card handling.
        if (payWay != null) {
            this.tv_payWay.setText(payWay.payName);
            if (!TextUtils.isEmpty(String.valueOf(payWay.cashBalance))
                    && payWay.payWay == ConstantsResult.PAY_WAY_YUE) {
                tv_payWay.setText(payWay.payName + "(" + mContext.getString(R.string.global_rmb) + payWay.cashBalance + ")");
            }
            Xutils3.getImage(iv_pay_way, imageOptions, IConstants.UrlAds.BASE_URL + "/" + payWay.icon);
            setBankCard();
        } else {
            tv_default.setVisibility(View.GONE);
        }

        ImageView next = (ImageView) pop.findViewById(R.id.next);
        if (isRedBag) {
            next.setVisibility(View.INVISIBLE);
            pay_ll.setEnabled(false);
        } else {
            next.setVisibility(View.VISIBLE);
            pay_ll.setEnabled(true);
        }

        this.setAnimationStyle(R.style.everydaybonus_duang);

    }

    /**
     * payWay must be non-null here. When needBank is 1, it shows the bound card, or if there is no
     * card it hides the keyboard and asks the caller through onItemNeedBankCard, leaving
     * tv_default as it was. Any other needBank hides tv_default.
     */
    public void setBankCard() {
        if (payWay.needBank == 1) {
            if (bindBankCard != null) {
                setBankCardDetail();
            } else {
                DisplayUtil.hindInputMethod(tv_title, mContext);
                imp.onItemNeedBankCard();
            }

        } else {
            tv_default.setVisibility(View.GONE);
        }
    }

    public void updatePayway() {

    }

    @Override
    public void onClick(View v) {
        // Every handled view hides the soft keyboard first and then calls exactly one callback;
        // other view ids are ignored.
        switch (v.getId()) {
            case R.id.tv_default:
                DisplayUtil.hindInputMethod(v, mContext);
                imp.onItemCheckBankCard();
                break;
            case R.id.pay_ll:
                DisplayUtil.hindInputMethod(v, mContext);
                imp.onItemCheckPayWay();
                break;
            case R.id.tv_cancel:
                DisplayUtil.hindInputMethod(v, mContext);
                imp.onItemCancel();
                break;
            default:
                break;
        }

    }

    /**
     * A null argument is ignored and keeps the current method. Otherwise the stored method and its
     * row are replaced, and setBankCard re-evaluates the card line for the new method.
     */
    public void setPayWay(PayWay payWay) {
        if (payWay != null) {
            this.payWay = payWay;
            this.tv_payWay.setText(payWay.payName);
            if (!TextUtils.isEmpty(String.valueOf(payWay.cashBalance))
                    && payWay.payWay == ConstantsResult.PAY_WAY_YUE) {
                tv_payWay.setText(payWay.payName + "(" + mContext.getString(R.string.global_rmb) + payWay.cashBalance + ")");
            }
            Xutils3.getImage(iv_pay_way, imageOptions, IConstants.UrlAds.BASE_URL + "/" + payWay.icon);
            setBankCard();
        }
    }

    /**
     * Stores the card even when it is null. A null card, or one without cardNo, leaves tv_default
     * unchanged because setBankCardDetail then does nothing.
     */
    public void setBindBankCard(BindBankCard bindBankCard) {
        this.bindBankCard = bindBankCard;
        setBankCardDetail();
    }

    /**
     * Builds "使用" + bankName + "(" + tail + ")" + type + " 更换". For cardNo "12345678" the tail is
     * "5678", and a number of four or fewer characters is shown whole. cardType 0 appends 借记卡
     * (debit), 1 appends 信用卡 (credit), and any other value appends nothing.
     */
    public void setBankCardDetail() {
        if (bindBankCard != null && !TextUtils.isEmpty(bindBankCard.cardNo)) {
            StringBuffer htmlStr = new StringBuffer();
            if (!TextUtils.isEmpty(bindBankCard.cardNo)) {
                if (bindBankCard.cardNo.length() > 4) {
                    htmlStr.append("使用").append(bindBankCard.bankName).append("(")
                            .append(bindBankCard.cardNo.substring(bindBankCard.cardNo.length() - 4))
                            .append(")");
                } else {
                    htmlStr.append("使用").append(bindBankCard.bankName).append("(")
                            .append(bindBankCard.cardNo).append(")");
                }
            }
            if (bindBankCard.cardType == 0) {
                htmlStr.append("借记卡");
            } else if (bindBankCard.cardType == 1) {
                htmlStr.append("信用卡");
            }
            // The span below covers the last two characters, so this suffix must stay last and
            // keep exactly two characters after the space.
            htmlStr.append(" 更换");

            SpannableString spStr = new SpannableString(htmlStr.toString());
            // Only the trailing 更换 is tappable. It is tinted, not underlined, and it opens the
            // card chooser through onItemCheckBankCard.
            spStr.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.global_30a6e7));
                    ds.setUnderlineText(false); // 去除下划线

                }

                @Override
                public void onClick(View widget) {
                    DisplayUtil.hindInputMethod(widget, mContext);
                    imp.onItemCheckBankCard();
                }
            }, htmlStr.length() - 2, htmlStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_default.setHighlightColor(Color.TRANSPARENT); // 设置点击后的背景透明
            // Without LinkMovementMethod the ClickableSpan would not receive taps inside the
            // TextView.
            tv_default.setMovementMethod(LinkMovementMethod.getInstance());
            tv_default.setText(spStr);
            tv_default.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks to the popup's owner: onItemSure carries the entered password, and the others
     * report which control was used or that a bank card is required.
     */
    public interface IChoicePop {
        void onItemNeedBankCard();

        void onItemSure(String pwd);

        void onItemCheckBankCard();

        void onItemCheckPayWay();

        void onItemCancel();
    }
}
