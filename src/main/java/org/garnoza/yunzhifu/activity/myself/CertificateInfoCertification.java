/*
 * Shows a merchant's identity card, business licence and other certificate images, and lets the
 * user replace each one. On creation it fetches the merchant record and loads all three pictures
 * from it. Tapping a row opens SelectPicActivit for a result, and the returned file path is
 * uploaded with that row's constant as the type. Each request answers through onXutilsSuccess or
 * onXutilsError, where the same type picks the ImageView to refresh. A progress dialog opens
 * before each request and closes in either callback.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 证件详情证件认证
 */
@ContentView(R.layout.activity_certificate_info_certifition)
public class CertificateInfoCertification extends BaseActivity implements IXutilsBack {

    /**
     * Each constant is both the SelectPicActivit request code and the upload type echoed back to
     * onXutilsSuccess. They differ from 0, the value getData passes, so upload replies never reach
     * the fetch branch.
     */
    public static final int IdentityCard = 0x01;
    public static final int BusinessLicense = 0x02;
    public static final int Other = 0x06;

    //身份证
    @ViewInject(R.id.iv_identity_card)
    public ImageView iv_identity_card;
    @ViewInject(R.id.rl_identity_card)
    public RelativeLayout rl_identity_card;


    @ViewInject(R.id.iv_business_license)
    public ImageView iv_business_license;
    @ViewInject(R.id.rl_business_license)
    public RelativeLayout rl_business_license;


    @ViewInject(R.id.iv_other)
    public ImageView iv_other;
    @ViewInject(R.id.rl_other)
    public RelativeLayout rl_other;

    @Event(R.id.rl_identity_card)
    private void onIdentityCardClick(View view) {
        Intent it = new Intent(this, SelectPicActivit.class);
        // The picker answers in onActivityResult with this request code, which decides the upload
        // endpoint.
        startActivityForResult(it, IdentityCard);
    }

    @Event(R.id.rl_business_license)
    private void onBusinessLicenseClick(View view) {
        Intent it = new Intent(this, SelectPicActivit.class);
        startActivityForResult(it, BusinessLicense);
    }

    @Event(R.id.rl_other)
    private void onOtherClick(View view) {
        Intent it = new Intent(this, SelectPicActivit.class);
        startActivityForResult(it, Other);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initValue runs first so the title and back button are set before getData opens the
        // progress dialog.
        initValue();
        initEvent();
        getData();
    }

    /**
     * Passes 0 as the first argument to getMerchant, the value matched by the case 00 branch in
     * onXutilsSuccess.
     */
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        RequestData.getMerchant(0, "", 3, this);
    }


    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("证件详情");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_SELUSERICO triggers an upload; any other result code, such as a closed
        // picker, sends nothing and leaves the images as they are.
        if (resultCode == ConstantsResult.RESULT_SELUSERICO) {
            // Path of the chosen picture, as returned by the picker in the "file" extra.
            String file = data.getStringExtra("file");
            if (requestCode == IdentityCard) {
                showProgressDialog(this, loadingStr, false);
                RequestData.uploadMerchantPicForAndroidMeridback(IdentityCard, file, this);
            }
            if (requestCode == BusinessLicense) {
                showProgressDialog(this, loadingStr, false);
                RequestData.uploadMerchantPicForAndroidMerlicence(BusinessLicense, file, this);
            }
            if (requestCode == Other) {
                showProgressDialog(this, loadingStr, false);
                RequestData.uploadMerchantPicForAndroidOther(Other, file, this);
            }
        }
    }

    @Override
    public void onXutilsError(int type, String str) {
        // A failed request closes the dialog opened before it and shows the error text unchanged.
        dismissProgressDialog();
        ToastUtil.showToast(this, str);
    }

    @Override
    public void onXutilsSuccess(int type, String str) {
        // "1".equals tolerates a null status, so a missing flag takes the failure branch and shows
        // the server message.
        ReturnMsg rtnMsg0 = gson.fromJson(str, ReturnMsg.class);
        if ("1".equals(rtnMsg0.is())) {
            // The data object is turned back into JSON text so its "url" key can be read; the
            // fetch branch ignores this value.
            String url = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg0.getData()), "url");
            switch (type) {

                case IdentityCard:
                    // The relative path is joined to BASE_URL with a slash, e.g. "pic/a.jpg"
                    // becomes BASE_URL + "/pic/a.jpg".
                    Xutils3.getImage(iv_identity_card, imageOptions, IConstants.UrlAds.BASE_URL + "/" + url);
                    ToastUtil.showToast(this, rtnMsg0.getMsg());
                    break;

                case BusinessLicense:
                    Xutils3.getImage(iv_business_license, imageOptions, IConstants.UrlAds.BASE_URL + "/" + url);
                    ToastUtil.showToast(this, rtnMsg0.getMsg());
                    break;

                case Other:
                    Xutils3.getImage(iv_other, imageOptions, IConstants.UrlAds.BASE_URL + "/" + url);
                    ToastUtil.showToast(this, rtnMsg0.getMsg());
                    break;

                // 00 is an octal literal equal to 0, so this handles the merchant fetch. The data
                // is re-parsed as CloundBusinessCircle and all three fields are loaded without
                // emptiness checks; the identity card slot shows picIdBack.
                case 00:
                    CloundBusinessCircle cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg0.getData()), CloundBusinessCircle.class);
                    if (cloundBusinessCircle != null) {
                        Xutils3.getImage(iv_identity_card, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picIdBack);
                        Xutils3.getImage(iv_business_license, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerLicence);
                        Xutils3.getImage(iv_other, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerOther);
                    }
                    break;
            }
        } else {
            ToastUtil.showToast(this, rtnMsg0.getMsg());
        }
        // Runs after both the success and failure branches, so the dialog closes whichever one
        // ran.
        dismissProgressDialog();
    }


}
