/*
 * Lets the user buy some number of one merchant coupon and pay for them. onCreate sets the
 * app-wide pay type to coupons and requests the coupon's details by the "id" extra. A text watcher
 * keeps money equal to the coupon amount times the typed count. The confirm button checks the
 * count and opens the password popup. getOrder and payByYuE, which take the entered password, then
 * create either a bank or third-party order or a cash-balance payment. Every reply returns to
 * onXutilsSuccess or onXutilsError under the request code sent with it: 0 pay ways, 1 channel
 * order, 2 balance payment, 3 coupon detail, 10 default bank card.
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DateUtils;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description:优惠券购买
 */
@ContentView(R.layout.global_activity_home_coupons_buy)
public class HomeCouponsBuyActivity extends HomePayBaseActivity implements
        IXutilsBack, IChoicePop {

    /**
     * Total price for the current count; setCoupons and the text watcher write it together with
     * money.
     */
    @ViewInject(R.id.tv_all_money)
    public TextView tv_all_money;

    /**
     * Count of coupons to buy; its text is copied into num after each edit and again on confirm.
     */
    @ViewInject(R.id.et_buy_count)
    public EditText et_buy_count;

    //唯一标识
    long id;

    //优惠券数据
    MyCoupons myCoupons;

    //购买个数
    String num;

    //商家名字
    @ViewInject(R.id.tv_m_name)
    public TextView tv_m_name;

    //优惠券价值
    @ViewInject(R.id.tv_c_money)
    public TextView tv_c_money;

    //失效时间
    @ViewInject(R.id.tv_end_time)
    public TextView tv_end_time;

    /**
     * Shows the coupon's amount field, the same value setCoupons uses as one coupon's price in the
     * total.
     */
    @ViewInject(R.id.tv_cound)
    public TextView tv_cound;

    //最少使用金额
    @ViewInject(R.id.tv_leastamount)
    public TextView tv_leastamount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the pay type is already in place while the base activity's
        // own creation runs.
        MyApplication._instance.payType = ConstantsResult.PAY_TYPE_COUPONS;
        super.onCreate(savedInstanceState);
        // Coupon key used by the detail request and by every order request; it is 0 when the
        // launching intent has no "id" extra.
        id = getIntent().getLongExtra("id", 0);

        parent = getLayoutInflater().inflate(R.layout.global_activity_home_recharge, null);
        //初始化
        initValue();
        //初始化监听
        initEvent();

        //请求数据
        getCoupons();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("优惠券购买");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        // Moves the cursor past any text the count field already holds, so typing appends to it.
        if(!TextUtils.isEmpty(et_buy_count.getText().toString())) {
            et_buy_count.setSelection(et_buy_count.getText().toString().length());
        }

    }

    /*
    * 获取所有的支付方式
    * */
    @Override
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Request code 0 sends the pay-way list reply to case 0 of onXutilsSuccess.
        RequestData.getPayWayListWhenBuy(0, this);
    }

    /*
    * 获取默认的绑定银行卡
    * */
    @Override
    public void getDefaultBankCard() {
        showProgressDialog(this, loadingStr, false);
        // Request code 10 sends the reply to case 10, which shows the card or asks the user to
        // bind one.
        RequestData.getDefault(10, this);
    }

    @Override
    public void initEvent() {
        super.initEvent();

        et_buy_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                num = et_buy_count.getText().toString();
                // Recomputes the total after each edit, for example amount 5 and text "3" give
                // money 15. An empty field gives amount times 0.0, which is zero. Nothing changes
                // until the coupon detail has arrived. Long.valueOf throws NumberFormatException
                // for text that is not a whole number.
                if (!TextUtils.isEmpty(num) && myCoupons != null) {
                    money = String.valueOf(myCoupons.amount * Long.valueOf(num));
                    tv_all_money.setText(money);
                } else if (myCoupons != null) {
                    money = String.valueOf(myCoupons.amount * 0.0);
                    tv_all_money.setText(money);
                }
            }
        });
    }

    @Event(value = R.id.btn_sure)
    private void onSureClick(View view) {
        num = et_buy_count.getText().toString();
        // The count is read again here because the user may confirm without editing. An empty
        // count stops before the password popup.
        if (TextUtils.isEmpty(num)) {
            ToastUtil.showToast(this, "请输入购买数量！");
        } else {
            popPsw();
        }
    }


    @Override
    public void checkBindBankCard() {
        // Opens the card list in pay mode; the chosen card comes back through onActivityResult
        // under TO_PAY_BINK_CARD.
        Intent intent = new Intent(this, PayBankCardListActivity.class);
        intent.putExtra(ConstantsResult.BANKCARDPAY, true);
        startActivityForResult(intent, ConstantsResult.TO_PAY_BINK_CARD);
    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Override
    public void onXutilsError(int requestCode, String result) {
        // Codes 1 and 2 are the two payment requests, so their failures clear the entered password
        // for a retry. Every error still hides the dialog and shows the message.
        switch (requestCode) {
            case 1:
                clearPwd();
                break;
            case 2:
                clearPwd();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, result);
    }

    @Override
    public void onXutilsSuccess(int requestCode, String result) {
        switch (requestCode) {
            case 0://获得支付方式
                // Runs before the reply is parsed, so the balance option is set whatever the reply
                // says.
                setPayWayYuE();
                ReturnMsg rtnMsg0 = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg0.is())) {
                    // getData holds a loosely parsed structure, so it is serialized back to JSON
                    // and parsed again with a TypeToken to get a typed List<PayWay>.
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
            case 1://无要求支付完成后返回订单号
                ReturnMsg rtnMsg1 = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg1.is())) {
                    // On success the password popup is closed before the order goes to a channel.
                    if (null != inputPop) {
                        inputPop.dismiss();
                    }
                    PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(gson.toJson(rtnMsg1.getData()),
                            PayOrderWhenRecharge.class);
                    if (payOrderWhenRecharge != null) {
                        // Chooses the channel by payWay. Tonglian gets three separate fields, the
                        // others the whole order, and a value matching none of the six constants
                        // starts nothing.
                        if (payOrderWhenRecharge.payWay == ConstantsResult.PAY_WAY_TONGLIAN) {//通联
                            startPayTonglian(payOrderWhenRecharge.bankAccount, payOrderWhenRecharge.orderId, payOrderWhenRecharge.amount);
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
            case 2://余额支付完成后返回正确信息
                ReturnMsg rtnMsg2 = gson.fromJson(result, ReturnMsg.class);
                // money is the total as last computed, handed to paySuccess as the paid amount.
                if ("1".equals(rtnMsg2.is())) {
                    //支付成功
                    paySuccess(null, money);
                } else {
                    clearPwd();
                    ToastUtil.showToast(this, rtnMsg2.getMsg());
                }
                dismissProgressDialog();
                break;

            case 3://获得商家优惠券详情
                ReturnMsg rtnMsg3 = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg3.is())) {
                    if (null != inputPop) {
                        inputPop.dismiss();
                    }
                    // Replaces the coupon and redraws it. A failed reply leaves the earlier
                    // coupon, null at first, so the watcher still does nothing.
                    myCoupons = gson.fromJson(gson.toJson(rtnMsg3.getData()),
                            MyCoupons.class);
                    setCoupons();
                } else {
                    ToastUtil.showToast(this, rtnMsg3.getMsg());
                }
                dismissProgressDialog();
                break;

            case 10://查询默认银行卡
                ReturnMsg rtnMsg11 = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg11.is())) {
                    // A success reply with no data parses to null and is handled like a failure,
                    // by asking the user to bind a card.
                    bindBankCard = gson.fromJson(gson.toJson(rtnMsg11.getData()), BindBankCard.class);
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

    /*
    * 显示优惠券信息
    * */
    private void setCoupons() {
        // Fills the detail views and resets the total and money to one coupon's amount, whatever
        // the count field holds, until the next edit recomputes them.
        if (myCoupons != null) {
            tv_m_name.setText(myCoupons.mName);
            tv_c_money.setText(myCoupons.cMoney + "");
            tv_end_time.setText(DateUtils.getDateForYMDHMSS2(myCoupons.endTime));
            tv_cound.setText(myCoupons.amount + "");
            tv_leastamount.setText("消费满" + myCoupons.leastAmount + "元");
            tv_all_money.setText("" + myCoupons.amount);
            money = String.valueOf(myCoupons.amount);
        }

    }

    @Override
    public void getOrder(String psw) {
        // needBank 0 means the chosen way needs no card, so the order is created without one.
        // Otherwise the password, default card, count and pay way are checked first and the card
        // number is sent. Both branches use request code 1, pass the password through
        // Md5Utils.encryptH and send the inherited lng and lat.
        if (surePayWay.needBank == 0) {
            showProgressDialog(this, loadingStr, false);//id, num, payWay
            RequestData.addPayOrderWhenShoppingCouponWithoutBank(1, Md5Utils.
                    encryptH(psw), lng, lat, id, num, surePayWay.payWay, this);
        } else {
            if (TextUtils.isEmpty(psw) || bindBankCard == null || TextUtils.isEmpty(num) || surePayWay == null) {
                ToastUtil.showToast(this, "支付信息有误");
            } else {
                showProgressDialog(this, loadingStr, false);
                RequestData.addPayOrderWhenShoppingCouponWithBank(1, Md5Utils.encryptH(psw),
                        lng, lat, id, num, bindBankCard.cardNo, surePayWay.payWay, this);
            }
        }
    }

    @Override
    public void payByYuE(String psw) {
        // super runs first, then request code 2 pays from the cash balance with no pay way or
        // card.
        super.payByYuE(psw);
        showProgressDialog(this, loadingStr, false);
        RequestData.addPayOrderWhenShoppingCouponByCashBalance(2, Md5Utils.encryptH(psw),
                lng, lat, id, num, this);
    }

    /*
    * 通过优惠券主键获取优惠券详情
    * */
    public void getCoupons() {
        showProgressDialog(this, loadingStr, false);
        // Request code 3; case 3 fills myCoupons from the reply, and the total and both order
        // requests depend on it.
        RequestData.getMerchantCouponDetail(3, id, this);
    }

}
