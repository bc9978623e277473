/*
 * Shared base for red packet sending screens, layered on HomePayBaseActivity's payment flow.
 * onCreate switches the app-wide pay type to red packet and reads the recipient from the "id"
 * extra. A tap on rl_do reads the amount and remark. On the first tap it fetches the payment ways
 * (type 0); after that it goes straight to the password popup. Replies for a card payment (type 1)
 * dispatch to a channel by payWay. A balance payment (type 2) hands the created order back to the
 * calling screen. Type 10 loads the default bank card or prompts the user to bind one.
 */
package org.garnoza.yunzhifu.activity.im;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.homepage.HomePayBaseActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.CheckTwoLinesPop;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RedBagNormalBaseActivity extends HomePayBaseActivity implements IXutilsBack, CheckTwoLinesPop.ICheckPopImp {


    @ViewInject(R.id.et_remark)
    public EditText et_remark;
    @ViewInject(R.id.tv_money)
    public TextView tv_money;
    @ViewInject(R.id.rl_do)
    public RelativeLayout rl_do;

    public CheckTwoLinesPop checkTwoLinesPop;

    String loginName;
    @ViewInject(R.id.et_money)
    public EditText et_money;
    public String note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they are already in place while the
        // parent's onCreate runs.
        MyApplication._instance.payType = ConstantsResult.PAY_TYPE_REDBAG;
        isRedBag = true;
        super.onCreate(savedInstanceState);
        // The "id" extra holds a jid; the part kept by splitJidAndServer becomes loginName, which
        // is sent as the recipient when paying.
        loginName = XMPPHelper.splitJidAndServer(getIntent().getStringExtra("id"));
        initValue();
        initEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.red_bag));
        //left
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("我的红包");
    }

    @Override
    public void getData() {

    }

    public void initEvent() {
        super.initEvent();
        et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the amount field gains focus and holds text, the cursor moves to the end,
                // so typing appends to the amount.
                if (hasFocus && !TextUtils.isEmpty(et_money.getText().toString())) {
                    et_money.setSelection(et_money.getText().toString().length());
                }
            }
        });
    }

    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View v) {
        this.goHome(v);
    }

    @Event(R.id.tv_right)
    private void onMyRedBagClick(View v) {
        // The keyboard is hidden first. The popup is created once and reused on later taps.
        DisplayUtil.hindInputMethod(tv_title, this);
        if (null == checkTwoLinesPop) {
            checkTwoLinesPop = new CheckTwoLinesPop(this, this, "收到的红包", "发出的红包");
        }
        checkTwoLinesPop.setFocusable(true);
        checkTwoLinesPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Event(R.id.rl_do)
    private void onDoClick(View v) {
        // The amount comes from tv_money with the currency prefix removed, not from et_money. For
        // example, prefix plus "12.5" gives "12.5". With RedBagNormalActivity's watcher, an empty
        // field shows "0.0" rather than an empty string.
        money = tv_money.getText().toString().replace(getResources().getString(R.string.global_rmb), "");
        note = et_remark.getText().toString();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast(this, getResources().getString(R.string.homepage_transfer_account_money_hint));
        } else {
            if (TextUtils.isEmpty(note)) {
                // An empty remark is replaced by the remark hint text, so a note is always sent.
                note = getResources().getString(R.string.red_bag_remark_hint);
            }
            // While surePayWay is null, the payment ways are fetched first and the type 0 reply
            // opens the password popup. Otherwise the popup opens at once.
            if (null == surePayWay) {
                showProgressDialog(this, loadingStr, false);
                RequestData.getPayWayListWhenSendRedbag(0, this);
            } else {
                popPsw();
            }
        }
    }

    private void setVisibility(boolean visible, String content) {
        if (visible) {
            reload_ll.setVisibility(View.GONE);
            reload_tv.setText(content);
        } else {
            reload_ll.setVisibility(View.VISIBLE);
        }
    }

    public void getOrder(String type) {

    }

    public void getDefaultBankCard() {
        showProgressDialog(this, loadingStr, false);
        // Request type 10 routes the reply to case 10, which shows the card or the bind-card
        // prompt.
        RequestData.getDefault(10, this);
    }

    /**
     * Types 1 and 2 are the payment requests, so the entered password is cleared for a retry.
     * Every type closes the dialog and toasts the error.
     */
    public void onXutilsError(int type, String error) {
        switch (type) {
            case 1:
                clearPwd();
                break;
            case 2:
                clearPwd();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, error);
    }

    public void onXutilsSuccess(int type, String result) {


        switch (type) {
            case 0: {
                // Balance payment is selected before the reply is parsed, so it applies whatever
                // the server returns.
                setPayWayYuE();
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // A TypeToken is needed because a generic List type cannot be passed as a
                    // plain class.
                    List<PayWay> payWays = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<PayWay>>() {
                    }.getType());
                    // A null list opens no popup, but the dialog below is still closed.
                    if (payWays != null) {
                        setPayWay(payWays);
                        popPsw();
                    }

                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
            }
            break;
            case 10: {
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    bindBankCard = gson.fromJson(gson.toJson(rtnMsg.getData()), BindBankCard.class);
                    // A failed reply and a successful reply with no card both lead to the
                    // bind-card prompt.
                    if (bindBankCard != null) {//用银行卡支付
                        setBankCard(bindBankCard);
                    } else {//去绑定
                        popBindBank();
                    }
                } else {//去绑定
                    popBindBank();
                }
                dismissProgressDialog();
            }
            break;
            case 1: {
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    if (inputPop != null) {
                        inputPop.dismiss();
                    }

                    final PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(gson.toJson(rtnMsg.getData()), PayOrderWhenRecharge.class);

                    if (payOrderWhenRecharge != null) {
                        // The order's payWay picks the channel. A payWay matching none of these
                        // constants starts nothing, and only the dialog is closed.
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
                    // On failure, the password is cleared so the user must type it again.
                    clearPwd();
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            }
            case 2: {
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    if (inputPop != null) {
                        inputPop.dismiss();
                    }

                    final PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(gson.toJson(rtnMsg.getData()), PayOrderWhenRecharge.class);
                    // The created order is put into the intent under "id", the key
                    // RedBagMyActivity reads. It is returned with result code TO_RED_BAG_SUCCESS
                    // before goHome is called.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id", payOrderWhenRecharge);
                    getIntent().putExtras(bundle);
                    setResult(ConstantsResult.TO_RED_BAG_SUCCESS, getIntent());

                    goHome(ibn_left);
                } else {
                    clearPwd();
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
            }
            break;
        }
    }

    @Override
    public void onCheckBtn(int btnIndex) {
        // The popup is dismissed first. Choosing either entry, received or sent, triggers no
        // further action.
        if (null != checkTwoLinesPop && checkTwoLinesPop.isShowing()) {
            checkTwoLinesPop.dismiss();
        }
        switch (btnIndex) {
            case 0:
                break;
            case 1:
                break;
        }
    }
}
