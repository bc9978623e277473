/*
 * Collects a coupon's name, discount amount and minimum spend and submits them as a new merchant
 * coupon. Each value is edited on GlobalEditInputMerchantCouponActivity. Each row launches that
 * editor with one code used as both the input_type extra and the request code (119, 121, 122).
 * onActivityResult stores the returned input and calls setState, which enables the sure button
 * only when the form is complete and consistent. A successful submission sets
 * MERCHANT_COUPON_ADD_SUCCESS as the result, which the coupon list uses to reload, and leaves the
 * screen.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.math.BigDecimal;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加优惠券
 */
@ContentView(R.layout.global_activity_my_merchant_coupons_add)
public class MyMerchantCouponsAddActivity extends BaseActivity implements IXutilsBack {
    @ViewInject(R.id.tv_c_name)
    private TextView tv_c_name;
    @ViewInject(R.id.tv_c_money)
    private TextView tv_c_money;
    @ViewInject(R.id.tv_least_amount)
    private TextView tv_least_amount;

    /**
     * Raw values as entered. The money TextViews also show a yuan suffix, so these fields, not the
     * labels, are the values that get parsed and sent.
     */
    String cName;
    String cMoney;
    String leastAmount;

    @Event(R.id.ll_c_name)
    private void onCNameClick(View view) {
        Intent intent = new Intent(this, GlobalEditInputMerchantCouponActivity.class);
        intent.putExtra("input_type", 119);
        // The current value is passed so the editor starts from it; it is null before the first
        // edit.
        intent.putExtra("input", cName);
        startActivityForResult(intent, 119);
    }

    @Event(R.id.ll_c_money)
    private void onCMoneyClick(View view) {
        Intent intent = new Intent(this, GlobalEditInputMerchantCouponActivity.class);
        intent.putExtra("input_type", 121);
        intent.putExtra("input", cMoney);
        startActivityForResult(intent, 121);
    }

    @Event(R.id.ll_least_amount)
    private void onLeastAmountClick(View view) {
        Intent intent = new Intent(this, GlobalEditInputMerchantCouponActivity.class);
        intent.putExtra("input_type", 122);
        intent.putExtra("input", leastAmount);
        startActivityForResult(intent, 122);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of MERCHANT_COUPON_ADD_SUCCESS is applied. The request code then picks
        // which field the returned input fills.
        if (resultCode == ConstantsResult.MERCHANT_COUPON_ADD_SUCCESS) {
            String input = data.getStringExtra("input");
            switch (requestCode) {
                case 119:
                    tv_c_name.setText(input);
                    cName = input;
                    break;
                case 121:
                    tv_c_money.setText(input + getResources().getString(R.string.global_yuan));
                    cMoney = input;
                    break;
                case 122:
                    tv_least_amount.setText(input + getResources().getString(R.string.global_yuan));
                    leastAmount = input;
                    break;
            }
            setState();
        }
    }

    private void setState() {
        // Emptiness is checked on the displayed text, and all three must be filled before the
        // amounts are compared.
        if (TextUtils.isEmpty(tv_c_name.getText().toString()) || TextUtils.isEmpty(tv_c_money.getText().toString()) || TextUtils.isEmpty(tv_least_amount.getText().toString())) {
            tv_sure.setEnabled(false);
        } else {
            BigDecimal cMoneyInt = new BigDecimal(cMoney);
            BigDecimal leastAmountInt = new BigDecimal(leastAmount);
            // The two compareTo checks together reject a coupon amount at or above the minimum
            // spend. Amount 5 with minimum 5 gives 0 and shows the error; 5 with minimum 20 gives
            // -1 and enables submit.
            if (cMoneyInt.compareTo(leastAmountInt) == 1 || cMoneyInt.compareTo(leastAmountInt) == 0) {
                setError(tv_least_amount, "优惠券最低消费金额必须高于优惠金额！");
                tv_sure.setEnabled(false);
            } else {
                // Clears both error marks once the pair is valid.
                setErrorGone(tv_c_money);
                setErrorGone(tv_least_amount);
                tv_sure.setEnabled(true);
            }
        }
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("添加优惠券");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Event(R.id.tv_sure)
    private void onSureClick(View view) {
        showProgressDialog(this, loadingStr, false);
        // Sends the stored raw strings with tag 0. This button is enabled only through setState.
        RequestData.addMerchantCoupon(0, cName, cMoney, leastAmount, this);
    }

    @Override
    public void onXutilsError(int type, String str) {
        switch (type) {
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
                ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // Returns the incoming intent with MERCHANT_COUPON_ADD_SUCCESS so that
                    // MyMerchantCouponActivity.onActivityResult reloads its list.
                    setResult(ConstantsResult.MERCHANT_COUPON_ADD_SUCCESS, getIntent());
                    goHome(ibn_left);
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
        }
    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
    }
}
