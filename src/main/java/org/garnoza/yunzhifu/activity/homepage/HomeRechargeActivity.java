/*
 * Runs the account top-up screen. The user types an amount, which is range-checked on every edit,
 * then confirms and enters a payment password in the inherited popup. Every request goes through
 * RequestData with this activity as the callback and a numeric tag, and onXutilsSuccess and
 * onXutilsError route each reply by that tag: 0 for the pay-way list, 10 for the default bank card
 * and 1 for the created top-up order. getOrder reads fields shared with the base class (money,
 * surePayWay, bindBankCard, lng, lat), so money must be set in onSureClick and a pay way chosen
 * before an order is placed. A successful order is handed to the start method that matches its
 * payWay.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 充值账户
 *
 */
@ContentView(R.layout.global_activity_home_recharge)
public class HomeRechargeActivity extends HomePayBaseActivity implements IXutilsBack, IChoicePop {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pay type is stored on the application object before super.onCreate, so anything that
        // reads payType while the base class is being created already sees the recharge type.
        MyApplication._instance.payType = ConstantsResult.PAY_TYPE_RECHARGE;
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.global_activity_home_recharge, null);
        // initValue and initEvent run only after super.onCreate and the inflation, so they work on
        // a fully created activity.
        initValue();
        initEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Custom method------------------------------------------------------------------------------
    public void initValue() {
        // super runs first so inherited setup is done before the title and back button are changed
        // here.
        super.initValue();
        tv_title.setText(getResources().getString(R.string.homepage_recharge_acconut));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override
    public void getData() {
        // Tag 0 marks the reply as the pay-way list. The progress dialog is closed in case 0 of
        // onXutilsSuccess whether or not the reply succeeds, and in onXutilsError on failure.
        showProgressDialog(this, loadingStr, false);
        RequestData.getPayWayListWhenRecharge(0, this);
    }

    @Override
    public void getDefaultBankCard() {
        showProgressDialog(this, loadingStr, false);
        // Tag 10 marks the reply as the default card. Its handler either shows the card or opens
        // the bind-card prompt.
        RequestData.getDefault(10, this);
    }

    /*设置监听事件*/
    public void initEvent() {
        super.initEvent();

        et_money.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Android calls onTextChanged before afterTextChanged, so each edit passes through
                // setPricePoint before setState checks the amount.
                setPricePoint(s, et_money);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                setState();

            }
        });
    }

    /** 检测 */
    private void setState() {
        // Example: "0.5" is below 1, so the error shows and the button is disabled. "250" clears
        // the error and enables the button. "" or "." makes Double.valueOf throw, which the catch
        // turns into a disabled button with no error text.
        String money = et_money.getText().toString();
        try {
            Double mo = Double.valueOf(money);
            // Both bounds are inclusive, so exactly 1 and exactly 100000 enable the button.
            if (mo < 1) {
                setError(et_money, "充值金额最低1元");
                tv_sure.setEnabled(false);
            } else if (mo > 100000) {
                setError(et_money, "充值金额不能超过100000");
                tv_sure.setEnabled(false);
            } else {
                setErrorGone(et_money);
                tv_sure.setEnabled(true);
            }
        } catch (Exception e) {
            tv_sure.setEnabled(false);
        }

    }

    // Events listener------------------------------------------------------------------------------
    @Event(value = R.id.tv_sure)
    private void onSureClick(View view) {
        // money is a field that getOrder later sends. It holds the text after
        // StringUtils.decimalFormat, and an empty result stops the flow before the password popup
        // opens.
        money = StringUtils.decimalFormat(et_money.getText().toString());
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast(this, getResources().getString(R.string.homepage_recharge_acconut_money_remind));
        } else {
            popPsw();
        }
    }

    @Event(value = R.id.ibn_left)
    private void onReturnClick(View view) {

        goHome(view);
    }

    // IXutilsBack------------------------------------------------------------------------------

    @Override
    public void onXutilsError(int type, String str) {

        // Only a failed order request (tag 1) clears the typed password, so a retry starts blank.
        // Every failure closes the progress dialog and shows the error text.
        switch (type) {
            case 1:
                clearPwd();
                break;

            default:
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, str);

    }

    @Override
    public void onXutilsSuccess(int type, String str) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg0 = gson.fromJson(str, ReturnMsg.class);
                // A value of "1" from is() marks success. The untyped data is turned back into
                // JSON and parsed again with a TypeToken so it can be read as List<PayWay>.
                if ("1".equals(rtnMsg0.is())) {
                    List<PayWay> payWays = gson.fromJson(gson.toJson(rtnMsg0.getData()),
                            new TypeToken<List<PayWay>>() {
                            }.getType());
                    if (payWays != null) {
                        setPayWay(payWays);
                    }

                } else {
                    ToastUtil.showToast(this, rtnMsg0.getMsg());
                }
                dismissProgressDialog();
                break;
            case 1:
                ReturnMsg rtnMsg1 = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg1.is())) {
                    // The password popup closes only when order creation succeeds. On failure it
                    // stays open with the password cleared (the else branch below).
                    if (inputPop != null) {
                        inputPop.dismiss();
                    }
                    PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(gson.toJson(rtnMsg1.getData()),
                            PayOrderWhenRecharge.class);
                    if (payOrderWhenRecharge != null) {
                        // A payWay that matches none of these constants starts no payment; only
                        // the progress dialog is closed.
                        if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_TONGLIAN) {
                            startPayTonglian(payOrderWhenRecharge.bankAccount, payOrderWhenRecharge.orderId,
                                    payOrderWhenRecharge.amount);

                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_YIBAO) {//易宝
                            startPayYibao(payOrderWhenRecharge);
                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_ZHIFUBAO) {//支付宝
                            startPayZhifubao(payOrderWhenRecharge);

                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_WEIXIN) {//微信
                            startPayWeixin(payOrderWhenRecharge);
                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_YINSHENG) {//银盛
                            startPayYinSheng(payOrderWhenRecharge);
                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_ZHONGXIN) {//中信
                            startPayZhongXin(payOrderWhenRecharge);
                        }
                    }

                } else {
                    clearPwd();
                    ToastUtil.showToast(this, rtnMsg1.getMsg());
                }
                dismissProgressDialog();
                break;
            case 10:
                ReturnMsg rtnMsg11 = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg11.is())) {
                    bindBankCard = gson.fromJson(gson.toJson(rtnMsg11.getData()), BindBankCard.class);
                    // A successful reply with a null card and a failed reply both lead to
                    // popBindBank, so the user is asked to bind a card whenever no default card
                    // comes back.
                    if (bindBankCard != null) {
                        setBankCard(bindBankCard);
                    } else {
                        popBindBank();
                    }
                } else {
                    popBindBank();
                }
                dismissProgressDialog();
                break;
        }

    }

    @Override
    public void getOrder(String input) {
        // needBank 0 means the chosen pay way sends no card number. Only the card branch checks
        // the password, card, money and pay way, and it shows an error toast instead of sending
        // when any of them is missing.
        if (surePayWay.needBank == 0) {
            showProgressDialog(this, loadingStr, false);
            // The password is hashed with Md5Utils.encryptH before it is sent. Tag 1 routes the
            // reply to the order-handling case in onXutilsSuccess.
            RequestData.addPayOrderWhenRechargeWithoutBank(1,
                    Md5Utils.encryptH(input),  money, surePayWay.payWay, lng, lat, this);
        } else {
            if (TextUtils.isEmpty(input) || bindBankCard == null || TextUtils.isEmpty(money) || surePayWay == null) {
                ToastUtil.showToast(this, "支付信息有误");
            } else {
                showProgressDialog(this, loadingStr, false);
                RequestData.addPayOrderWhenRechargeWithBank(1, Md5Utils.encryptH(input), bindBankCard.cardNo,
                        money, surePayWay.payWay, lng, lat, this);

            }
        }

    }

}
