/*
 * Shows the merchant's account-opening licence image and lets the user replace it. On creation it
 * fetches the merchant record and shows picMerObapc. Tapping the row opens SelectPicActivit for a
 * result, and the chosen file path is uploaded with PublicAccount as the type. Replies come back
 * through onXutilsSuccess or onXutilsError. There the type decides whether the picture comes from
 * the upload's "url" or from the merchant record, and the progress dialog opened before the
 * request is closed.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
 * 证件详情开户许可证
 */
@ContentView(R.layout.activity_certificate_info_merobapc)
public class CertificateInfoMerobapc extends BaseActivity implements IXutilsBack {

    /**
     * Value 5 is both the picker request code and the upload type, which keeps upload replies
     * apart from the fetch that getData starts with 0.
     */
    public static final int PublicAccount = 0x05;


    /**
     * 开户许可证
     */
    @ViewInject(R.id.iv_opens_account_licence)
    public ImageView iv_opens_account_licence;


    @Event(R.id.rl_opens_account_licence)
    private void onPublicAccountCardClick(View view) {
        Intent it = new Intent(this, SelectPicActivit.class);
        startActivityForResult(it, PublicAccount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
        // initValue sets the title before getData shows the progress dialog and starts the fetch.
        getData();
    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // The leading 0 is the value the case 00 branch of onXutilsSuccess matches.
        RequestData.getMerchant(0, "", 3, this);
    }


    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("开户许可证");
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
        // Any result other than RESULT_SELUSERICO, for example a closed picker, is ignored, and no
        // upload is made.
        if (resultCode == ConstantsResult.RESULT_SELUSERICO) {
            String file = data.getStringExtra("file");
            if (requestCode == PublicAccount) {
                showProgressDialog(this, loadingStr, false);
                RequestData.uploadMerchantPicForAndroidPublicAccount(PublicAccount, file, this);
            }
        }
    }

    @Override
    public void onXutilsError(int type, String str) {
        dismissProgressDialog();
        ToastUtil.showToast(this, str);
    }

    @Override
    public void onXutilsSuccess(int type, String str) {
        ReturnMsg rtnMsg0 = gson.fromJson(str, ReturnMsg.class);
        // A null or non-"1" status falls to the else branch, which only shows the server message.
        if ("1".equals(rtnMsg0.is())) {
            String url = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg0.getData()), "url");
            switch (type) {

                case PublicAccount:
                    // The uploaded picture's relative "url" is joined to BASE_URL with a slash,
                    // e.g. "a/b.png" becomes BASE_URL + "/a/b.png".
                    Xutils3.getImage(iv_opens_account_licence, imageOptions, IConstants.UrlAds.BASE_URL + "/" + url);
                    ToastUtil.showToast(this, rtnMsg0.getMsg());
                    break;

                // 00 is octal for 0, the fetch type. The record's data is converted to JSON and
                // parsed again as CloundBusinessCircle.
                case 00:
                    CloundBusinessCircle cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg0.getData()), CloundBusinessCircle.class);
                    if (cloundBusinessCircle != null) {
                        // Loads only when picMerObapc is non-empty and does not contain the
                        // R.string.global_null text; otherwise the ImageView keeps its layout
                        // image.
                        if (!TextUtils.isEmpty(cloundBusinessCircle.picMerObapc) && !cloundBusinessCircle.picMerObapc.contains(getResources().getString(R.string.global_null)))
                            Xutils3.getImage(iv_opens_account_licence, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerObapc);
                    }
                    break;
            }
        } else {
            ToastUtil.showToast(this, rtnMsg0.getMsg());
        }
        // Reached from both branches, so the dialog opened before the request closes here either
        // way.
        dismissProgressDialog();
    }


}
