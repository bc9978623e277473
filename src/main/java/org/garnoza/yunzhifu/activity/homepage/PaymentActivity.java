/*
 * Lets the user pay a payee whose details arrive as a PaymentInfo extra, either for a fixed amount
 * or for an amount typed on screen, with an optional coupon deducted. onCreate fills the payee
 * view, and for a fixed amount asks the server for usable coupons. Confirming calls popPsw; the
 * entered password then reaches getOrder (other pay ways, request type 1) or payByYuE (balance,
 * request type 2), and both send it hashed with Md5Utils.encryptH. All network replies come back
 * through onXutilsSuccess/onXutilsError, which switch on that numeric type. The fields money,
 * old_money, actualMoney and myCoupons are shared by the text watcher, setCoupons, onSureClick and
 * the order methods, so a change to one calculation must be matched in the others.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.bean.homepage.PaymentInfo;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.global.CircleImageView;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_payment)
public class PaymentActivity extends HomePayBaseActivity implements IXutilsBack, IChoicePop {
    @ViewInject(R.id.my_info_head)
    private CircleImageView my_info_head;
    @ViewInject(R.id.tv_name)
    public TextView tv_name;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.ll_coupons)
    private LinearLayout ll_coupons;
    @ViewInject(R.id.ll_actual)
    private LinearLayout ll_actual;
    @ViewInject(R.id.tv_coupons)
    private TextView tv_coupons;
    @ViewInject(R.id.tv_actual)
    private TextView tv_actual;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.et_note)
    private EditText et_note;

    /**
     * Read from the intent in onCreate; when it is absent the screen shows an error toast and
     * leaves through goHome.
     */
    private PaymentInfo paymentInfo;

    /**
     * Amount after any coupon deduction, as a decimal string; case 2 of onXutilsSuccess passes it
     * to paySuccess.
     */
    private String actualMoney;
    private String note;
    /**
     * Base amount that setCoupons subtracts the coupon from: the fixed amount, or the latest typed
     * text.
     */
    String old_money;
    /**
     * Coupon currently applied, or null; its presence decides whether getOrder and payByYuE send a
     * coupon id.
     */
    MyCoupons myCoupons;

    @Event(value = R.id.my_info_head)
    private void onInfoClick(View view) {
        if (paymentInfo != null) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra(ConstantsResult.ACCOUNT, paymentInfo.loginName);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so code in the base class that runs during creation
        // already sees the payment pay type.
        MyApplication._instance.payType = ConstantsResult.PAY_TYPE_PAYMENT;
        super.onCreate(savedInstanceState);
        paymentInfo = (PaymentInfo) getIntent().getSerializableExtra(ConstantsResult.PAYMENT_INFO);    //转账支付信息
        parent = getLayoutInflater().inflate(
                R.layout.global_activity_home_transfer_account, null);
        initValue();
        initEvent();
        if (paymentInfo != null) {
            tv_num.setVisibility(View.VISIBLE);
            Xutils3.getImage(my_info_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + paymentInfo.picIndex);
            if (paymentInfo != null) {
                tv_name.setText(paymentInfo.mName);
                tv_num.setText(paymentInfo.mNum);
            }
            // money and old_money both start at the fixed amount, so setCoupons and onSureClick
            // work without any typing; for a typed amount both stay unset until the watcher fires.
            money = paymentInfo.amount;
            old_money = paymentInfo.amount;
        }
        if (paymentInfo != null) {
            // An empty amount means the payer types it into et_money; a fixed amount is shown
            // read-only, and only in that case are coupons fetched.
            if (TextUtils.isEmpty(paymentInfo.amount)) {
                tv_money.setVisibility(View.GONE);
                et_money.setVisibility(View.VISIBLE);
            } else {
                tv_money.setText(getResources().getString(R.string.global_rmb) + paymentInfo.amount);
                tv_actual.setText(getResources().getString(R.string.global_rmb) + paymentInfo.amount);
                tv_money.setVisibility(View.VISIBLE);
                et_money.setVisibility(View.GONE);
                getUserCoupon();
            }
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.global_information_wrong));
            goHome(ibn_left);
        }
    }

    /**
     * Opens the card list for a result under TO_PAY_BINK_CARD; onActivityResult here handles only
     * coupons, so that result is left to super.onActivityResult.
     */
    @Override
    public void checkBindBankCard() {
        Intent intent = new Intent(this, PayBankCardListActivity.class);
        intent.putExtra(ConstantsResult.BANKCARDPAY, true);
        startActivityForResult(intent, ConstantsResult.TO_PAY_BINK_CARD);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.global_pay));
        ibn_left.setVisibility(View.VISIBLE);
        // 标题栏左侧图标
        ibn_left.setImageDrawable(getResources().getDrawable(
                R.drawable.global_return_btn_bg_selector));
        // 输入框变化事件
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(paymentInfo.amount)) {
                    setPricePoint(s, et_money);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(paymentInfo.amount)) {
                    setState();
                    // old_money follows the typed text so that a coupon chosen later is subtracted
                    // from the current amount.
                    old_money = et_money.getText().toString();
                }
                money = et_money.getText().toString();
                actualMoney = money;
                try {
                    if (myCoupons != null && money != null && !"".equals(money) && ((Double.valueOf(money) - myCoupons.cMoney) > 0)) {
                        actualMoney = String.valueOf(Double.valueOf(money) - myCoupons.cMoney);
                        tv_actual.setText(actualMoney + "元");
                    } else {
                        actualMoney = money;
                        tv_actual.setText(money);
                    }
                } catch (Exception e) {
                    actualMoney = "0";
                    tv_actual.setText(0 + "元");
                }
            }
        });
        // A fixed amount never passes through setState, so the confirm button has to be enabled
        // here.
        if (paymentInfo != null && !TextUtils.isEmpty(paymentInfo.amount)) {
            //如果是固定金额，则使确定按钮恒被激活
            tv_sure.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a coupon picked in the coupon list activity is handled here; setCoupons then
        // recomputes the discounted amount.
        if (requestCode == ConstantsResult.TO_MY_COUPONS && resultCode == ConstantsResult.TO_MY_COUPONS_SUCCESS) {
            myCoupons = (MyCoupons) data.getSerializableExtra(ConstantsResult.MY_COUPONS);
            setCoupons();
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * 设置输入框提示语和控制确定按钮的状态
     */
    private void setState() {
        // Enables confirm only for 1 to 100000 inclusive. Example: "0.5" shows the minimum
        // message; "100000" passes; "100000.01" fails. Empty or non-numeric text throws in
        // Double.valueOf and just disables the button.
        String money = et_money.getText().toString();
        try {
            Double mo = Double.valueOf(money);
            if (mo < 1) {
                setError(et_money, "金额最低1元");
                tv_sure.setEnabled(false);
            } else if (mo > 100000) {
                setError(et_money, "金额不能超过100000");
                tv_sure.setEnabled(false);
            } else {
                setErrorGone(et_money);
                tv_sure.setEnabled(true);
            }
        } catch (Exception e) {
            tv_sure.setEnabled(false);
        }
    }

    /**
     * Request type 0 routes the pay-way list to case 0 of onXutilsSuccess.
     */
    @Override
    public void getData() {
        // 请求支付方式列表
        showProgressDialog(this, loadingStr, false);
        RequestData.getPayWayListWhenBuy(0, this);
    }

    /**
     * Request type 10 routes the default card to case 10 of onXutilsSuccess.
     */
    @Override
    public void getDefaultBankCard() {
        showProgressDialog(this, loadingStr, false);
        RequestData.getDefault(10, this);
    }

    /**
     * 确定
     *
     * @param view
     */
    @Event(value = R.id.tv_sure)
    private void onSureClick(View view) {
        money = StringUtils.decimalFormat(et_money.getText().toString());
        if (paymentInfo != null && !TextUtils.isEmpty(paymentInfo.amount)) {
            money = paymentInfo.amount;
        } else {
            if (TextUtils.isEmpty(money)) {
                ToastUtil.showToast(this, this.getResources().getString(R.string.homepage_sweep_yard_payment_money_hint));
                return;
            }
        }
        if (myCoupons == null) {
            actualMoney = money;
        } else {
            money = StringUtils.decimalFormat(actualMoney);
        }
        popPsw();
    }

    /**
     * 返回
     *
     * @param view
     */
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view) {
        goHome(view);
    }

    /**
     * Passes the payee login name and the fixed amount to the coupon list; the chosen coupon
     * returns via onActivityResult with TO_MY_COUPONS_SUCCESS.
     */
    @Event(R.id.ll_coupons)
    private void onCouponsnClick(View view) {
        Intent intent = new Intent(PaymentActivity.this, HomePageCloudCouponWithmNumListActivity.class);
        intent.putExtra("id", paymentInfo.loginName);
        intent.putExtra(ConstantsResult.PROCEEDS_MONEY, paymentInfo.amount);
        startActivityForResult(intent, ConstantsResult.TO_MY_COUPONS);
    }

    /**
     * Clears the coupon so later orders carry no coupon id, and hides the discounted-amount row.
     */
    @Event(R.id.iv_cancel)
    private void onCancelClick(View view) {
        myCoupons = null;
        ll_coupons.setVisibility(View.VISIBLE);
        ll_actual.setVisibility(View.GONE);
        tv_coupons.setText(getResources().getString(R.string.homepage_sweep_yard_payment_coupons_hint));
    }

    /**
     * Types 1 and 2 are payment attempts, so their failures clear the entered password and show
     * the message; every type closes the progress dialog.
     */
    @Override
    public void onXutilsError(int type, String message) {
        switch (type) {
            case 1: // 选择支付方式
                clearPwd();
                ToastUtil.showToast(this, message);
                break;
            case 2: // 零钱支付
                clearPwd();
                ToastUtil.showToast(this, message);
                break;
            default:
                break;
        }
        dismissProgressDialog();
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        ReturnMsg rtnMsg;
        List<PayWay> payWayList;
        switch (type) {
            case 0: // 获取支付方式列表
                // 设置零钱支付
                setPayWayYuE();
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                // "1" is the success code checked on every reply here.
                if ("1".equals(rtnMsg.is())) {
                    payWayList = gson.fromJson(gson.toJson(rtnMsg.getData()),
                            new TypeToken<List<PayWay>>() {
                            }.getType());
                    if (payWayList != null) {
                        setPayWay(payWayList);
                    }
                }
                dismissProgressDialog();
                break;
            case 1: // 选择支付方式
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // The password popup closes before control passes to the payment channel for
                    // the created order.
                    if (inputPop != null) {
                        inputPop.dismiss();
                    }
                    PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(gson.toJson(rtnMsg.getData()), PayOrderWhenRecharge.class);
                    if (payOrderWhenRecharge != null) {
                        // One branch per pay-way constant; an unmatched payWay starts nothing, and
                        // only the dialog is closed.
                        if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_TONGLIAN) {
                            startPayTonglian(payOrderWhenRecharge.bankAccount, payOrderWhenRecharge.orderId, payOrderWhenRecharge.amount);
                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_YIBAO) {
                            startPayYibao(payOrderWhenRecharge);
                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_ZHIFUBAO) {
                            startPayZhifubao(payOrderWhenRecharge);
                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_WEIXIN) {
                            startPayWeixin(payOrderWhenRecharge);
                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_YINSHENG) {
                            startPayYinSheng(payOrderWhenRecharge);
                        } else if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_ZHONGXIN) {
                            startPayZhongXin(payOrderWhenRecharge);
                        }
                    }
                } else {
                    clearPwd();
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 2: // 零钱支付
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // 支付成功
                    paySuccess(null, actualMoney);
                } else {
                    clearPwd();
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 3://获取商家可用优惠券数量
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // When msg is "0" both coupon rows are hidden; otherwise the first coupon in
                    // data is preselected and applied through setCoupons.
                    if (!"0".equals(rtnMsg.getMsg())) {
                        ll_coupons.setVisibility(View.VISIBLE);
                        ll_actual.setVisibility(View.GONE);
                        List<MyCoupons> myCouponses = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<MyCoupons>>() {
                        }.getType());
                        if (myCouponses != null && myCouponses.size() > 0) {
                            myCoupons = myCouponses.get(0);
                            setCoupons();
                        }
                    } else {
                        ll_coupons.setVisibility(View.GONE);
                        ll_actual.setVisibility(View.GONE);
                    }
                }
                dismissProgressDialog();
                break;
            case 10: // 查询银行卡
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                // A failed reply and a missing card both lead to the bind-card prompt.
                if ("1".equals(rtnMsg.is())) {
                    bindBankCard = gson.fromJson(gson.toJson(rtnMsg.getData()), BindBankCard.class);
                    if (bindBankCard != null) {
                        setBankCard(bindBankCard);
                    } else {
                        // 提示要绑定银行卡
                        popBindBank();
                    }
                } else {
                    // 提示要绑定银行卡
                    popBindBank();
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void getOrder(String input) {
        note = et_note.getText().toString();
        if (TextUtils.isEmpty(note)) {
            // A default remark is used when the note field is empty.
            note = "扫码付款";
        }
        String orderMoney;
        // orderMoney is always the undiscounted amount; the discount goes to the server only as
        // the coupon id.
        if (paymentInfo != null && !TextUtils.isEmpty(paymentInfo.amount)) {
            orderMoney = paymentInfo.amount;
        } else {
            orderMoney = et_money.getText().toString();
        }
        if (!TextUtils.isEmpty(paymentInfo.orderId)) {
            if (surePayWay.needBank == 0) {
                showProgressDialog(this, loadingStr, false);
                RequestData.addPayOrderWhenShopping(1, Md5Utils.encryptH(input), paymentInfo.loginName, orderMoney, lng,
                        lat, note, surePayWay.payWay, "", 0, 1, "", paymentInfo.orderId, this);
            } else {
                if (!TextUtils.isEmpty(input) && bindBankCard != null && !TextUtils.isEmpty(orderMoney) && surePayWay != null) {
                    showProgressDialog(this, loadingStr, false);
                    RequestData.addPayOrderWhenShopping(1, Md5Utils.encryptH(input), paymentInfo.loginName, orderMoney, lng,
                            lat, note, surePayWay.payWay, bindBankCard.cardNo, 0, 1, "", paymentInfo.orderId, this);
                } else {
                    ToastUtil.showToast(PaymentActivity.this, "支付信息有误");
                }
            }
        } else {
            if (myCoupons != null) {
                if (surePayWay.needBank == 0) {
                    showProgressDialog(this, loadingStr, false);
                    RequestData.addPayOrderWhenShopping(1, Md5Utils.encryptH(input), paymentInfo.loginName, orderMoney, lng,
                            lat, note, surePayWay.payWay, "", 1, 0, "" + myCoupons.id, "", this);
                } else {
                    if (!TextUtils.isEmpty(input) && bindBankCard != null && !TextUtils.isEmpty(orderMoney) && surePayWay != null) {
                        showProgressDialog(this, loadingStr, false);
                        RequestData.addPayOrderWhenShopping(1, Md5Utils.encryptH(input), paymentInfo.loginName, orderMoney, lng,
                                lat, note, surePayWay.payWay, bindBankCard.cardNo, 1, 0, "" + myCoupons.id, "", this);
                    } else {
                        ToastUtil.showToast(PaymentActivity.this, "支付信息有误");
                    }
                }
            } else {
                if (surePayWay.needBank == 0) {
                    showProgressDialog(this, loadingStr, false);
                    RequestData.addPayOrderWhenShopping(1, Md5Utils.encryptH(input), paymentInfo.loginName, orderMoney,
                            lng, lat, note, surePayWay.payWay, "", 0, 0, "", "", this);
                } else {
                    if (!TextUtils.isEmpty(input) && bindBankCard != null && !TextUtils.isEmpty(orderMoney) && surePayWay != null) {
                        showProgressDialog(this, loadingStr, false);
                        RequestData.addPayOrderWhenShopping(1, Md5Utils.encryptH(input), paymentInfo.loginName, orderMoney,
                                lng, lat, note, surePayWay.payWay,
                                bindBankCard.cardNo, 0, 0, "", "", this);
                    } else {
                        ToastUtil.showToast(PaymentActivity.this, "支付信息有误");
                    }
                }
            }
        }
    }

    /**
     * Balance payment, request type 2: the same three branches as getOrder, but with PAY_WAY_YUE
     * and no card. For a typed amount, actualMoney is set to the typed text, and case 2 later
     * reports that value to paySuccess.
     */
    @Override
    public void payByYuE(String inputPsw) {
        super.payByYuE(inputPsw);
        note = et_note.getText().toString();
        if (TextUtils.isEmpty(note)) {
            note = "扫码付款";
        }
        String orderMoney;
        if (paymentInfo != null && !TextUtils.isEmpty(paymentInfo.amount)) {
            orderMoney = paymentInfo.amount;
        } else {
            orderMoney = et_money.getText().toString();
            actualMoney = orderMoney;
        }
        showProgressDialog(this, loadingStr, false);
        if (!TextUtils.isEmpty(paymentInfo.orderId)) {
            RequestData.addPayOrderWhenShopping(2, Md5Utils.encryptH(inputPsw),
                    paymentInfo.loginName, orderMoney, lng, lat, note,
                    ConstantsResult.PAY_WAY_YUE, "", 0, 1, "", paymentInfo.orderId, this);
        } else {
            if (myCoupons != null) {
                RequestData.addPayOrderWhenShopping(2, Md5Utils.encryptH(inputPsw),
                        paymentInfo.loginName, orderMoney, lng, lat, note,
                        ConstantsResult.PAY_WAY_YUE, "", 1, 0, "" + myCoupons.id, "", this);
            } else {
                RequestData.addPayOrderWhenShopping(2, Md5Utils.encryptH(inputPsw),
                        paymentInfo.loginName, orderMoney, lng, lat, note,
                        ConstantsResult.PAY_WAY_YUE, "", 0, 0, "", "", this);
            }
        }
    }

    /**
     * Coupons are requested only when there is no orderId, which matches getOrder and payByYuE
     * sending no coupon id in that case.
     */
    public void getUserCoupon() {
        if (TextUtils.isEmpty(paymentInfo.orderId)) {
            showProgressDialog(this, loadingStr, false);
            RequestData.listMerchantCouponAvailable(3, paymentInfo.loginName, paymentInfo.amount, 0, 1, this);
        }
    }

    /**
     * Subtracts the coupon from old_money. Example: "100" with cMoney 20 gives "80.0"; a coupon of
     * 100 or more gives "0". An unparsable old_money also gives "0".
     */
    private void setCoupons() {
        if (myCoupons != null) {
            ll_coupons.setVisibility(View.VISIBLE);
            ll_actual.setVisibility(View.VISIBLE);
            tv_actual.setVisibility(View.VISIBLE);
            try {
                tv_coupons.setText("优惠金额" + myCoupons.cMoney + "元");
                actualMoney = old_money;
                if (money != null && !"".equals(money) && ((Double.valueOf(old_money) - myCoupons.cMoney) > 0)) {
                    actualMoney = String.valueOf(Double.valueOf(Double.valueOf(old_money) - myCoupons.cMoney));
                    tv_actual.setText(actualMoney + "元");
                } else {
                    actualMoney = "0";
                    tv_actual.setText("0" + "元");
                }
            } catch (Exception e) {
                actualMoney = "0";
                tv_actual.setText(0 + "元");
            }
        } else {
            myCoupons = null;
            ll_coupons.setVisibility(View.VISIBLE);
            ll_actual.setVisibility(View.GONE);
            tv_coupons.setText(getResources().getString(R.string.homepage_sweep_yard_payment_coupons_hint));
        }
    }
}
