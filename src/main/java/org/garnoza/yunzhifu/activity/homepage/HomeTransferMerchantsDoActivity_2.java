/*
 * Two payment screens: one pays a fixed amount to a merchant, optionally with a coupon, and one
 * files a withdrawal to a bank card. The amount comes from the launching intent and cannot be
 * edited. On creation it asks the server for the first available coupon and shows the discounted
 * amount. The picked coupon is then passed with whichever payment request runs: balance, bank card
 * or a method that needs no card. Each request carries an integer type code that comes back in
 * onXutilsSuccess or onXutilsError. That code is how each response is matched to its request.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeTransferMerchantsDoActivity_2 extends HomeTransferDoActivity_2 implements
        IXutilsBack,IChoicePop{
    @ViewInject(R.id.ll_money)
    public LinearLayout ll_money;
    @ViewInject(R.id.view_money)
    private View view_money;
    @ViewInject(R.id.ll_coupons)
    private LinearLayout ll_coupons;
    @ViewInject(R.id.ll_actual)
    private LinearLayout ll_actual;
    @ViewInject(R.id.tv_coupons)
    private TextView tv_coupons;
    @ViewInject(R.id.tv_actual)
    private TextView tv_actual;

    @Override
    public void checkBindBankCard() {
        // The BANKCARDPAY flag opens the card list in pay mode, and the chosen card comes back
        // under TO_PAY_BINK_CARD.
        Intent intent=new Intent(this, PayBankCardListActivity.class);
        intent.putExtra(ConstantsResult.BANKCARDPAY, true);
        startActivityForResult(intent, ConstantsResult.TO_PAY_BINK_CARD);
    }

    @Override
    public void initValue() {
        super.initValue();

        // The parent's initValue runs first, so these lines override the title, back button and
        // merchant number it set up.
        tv_title.setText(getResources().getString(R.string.homepage_transfer_merchant));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(
                R.drawable.global_return_btn_bg_selector));
        tv_num.setVisibility(View.VISIBLE);

        // The avatar path is joined to BASE_URL with a slash, so picIndex is expected to be a
        // relative path.
        Xutils3.getImage(my_info_head, imageOptions, IConstants.UrlAds.BASE_URL+"/"+merchantsInfo.picIndex);
        tv_sure.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The amount is fixed by the caller; the field is made unfocusable so the coupon discount
        // and the charged amount always start from this value.
        money = getIntent().getStringExtra(ConstantsResult.PROCEEDS_MONEY);
        et_money.setText(money);
        et_money.setFocusable(false);
        et_money.setFocusableInTouchMode(false);
        ll_actual.setVisibility(View.GONE);
        tv_actual.setText(money+"元");
        // The coupon lookup needs the merchant's loginName, so it only runs when merchant info is
        // present.
        if(merchantsInfo!=null){
            tv_name.setText(merchantsInfo.mName);
            tv_num.setText(merchantsInfo.mNum);
            getUserCoupon();
        }
    }

    @Override
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Request code 0 is routed back to onXutilsSuccess, where this class ignores it and leaves
        // handling to the parent.
        RequestData.getPayWayListWhenBuy(0,this);
    }

    @Override
    public void getDefaultBankCard() {
        showProgressDialog(this, loadingStr, false);
        // Code 10 identifies the default-card response, which this class passes to the parent's
        // handler.
        RequestData.getDefault(10,this);
    }

    @Override
    public void getOrder(String input) {
        // An empty note is replaced with the transfer label before any request is built.
        if (TextUtils.isEmpty(note)){
            note=getResources().getString(R.string.homepage_transfer);
        }
        money=StringUtils.decimalFormat(et_money.getText().toString());

        // With a coupon, the request sends flag 1 and the coupon id; without one it sends flag 0
        // and id 0L. Otherwise the two branches are the same.
        if(myCoupons!=null) {
            // needBank 0 means the payment method needs no card, so the card, input and amount are
            // not checked on this path.
            if (surePayWay.needBank==0) {
                showProgressDialog(this, loadingStr, false);
                RequestData.addPayOrderWhenShoppingWithoutBank(1,Md5Utils.encryptH(input),money,
                        surePayWay.payWay,lng,lat,merchantsInfo.loginName,note,1,myCoupons.id,"",this);
            } else if (!TextUtils.isEmpty(input) && bindBankCard != null && !TextUtils.isEmpty(money) && surePayWay!=null){
                showProgressDialog(this, loadingStr, false);
                RequestData.addPayOrderWhenShoppingWithBank(1,Md5Utils.encryptH(input),bindBankCard.cardNo,money,
                        surePayWay.payWay,lng,lat,merchantsInfo.loginName,note,1,myCoupons.id,"",this);
            }else{
                ToastUtil.showToast(this, "支付信息有误");
            }
        }else{

            if (surePayWay.needBank==0) {
                showProgressDialog(this, loadingStr, false);
                RequestData.addPayOrderWhenShoppingWithoutBank(1,Md5Utils.encryptH(input),money,
                        surePayWay.payWay,lng,lat,merchantsInfo.loginName,note,0,0L,"",this);
            } else if (!TextUtils.isEmpty(input) && bindBankCard != null && !TextUtils.isEmpty(money) && surePayWay!=null){
                showProgressDialog(this, loadingStr, false);
                RequestData.addPayOrderWhenShoppingWithBank(1,Md5Utils.encryptH(input),bindBankCard.cardNo,money,
                        surePayWay.payWay,lng,lat,merchantsInfo.loginName,note,0,0L,"",this);
            }else{
                ToastUtil.showToast(this, "支付信息有误");
            }
        }
    }

    @Override
    public void payByYuE(String inputPsw) {
        super.payByYuE(inputPsw);
        if (TextUtils.isEmpty(note)){
            note="转账";
        }
        // The amount is read again from the field and passed through decimalFormat, so the balance
        // request sends the same formatted amount as a card payment.
        money= StringUtils.decimalFormat(et_money.getText().toString());

        showProgressDialog(this, loadingStr, false);

        if (TextUtils.isEmpty(note)){
            note=getResources().getString(R.string.homepage_transfer);
        }
        showProgressDialog(this, loadingStr, false);
        // Request code 2 marks a balance payment; the coupon flag and id follow the same 1/id or
        // 0/0L rule as getOrder.
        if(myCoupons!=null) {
            RequestData.addPayOrderWhenShoppingByCashBalance(
                    2, Md5Utils.encryptH(inputPsw),merchantsInfo.loginName,money,lng,lat,note,1,myCoupons.id,"",this);
        }else{
            RequestData.addPayOrderWhenShoppingByCashBalance(
                    2, Md5Utils.encryptH(inputPsw),merchantsInfo.loginName,money,lng,lat,note,0,0L,"",this);
        }
    }

    public void getUserCoupon() {
        showProgressDialog(this, loadingStr, false);
        // Code 3 routes the response to the coupon case in onXutilsSuccess; the amount is sent so
        // the server can filter coupons by it.
        RequestData.listMerchantCouponAvailable(3,merchantsInfo.loginName,money
                ,0,1,this);
    }

    @Override
    public void onXutilsError(int type, String str) {
        super.onXutilsError(type, str);
        switch (type) {
            default:
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String str) {
        super.onXutilsSuccess(type, str);
        switch (type) {
            case 0:
                break;
            // A message of "0" means the merchant has no usable coupon, so both the coupon row and
            // the actual-amount row are hidden.
            case 3:
                ReturnMsg rtnMsg3 = gson.fromJson(str, ReturnMsg.class);
                if("1".equals(rtnMsg3.is())){
                    if(!"0".equals(rtnMsg3.getMsg())){
                        ll_coupons.setVisibility(View.VISIBLE);
                        ll_actual.setVisibility(View.GONE);
                        // The data field is turned back into JSON and parsed again as a typed
                        // list, because getData returns an untyped object.
                        List<MyCoupons> myCouponses= gson.fromJson(gson.toJson(rtnMsg3.getData()),
                                new TypeToken<List<MyCoupons>>() {}.getType());
                        if (myCouponses != null&& myCouponses.size()>0) {
                            // The first coupon in the list is applied by default; the user can
                            // change it later through the coupon row.
                            myCoupons=myCouponses.get(0);
                            setCoupons();
                        }
                    }else{
                        ll_coupons.setVisibility(View.GONE);
                        ll_actual.setVisibility(View.GONE);
                    }
                }
                dismissProgressDialog();
                break;
            default:
                break;

        }
    }

    /**
     * 选择优惠券
     *
     * @param view
     */
    @Event(R.id.ll_coupons)
    private void onCouponsnClick(View view) {
        Intent intent = new Intent(this, HomePageCloudCouponWithmNumListActivity.class);
        // The merchant's loginName and the amount go to the coupon list so it can show only
        // coupons that fit this payment.
        intent.putExtra("id", merchantsInfo.loginName);
        intent.putExtra(ConstantsResult.PROCEEDS_MONEY, money);
        startActivityForResult(intent, ConstantsResult.TO_MY_COUPONS);
    }

    @Event(R.id.btn_cancel)
    private void onCancelClick(View view) {
        // Clearing the coupon puts the hint text back and hides the actual amount, so the next
        // order is sent with coupon flag 0.
        myCoupons=null;
        ll_coupons.setVisibility(View.VISIBLE);
        ll_actual.setVisibility(View.GONE);
        tv_coupons.setText(getResources().getString(R.string.homepage_sweep_yard_payment_coupons_hint));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with TO_MY_COUPONS_SUCCESS carries a coupon; any other result leaves the
        // current selection as it is.
        if (requestCode == ConstantsResult.TO_MY_COUPONS && resultCode == ConstantsResult.TO_MY_COUPONS_SUCCESS) {
            myCoupons=(MyCoupons)data.getSerializableExtra(ConstantsResult.MY_COUPONS);
            setCoupons();

        }
    }
    private void setCoupons(){
        if(myCoupons!=null){
            ll_coupons.setVisibility(View.VISIBLE);
            ll_actual.setVisibility(View.VISIBLE);
            tv_actual.setVisibility(View.VISIBLE);
            try {
                tv_coupons.setText("优惠金额" + myCoupons.cMoney + "元");
                actualMoney=money;
                // The actual amount is the amount minus the coupon value. For example, 100 with a
                // coupon of 20 shows the formatted 80. If the coupon covers the whole amount, as
                // with 100 and 120, it shows 0.
                if(money!=null&&!"".equals(money)&&(Double.valueOf(money)-myCoupons.cMoney)>0.00){
                    actualMoney=StringUtils.decimalFormat(String.valueOf(Double.valueOf(money)-myCoupons.cMoney));
                    tv_actual.setText(actualMoney+"元");
                }else{
                    actualMoney="0";
                    tv_actual.setText("0元");
                }
            }catch (Exception e){
                // If the amount cannot be parsed as a number, the actual amount falls back to "0"
                // rather than crashing the screen.
                actualMoney="0";
                tv_actual.setText("0元");
            }
        }else{
            myCoupons=null;
            ll_coupons.setVisibility(View.VISIBLE);
            ll_actual.setVisibility(View.GONE);
            tv_coupons.setText(getResources().getString(R.string.homepage_sweep_yard_payment_coupons_hint));
        }
    }
}
