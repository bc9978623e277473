/*
 * Base screen for payments that moves the user through a chain of popups: pay-way choice,
 * bank-card choice, a bind-card prompt and a password popup (PopPay). The chosen way (surePayWay),
 * the card (bindBankCard), money and isRedBag are shared fields that every popup reads and writes.
 * Subclasses fill in the empty hooks getData, getDefaultBankCard, checkBindBankCard, payByYuE and
 * getOrder, and report back through setPayWay and setBankCard. A receiver registered in onCreate
 * and removed in onDestroy closes the bind prompt when a card-binding broadcast arrives.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.activity.myself.MyBankCardEditActivity_1;
import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.broadcast.BindBankCardBroadcastReceiver;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IPayActivity;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePopSure;
import org.garnoza.yunzhifu.rewrite.popwindow.PopPay;
import org.garnoza.yunzhifu.rewrite.popwindow.PopPayCheckBankCard;
import org.garnoza.yunzhifu.rewrite.popwindow.PopPayCheckWay;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomePayBaseActivity extends BaseLocationActivity implements IChoicePop, IPayActivity {

    /**
     * Anonymous receiver built in onCreate; the same instance must be passed to unregisterReceiver
     * in onDestroy.
     */
    private BindBankCardBroadcastReceiver receiver;
    /**
     * Password popup, built the first time popPsw runs and reused after that; a later show only
     * calls reset(money).
     */
    public PopPay inputPop;
    /**
     * 支付方式
     */
    public PopPayCheckWay inputPopPayWayCheck;
    /**
     * 银行卡选择
     */
    public PopPayCheckBankCard inputPopPayBankCheck;
    /**
     * 绑定银行卡
     */
    public BindBankCard bindBankCard;
    /**
     * 支付金额
     */
    public String money;
    /**
     * 支付方式List
     */
    public List<PayWay> payWays;
    /**
     * 支付方式
     */
    public PayWay surePayWay;

    // 是否使用红包
    public boolean isRedBag;
    /**
     * 金额Edit
     */
    @ViewInject(R.id.et_money)
    public EditText et_money;

    /**
     * Built only once, so its title, message and button text stay fixed for the activity's
     * lifetime.
     */
    public ChoicePopSure choicePop;

    /**
     * 绑定银行卡弹窗
     */
    public void popBindBank() {
        // Closes any open payment popup first so the bind prompt is the only popup on screen.
        if (inputPop != null && inputPop.isShowing()) {
            inputPop.dismiss();
        }
        if (inputPopPayWayCheck != null && inputPopPayWayCheck.isShowing()) {
            inputPopPayWayCheck.dismiss();
        }
        if (inputPopPayBankCheck != null && inputPopPayBankCheck.isShowing()) {
            inputPopPayBankCheck.dismiss();
        }
        DisplayUtil.hindInputMethod(ibn_left, this);
        if (choicePop == null) {
            choicePop = new ChoicePopSure(this, "绑定银行卡",
                    "您还未绑定银行卡（借记卡），立即绑定", "确定", this);
        }
        // Not focusable, unlike the password popup, which takes focus so the keyboard can type
        // into it.
        choicePop.setFocusable(false);
        choicePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 获取账户默认银行卡完成
     *
     * @param bindBankCard
     */
    public void setBankCard(BindBankCard bindBankCard) {
        // The argument is not read; callers must assign bindBankCard before calling, as
        // onActivityResult does. doCheckPayWay then pushes the field into the password popup.
        doCheckPayWay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 需要定位
        setNeedLocation(true);
        // 定位不成功，能否继续
        setNotMustLocation(true);
        // The location flags are set before super.onCreate so they are in place when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);
        // Created before getData so that a subclass calling setPayWay does not hit a null list in
        // payWays.clear().
        payWays = new ArrayList<>();
        getData();
        // 加载更新绑定银行卡信息广播
        receiver = new BindBankCardBroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A card has just been bound, so the bind prompt is no longer needed.
                if (choicePop != null) {
                    choicePop.dismiss();
                }
            }
        };
        BindBankCardBroadcastReceiver.registerReceiver(this, receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BindBankCardBroadcastReceiver.unregisterReceiver(this, receiver);
    }

    @Override
    public void onItem(int tag) {
        // Tag 1 opens the bank-card edit screen; any other tag just closes the prompt.
        if (tag == 1) {
            showActivity(this, MyBankCardEditActivity_1.class);
        } else {
            if (choicePop != null) {
                choicePop.dismiss();
            }
        }
    }

    /**
     * 获取初始化数据
     */
    @Override
    public void getData() {

    }

    /**
     * 设置支付方式
     *
     * @param PayWays
     */
    public void setPayWay(List<PayWay> PayWays) {
        // A null or empty list leaves the old list and surePayWay as they were. Otherwise the list
        // is replaced and its first entry becomes the default; for example [balance, card] selects
        // balance.
        if (PayWays != null && PayWays.size() > 0) {
            payWays.clear();
            payWays.addAll(PayWays);
            surePayWay = payWays.get(0);
        }
    }

    /**
     * 设置余额支付，子类实现
     */
    public void setPayWayYuE() {

    }

    /**
     * 弹出密码框
     **/
    public void popPsw() {
        // Wrapped in runOnUiThread so callers on other threads can call it; on the main thread the
        // block runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayUtil.hindInputMethod(ibn_left, HomePayBaseActivity.this);
                if (inputPop == null) {
                    // The constructor captures money, surePayWay, bindBankCard and isRedBag once.
                    // Later changes to the way or the card must be pushed through setPayWay and
                    // setBindBankCard, as doCheckPayWay does.
                    inputPop = new PopPay(HomePayBaseActivity.this, "请输入支付密码", null,
                            money, surePayWay, bindBankCard, isRedBag, new PopPay.IChoicePop() {

                        @Override
                        public void onItemSure(final String pwd) {
                            tv_title.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // Input is cleared first, so the popup is empty the next time
                                    // it is shown, whichever branch runs.
                                    inputPop.clearInput();
                                    // The checks run in order: no way chosen, then balance
                                    // payment, then a way that needs a card (needBank == 1) while
                                    // none is bound, which opens the bind prompt instead. Anything
                                    // else requests an order with the password.
                                    if (surePayWay == null) {
                                        ToastUtil.showToast(HomePayBaseActivity.this, "请选择支付方式");
                                    } else if (surePayWay != null && surePayWay.payWay == ConstantsResult.PAY_WAY_YUE) {// 余额支付
                                        payByYuE(pwd);
                                    } else if (surePayWay != null && surePayWay.needBank == 1 && bindBankCard == null) {// 需要银行卡，判断是否绑定银行卡
                                        inputPop.dismiss();
                                        popBindBank();
                                    } else {
                                        getOrder(pwd);
                                    }
                                }
                            }, 500);
                        }

                        @Override
                        public void onItemCheckPayWay() {
                            inputPop.dismiss();
                            popPayWayCheck();// 弹出支付方式
                        }

                        @Override
                        public void onItemCheckBankCard() {
                            DisplayUtil.hindInputMethod(ibn_left, HomePayBaseActivity.this);
                            inputPop.dismiss();
                            popPayBankCheck();
                        }

                        @Override
                        public void onItemNeedBankCard() {
                            if (inputPop != null && inputPop.isShowing()) {
                                inputPop.dismiss();
                            }
                            // The password popup is closed while the subclass looks up the default
                            // card.
                            getDefaultBankCard();
                        }

                        @Override
                        public void onItemCancel() {
                            inputPop.dismiss();
                        }
                    });
                    inputPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                } else {
                    inputPop.reset(money);
                }
                // The popup is made focusable and set for soft input with resize, so the keyboard
                // opens for the password and the layout shifts above it.
                inputPop.setFocusable(true);
                inputPop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                inputPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                DisplayUtil.showInputMethodPop(HomePayBaseActivity.this);
                inputPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        });
    }

    @Override
    public void clearPwd() {
        super.clearPwd();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the password popup was never created. If it exists but is
                // hidden, popPsw shows it again before the input is cleared.
                if (inputPop != null) {
                    if (!inputPop.isShowing()) {
                        popPsw();
                    }
                    inputPop.clearInput();
                    DisplayUtil.showInputMethodPop(HomePayBaseActivity.this);
                }
            }
        });
    }

    /**
     * 确认支付方式，获取支付密码
     */
    public void doCheckPayWay() {
        // Because reset only updates money, the current card and way are pushed into the existing
        // popup here before it is shown again.
        if (inputPopPayWayCheck != null) {
            inputPopPayWayCheck.dismiss();
        }
        if (inputPop != null) {
            inputPop.setBindBankCard(bindBankCard);
            inputPop.setPayWay(surePayWay);
        }
        popPsw();
    }

    /**
     * 查询绑定银行卡（借记卡）
     */
    @Override
    public void checkBindBankCard() {

    }

    /**
     * 查询绑定银行卡
     */
    @Event(R.id.ll_pay_bank)
    private void onEditClick(View v) {
        checkBindBankCard();
    }

    private void popPayWayCheck() {
        DisplayUtil.hindInputMethod(ibn_left, HomePayBaseActivity.this);
        // With no pay ways loaded, a toast is shown and getData is called again to reload them
        // instead of opening the chooser.
        if (payWays != null && payWays.size() > 0) {
            if (inputPopPayWayCheck == null) {
                inputPopPayWayCheck = new PopPayCheckWay(HomePayBaseActivity.this, payWays, new PopPayCheckWay.IChoicePop() {
                    @Override
                    public void onItemSure(PayWay payWay) {
                        surePayWay = payWay;
                        // Choosing a way that needs a card while none is bound starts the
                        // default-card lookup instead of returning to the password popup.
                        if (payWay.needBank == 1 && bindBankCard == null) {
                            getDefaultBankCard();
                        } else {
                            doCheckPayWay();
                        }
                    }

                    @Override
                    public void onItemCancel() {
                        inputPopPayWayCheck.dismiss();
                        popPsw();
                    }
                });
            } else {
                // Reuses the chooser built with the payWays list object; setPayWay refills that
                // same list in place.
                inputPopPayWayCheck.reset();
            }
            inputPopPayWayCheck.setFocusable(true);
            inputPopPayWayCheck.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            ToastUtil.showToast(HomePayBaseActivity.this, "请选择支付方式！");
            getData();
        }
    }

    @Override
    public void getDefaultBankCard() {
    }

    // 余额支付
    @Override
    public void payByYuE(String pwd) {
    }

    // 获取支付订单
    @Override
    public void getOrder(String pwd) {
    }

    private void popPayBankCheck() {
        DisplayUtil.hindInputMethod(ibn_left, HomePayBaseActivity.this);
        if (inputPopPayBankCheck == null) {
            inputPopPayBankCheck = new PopPayCheckBankCard(HomePayBaseActivity.this, new PopPayCheckBankCard.IChoicePop() {
                @Override
                public void onItemSure(BindBankCard bindBank) {
                    inputPopPayBankCheck.dismiss();
                    bindBankCard = bindBank;
                    // popPsw shows the existing password popup again; the chosen card is then set
                    // on it, since reset does not update the card.
                    popPsw();
                    inputPop.setBindBankCard(bindBankCard);
                }

                @Override
                public void onItemCancel() {
                    inputPopPayBankCheck.dismiss();
                    // Cancelling goes back to the password popup without changing bindBankCard.
                    popPsw();
                }
            });
        } else {
            inputPopPayBankCheck.reset();
        }
        inputPopPayBankCheck.setFocusable(true);
        inputPopPayBankCheck.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the card-binding screen is handled. The new card arrives
        // as a Serializable extra and is stored before setBankCard reopens the password popup.
        if (requestCode == ConstantsResult.TO_PAY_BINK_CARD && resultCode == ConstantsResult.TO_PAY_BINK_CARD_SUCCESS) {
            bindBankCard = (BindBankCard) data.getSerializableExtra(ConstantsResult.BANK_CARD);
            setBankCard(bindBankCard);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
