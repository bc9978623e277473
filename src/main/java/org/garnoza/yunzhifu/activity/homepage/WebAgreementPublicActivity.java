/*
 * Shows a charity donation page in a WebView and handles payment for it through the payment base
 * class. onCreate sets the app-wide pay type to welfare and sets isRedBag before creating the
 * base. It then requests the page address under tag 11. payWelPare stores the chosen recipient and
 * amount. It fetches the pay-way list (tag 0) when none is chosen, then opens the password popup.
 * A balance payment goes out under tag 2, and on success the page's isPay script function is
 * called. A tag 1 reply is sent to the matching payment provider. Tag 10 fills in the default bank
 * card or asks the user to bind one.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * @desc:用户协议
 */
@ContentView(R.layout.global_activity_h5)
public class WebAgreementPublicActivity extends HomePayBaseActivity implements
        IXutilsBack {
    /**
     * Header and WebView fields are injected by xUtils from the layout. They shadow same-named
     * fields of the base class for code in this class.
     */
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;

    @ViewInject(R.id.global_goodinfo_web)
    private WebView web;
    @ViewInject(R.id.webprogressBar)
    private ProgressBar mProgressBar;

    /**
     * This is the page type from the "agreementtype" extra. Values 1 to 6 pick the title in
     * initValue.
     */
    private int areementTypr;
    /**
     * This is the recipient id stored by payWelPare. payByYuE refuses to pay while it is empty.
     */
    private String id;

    public TextView getTv_title() {
        return tv_title;
    }


    public void setTv_title(TextView tv_title) {
        this.tv_title = tv_title;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        //支付公益
        MyApplication._instance.payType=ConstantsResult.PAY_TYPE_WELFARE;
        // Both flags are set before super.onCreate, so they are already in place when the base
        // class's creation code runs.
        isRedBag=true;
        super.onCreate(savedInstanceState);
        areementTypr=getIntent().getIntExtra("agreementtype", 1);
        // The page address is requested with tag 11. The page loads only when that reply reaches
        // onXutilsSuccess.
        RequestData.getStaticUrl(11,areementTypr,this);

        parent = getLayoutInflater().inflate(R.layout.global_activity_h5,
                null);
        initValue();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the address reply may still be pending, so this mainly refreshes the
        // page when the user returns, for example from a payment screen.
        web.reload(); //刷新页面
    }
    /**
     * @MethodsName: initValue
     * @Description: 初始化数据
     */
    @Override
    public void initValue() {
        super.initValue();
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(
                R.drawable.global_return_btn_bg_selector));
        // The titles map the same way as the plain agreement screen. Type 5, the public benefit
        // title, is the one that matches this donation page. A type outside 1 to 6 leaves the
        // title unchanged.
        if(areementTypr==1){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_user));
        }else if(areementTypr==2){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_help));
        }else if(areementTypr==3){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_version));
        }else if(areementTypr==4){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_about));
        }else if(areementTypr==5){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_public_benefit));
        }else if(areementTypr==6){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_merchant));
        }


    }

    /**
     * @MethodsName: initEvent
     * @Description: 初始化监听事件
     */

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * @MethodsName: onReturnClick
     * @Description: 返回按钮点击事件
     * @param v
     */
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View v) {
        // Stepping back through the page's history comes before leaving the screen.
        if(web.canGoBack()){
            web.goBack();
        }else {
            goHome(v);
        }
    }

    /**<br>@MethodsName: onBtnClick<br>
     * @Description: 下一步按钮点击事件<br>
     * @param v<br>
     */
    @Event(R.id.global_top_profile_btn)
    private void onBtnClick(View v) {
        goHome(v);
    }


    @Override
    public void payWelPare(String churchId, String money) {
        super.payWelPare(churchId, money);
        this.money=money;
        this.id=churchId;
        if(surePayWay==null)
        {
            showProgressDialog(this, loadingStr, false);
            RequestData.getPayWayListWhenSendRedbag(0, this);
        }else {
            popPsw();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onXutilsError(int type, String e) {
        // Tags 1 and 2 are the payment replies. Their failures clear the typed password so the
        // user must enter it again. Every tag then closes the dialog and shows the error text.
        switch (type){
            case 1:
                clearPwd( );
                break;
            case 2:
                clearPwd( );
                break;
            default:
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, e);

    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        ReturnMsg rtnMsg;
        switch (type) {
            case 0:
                // 设置余额支付
                setPayWayYuE();
                rtnMsg=gson.fromJson(result,ReturnMsg.class);
                if("1".equals(rtnMsg.is())){
                    // The data is turned back into JSON and parsed as a list of PayWay. A null
                    // list sets nothing and opens no popup.
                    List<PayWay> payWays=(List<PayWay>) gson.fromJson(gson.toJson(rtnMsg.getData()),
                            new TypeToken<List<PayWay>>(){}.getType());
                    if(payWays!=null) {
                        setPayWay(payWays);
                        popPsw();
                    }
                }else{
                    ToastUtil.showToast(this,rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 1:
                //确认支付回调
                rtnMsg=gson.fromJson(result,ReturnMsg.class);
                if("1".equals(rtnMsg.is())){
                    // The password popup closes only on success. On failure it stays open with the
                    // password cleared.
                    if(inputPop!=null){
                        inputPop.dismiss();
                    }
                    PayOrderWhenRecharge payOrder=gson.fromJson(gson.toJson(rtnMsg.getData()),
                            PayOrderWhenRecharge.class);
                    if(payOrder!=null) {
                        // The order's payWay picks the provider: Tonglian takes separate account,
                        // order id and amount, and the others take the whole order. A payWay
                        // matching no constant starts nothing.
                        if(payOrder.payWay==ConstantsResult.PAY_WAY_TONGLIAN)
                        {
                            startPayTonglian(payOrder.bankAccount,payOrder.orderId,payOrder.amount);
                        }else if(payOrder.payWay==ConstantsResult.PAY_WAY_YIBAO) {
                            //易宝支付
                            startPayYibao(payOrder);
                        }else if(payOrder.payWay==ConstantsResult.PAY_WAY_ZHIFUBAO) {
                            //支付宝支付
                            startPayZhifubao(payOrder);
                        }else if(payOrder.payWay==ConstantsResult.PAY_WAY_WEIXIN) {
                            //微信支付
                            startPayWeixin(payOrder);
                        }else if(payOrder.payWay==ConstantsResult.PAY_WAY_YINSHENG) {
                            //银盛支付
                            startPayYinSheng(payOrder);
                        }else if(payOrder.payWay==ConstantsResult.PAY_WAY_ZHONGXIN) {
                            //中信支付
                            startPayZhongXin(payOrder);
                        }
                    }
                }else{
                    clearPwd();
                    ToastUtil.showToast(this,rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 2:
                // 余额支付回调
                rtnMsg=gson.fromJson(result,ReturnMsg.class);
                if("1".equals(rtnMsg.is())){
                    if(inputPop!=null){
                        inputPop.dismiss();
                    }
                    ToastUtil.showToast(this,rtnMsg.getMsg());
                    // 通知网页支付完成
                    StringBuffer strJs=new StringBuffer("javascript:");
                    strJs.append("isPay").append("('").append("')");
                    web.loadUrl(strJs.toString());
                }else{
                    clearPwd();
                    ToastUtil.showToast(this,rtnMsg.getMsg());
                }

                dismissProgressDialog();
                break;

            case 10:
                //获取银行卡
                rtnMsg=gson.fromJson(result,ReturnMsg.class);

                if("1".equals(rtnMsg.is())){
                    // A card in the reply is shown through setBankCard. Null data or a failed
                    // status both lead to popBindBank instead.
                    bindBankCard=gson.fromJson(gson.toJson(rtnMsg.getData()),
                            BindBankCard.class);
                    if(bindBankCard!=null) {
                        setBankCard(bindBankCard);

                    }else{
                        popBindBank();

                    }
                }else{
                    popBindBank();
                }
                dismissProgressDialog();
                break;
            case 11:
                rtnMsg=gson.fromJson(result,ReturnMsg.class);
                if("1".equals(rtnMsg.is())){
                    // As on the plain agreement screen, the "url" field is prefixed with BASE_URL
                    // before loading. This case does not close the dialog itself; the call after
                    // the switch does.
                    String url= JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");
                    //webview 设置
                    setWebSetting(web,mProgressBar,IConstants.UrlAds.BASE_URL+url);
                }else{
                    ToastUtil.showToast(this,rtnMsg.getMsg());
                }
                break;
        }
        // This runs after every case, so cases 0, 1, 2 and 10 close the dialog twice and case 11
        // once.
        dismissProgressDialog();
    }
    @Override
    public void getDefaultBankCard() {
        // The default card is fetched with tag 10, and the result is handled in onXutilsSuccess.
        showProgressDialog(this,loadingStr,false);
        RequestData.getDefault(10,  this);
    }
    @Override
    public void getOrder(String goods) {

    }
    @Override
    public void payByYuE(String inputPsw) {
        super.payByYuE(inputPsw);

        // The amount is checked before the recipient. If either is empty, the method stops with a
        // toast and sends no request.
        if(TextUtils.isEmpty(money)){
            ToastUtil.showToast(this,"请选择捐款金额！");
            return;
        }else if(TextUtils.isEmpty(id)){
            ToastUtil.showToast(this,"请选择捐款对象！");
            return;
        }
        showProgressDialog(this, loadingStr, false);
        // The password goes through Md5Utils.encryptH before it is sent, together with lng, lat,
        // amount and recipient id. The reply comes back as tag 2.
        RequestData.addPayOrderWhenDonate(2,Md5Utils.encryptH(inputPsw), lng, lat, money, id, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 键盘监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        // As in the other pages, the back key first walks the WebView's history and is consumed
        // while it can go back.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            // 返回键退回
            web.goBack();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
