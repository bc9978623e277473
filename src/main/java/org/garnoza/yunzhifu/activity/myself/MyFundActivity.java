/*
 * Shows the user's available cash and cloud-currency totals and lets them start an unlock payment.
 * getData fetches the totals as request 0, and onXutilsSuccess stores them in fundModel and fills
 * the two figures. Tapping a total opens MyFundListActivity with FUND_TYPE 1 for cash or 2 for
 * cloud currency. Tapping a lock item records it in the type field, relabels tv_lock and shows a
 * PopLock detail. The lock view opens a PopPayFund password popup whose confirm sends request 1
 * with that type, the hashed password and the inherited lng and lat.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.BaseLocationActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.FundModel;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.PopLock;
import org.garnoza.yunzhifu.rewrite.popwindow.PopPayFund;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_fund)
public class MyFundActivity extends BaseLocationActivity implements IXutilsBack {
    @ViewInject(R.id.tv_money)
    public TextView tv_money;//资金可用金额
    @ViewInject(R.id.tv_cloud_currency)
    public TextView tv_cloud_currency;//资金可用云币
    @ViewInject(R.id.tv_lock_money)
    public TextView tv_lock_money;//解锁金额
    @ViewInject(R.id.tv_lock_cloud_currency)
    public TextView tv_lock_cloud_currency;//解锁云币

    @ViewInject(R.id.iv_lock)
    public ImageView iv_lock;//解锁图片
    @ViewInject(R.id.tv_lock)
    public TextView tv_lock;//解锁金额
    @ViewInject(R.id.ll_cloud_currency)
    public LinearLayout ll_cloud_currency;//云币整个号码，点击后进入云币列表
    @ViewInject(R.id.ll_money)
    public LinearLayout ll_money;//金额整个号码，点击后进入金额列表

    FundModel fundModel;

    public PopPayFund inputPopFund;// 解锁支付
    public PopLock inputPopFundDetail;// 详情
    /**
     * Selects which asset the unlock popup and payment request act on; it starts as LOCK_MONEY and
     * is changed only by the two lock-item taps.
     */
    int type = ConstantsResult.LOCK_MONEY;

    /**
     * Before the first successful fetch nothing is written. Only cashAll and cloudAll are shown,
     * each via String.valueOf.
     */
    private void setFundModel(){

        if(fundModel !=null){

            tv_money.setText(String.valueOf(fundModel.cashAll));
            tv_cloud_currency.setText(String.valueOf(fundModel.cloudAll));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Detached copy of the layout, passed as the anchor view to showAtLocation for both
        // popups.
        parent = getLayoutInflater().inflate(R.layout.global_activity_fund, null);
        initValue();
        initEvent();
        getData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.my_fund1));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event({R.id.global_top_left_ibn})
    private void onReturnClick(View view) {
        goHome(view);
    }
    /**
     * Opens the password popup for the currently selected type.
     */
    @Event(2131624545)
    private void onLockClick(View view) {
        popPswFund();
    }
    @Event({R.id.ll_money})
    private void onMoneyClick(View view) {
        //跳转到列表界面
        Intent i = new Intent(MyFundActivity.this,MyFundListActivity.class);
        // 1 selects the cash list; the cloud-currency tap below passes 2.
        i.putExtra(ConstantsResult.FUND_TYPE,1);
        startActivity(i);
    }

    @Event({R.id.ll_cloud_currency})
    private void onCloudCurrencyClick(View view) {
        //跳转到列表界面
        Intent i = new Intent(MyFundActivity.this,MyFundListActivity.class);
        i.putExtra(ConstantsResult.FUND_TYPE,2);
        startActivity(i);
    }

    @Event({R.id.tv_lock_money})
    private void onLockMoneyClick(View view) {
        //弹框显示解锁金额
        popFundDetail(ConstantsResult.LOCK_MONEY);
        // PopLock gets the constant directly, so setting the field afterwards does not change what
        // it shows; the field matters for the next password popup and payment request.
        type = ConstantsResult.LOCK_MONEY;
        tv_lock.setText(getResources().getString(R.string.my_fund_lock_money));
    }

    @Event({R.id.tv_lock_cloud_currency})
    private void onLockCloudCurrencyClick(View view) {
        //弹框显示解锁云币
        popFundDetail(ConstantsResult.LOCK_CLOUD_CURRENCY);
        type = ConstantsResult.LOCK_CLOUD_CURRENCY;
        tv_lock.setText(getResources().getString(R.string.my_fund_lock_cloud_currency));
    }

    @Override
    public void onXutilsError(int type, String info) {

        // Here type is the request tag and shadows the field. Only a failed unlock (1) clears the
        // password and reopens its popup; every error then closes the dialog and toasts the
        // message.
        switch (type){
            case 1:
                clearPwd();
                break;


        }
        dismissProgressDialog();
        ToastUtil.showToast(this, info);
    }

    @Override
    public void onXutilsSuccess(int type, String info) {

        ReturnMsg rtnMsg;
        switch (type){
            case 0:
                rtnMsg = gson.fromJson(info, ReturnMsg.class);
                if("1".equals(rtnMsg.is())){
                    fundModel = gson.fromJson(gson.toJson(rtnMsg.getData()),FundModel.class);
                    setFundModel();
                } else {

                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 1:
                rtnMsg = gson.fromJson(info,ReturnMsg.class);
                // On success the popup closes and getData reloads the totals; on failure the
                // password is cleared for another try.
                if("1".equals(rtnMsg.is())){//关闭弹框
                    inputPopFund.dismiss();
                    ToastUtil.showToast(this,rtnMsg.getMsg());
                    getData();//刷新数据
                } else {
                    clearPwd();
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;


        }
    }

    /**
     * 获取界面数据
     */
    public void getData(){
        showProgressDialog(this, loadingStr, false);
        RequestData.getFundAll(0, this);
    }

    @Override
    public void clearPwd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (inputPopFund != null) {
                    if(!inputPopFund.isShowing()){
                        popPswFund();
                    }
                    inputPopFund.clearInput();
                    DisplayUtil. showInputMethodPop(MyFundActivity.this);
                }
            }
        });
    }

    /**
     * Builds the password popup once, passing fundModel and the current type. Later calls only
     * reset it to the current type, so fundModel is not passed again.
     */
    public void popPswFund() {
        DisplayUtil.hindInputMethod(ibn_left, this);
        if (inputPopFund == null) {
            inputPopFund = new PopPayFund(this, fundModel,type, new PopPayFund.IChoicePop() {
                @Override
                public void onItemSure(String money, String input) {
                    // The input is cleared before the request is sent. The password goes out only
                    // in the form Md5Utils.encryptH returns, and the reply arrives as request type
                    // 1.
                    inputPopFund.clearInput();
                    RequestData.addPayOrderWhenFund(1, Md5Utils.encryptH(input),
                            lng, lat, type, money, 0, MyFundActivity.this);
                }
            });
        } else {
            inputPopFund.reset(type);
        }
        inputPopFund.setFocusable(true);
        inputPopFund.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Each setSoftInputMode call sets the mode, so ADJUST_RESIZE is the one in effect when the
        // popup shows.
        inputPopFund.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, shown or hidden.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        inputPopFund.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * The type parameter shadows the field. The popup is created once and only reset on later
     * opens.
     */
    public void popFundDetail(int type) {
        DisplayUtil.hindInputMethod(ibn_left, this);
        if (inputPopFundDetail == null) {
            inputPopFundDetail = new PopLock(this,type);
        } else {
            inputPopFundDetail.reset(type);
        }
        inputPopFundDetail.setFocusable(true);
        inputPopFundDetail.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
