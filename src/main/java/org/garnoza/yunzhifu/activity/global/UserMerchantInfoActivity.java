/*
 * Shows a merchant's profile screen by requesting the merchant for the account passed in the
 * launching intent and filling the inherited profile views from the reply. getData starts the
 * request, onXutilsSuccess parses the response into both a CloundBusinessCircle and a
 * LoginUserBean, and setMerchantInfo pushes the merchant fields into the views. The
 * cloundBusinessCircle field is shared state: it stays null until a successful reply arrives, and
 * the avatar and phone handlers depend on it.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.friends.BigHeadPortraitActivity;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.CheckSexPop;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.global_activity_merchant_info)
public class UserMerchantInfoActivity extends UserInfoBaseActivity implements IXutilsBack,CheckSexPop.ICheckSexPopImp {
    CloundBusinessCircle cloundBusinessCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into the inherited parent field before super.onCreate runs, so
        // parent is already set while the base class's onCreate executes.
        parent = getLayoutInflater().inflate(R.layout.global_activity_merchant_info,null);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void getData() {

        // The progress dialog is shown on every call, but a request is only sent when the intent's
        // TYPE extra is 1 (missing extra reads as 0); the dialog is dismissed only from
        // onXutilsSuccess.
        showProgressDialog(this, loadingStr,false);
        String account = getIntent().getStringExtra(ConstantsResult.ACCOUNT);
        int type = getIntent().getIntExtra(ConstantsResult.TYPE,0);
        if(type == 1)
        RequestData.getMerchant(0,account,1,this);

    }


    @Override
    public void onXutilsSuccess(int type, String result) {
        ReturnMsg rtnMsg;
        switch (type) {
            case 0:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                // A status of "1" means success; the data object is serialized back to JSON and
                // parsed twice so the same payload fills both the merchant bean and the inherited
                // info bean.
                if ("1".equals(rtnMsg.is())) {
                    cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg.getData()), CloundBusinessCircle.class);
                    info = gson.fromJson(gson.toJson(rtnMsg.getData()), LoginUserBean.class);
                    if (cloundBusinessCircle != null) {
                        acconut = cloundBusinessCircle.loginName;
                        setMerchantInfo(cloundBusinessCircle);
                    }
                    // setInfo runs after any successful reply, even when the merchant payload was
                    // null and setMerchantInfo was skipped.
                    setInfo();
                } else {
                    // On a failed reply the send button is disabled; only setMerchantInfo enables
                    // it again.
                    tv_send_add.setEnabled(false);
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }

                dismissProgressDialog();
                break;
            case 1:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if (!"1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
        }
    }
    public  void setMerchantInfo(final CloundBusinessCircle cloundBusinessCircle){
    if (cloundBusinessCircle != null) {
        tv_send_add.setEnabled(true);
        // The avatar URL is the base URL plus a slash plus picIndex, e.g. picIndex "p/1.png" gives
        // BASE_URL + "/p/1.png".
        Xutils3.getImage(my_info_head,imageOptions,IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picIndex);
        tv_name.setText(cloundBusinessCircle.mName);
        tv_login_name.setText("会员号："+cloundBusinessCircle.loginName);
        tv_phone.setText(cloundBusinessCircle.mMobile);
        setAlias();
    }
}
    @Event(R.id.my_info_head)
    private void onClick(View view) {
        Intent intent = new Intent(this, BigHeadPortraitActivity.class);
        if (info != null) {
            // The picture id is passed only when info has been set; otherwise the portrait screen
            // starts without the "id" extra.
            intent.putExtra("id",cloundBusinessCircle.picIndex);
        }
        startActivity(intent);
    }
    @Event(R.id.rl_phone)
    private void onPhoneClick(View view){
        // Taps are ignored until a merchant with a non-empty mobile number has loaded.
        if (cloundBusinessCircle == null || TextUtils.isEmpty(cloundBusinessCircle.mMobile))
            return;
        call(cloundBusinessCircle.mMobile);
    }
    @Event(R.id.tv_call_merchant)
    private void callTelphone(View view){
        if (cloundBusinessCircle == null || TextUtils.isEmpty(cloundBusinessCircle.mMobile))
            return;
        call(cloundBusinessCircle.mMobile);
    }
}
