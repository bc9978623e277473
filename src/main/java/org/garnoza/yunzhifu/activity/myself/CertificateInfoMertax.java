/*
 * Shows the merchant's tax registration certificate and lets the user replace it. On creation it
 * fetches the merchant record and displays picMerTax. Tapping the row opens SelectPicActivit for a
 * result, and the picked file path is uploaded with Tax as the type. Replies come back through
 * onXutilsSuccess or onXutilsError, which use the echoed type to choose the image source and which
 * close the progress dialog opened before each request.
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
 * 证件详情税务登记证
 */
@ContentView(R.layout.activity_certificate_info_mertax)
public class CertificateInfoMertax extends BaseActivity implements IXutilsBack {

    /**
     * Value 4 is both the picker request code and the upload type. It is kept apart from 0, the
     * fetch type, so each reply reaches its own switch branch.
     */
    public static final int Tax = 0x04;


    /**
     * 税务登记证
     */
    @ViewInject(R.id.iv_tax)
    public ImageView iv_tax;


    @Event(R.id.rl_tax)
    private void onTaxClick(View view) {
        Intent it = new Intent(this, SelectPicActivit.class);
        startActivityForResult(it, Tax);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
        // initValue sets the title and back button before getData shows the dialog and requests
        // the merchant.
        getData();
    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // The 0 passed first is matched by case 00 in onXutilsSuccess.
        RequestData.getMerchant(0, "", 3, this);
    }


    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("税务登记证");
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
        // Only RESULT_SELUSERICO with the Tax request code starts an upload; other results leave
        // the image as it is.
        if (resultCode == ConstantsResult.RESULT_SELUSERICO) {
            String file = data.getStringExtra("file");
            if (requestCode == Tax) {
                showProgressDialog(this, loadingStr, false);
                RequestData.uploadMerchantPicForAndroidMertax(Tax, file, this);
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
        // A null or non-"1" status skips the switch and only shows the server message.
        if ("1".equals(rtnMsg0.is())) {
            String url = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg0.getData()), "url");
            switch (type) {

                case Tax:
                    // The relative "url" from the upload is joined to BASE_URL with a slash, e.g.
                    // "t/1.png" becomes BASE_URL + "/t/1.png".
                    Xutils3.getImage(iv_tax, imageOptions, IConstants.UrlAds.BASE_URL + "/" + url);
                    ToastUtil.showToast(this, rtnMsg0.getMsg());
                    break;

                // 00 is octal for 0, the fetch type. The data is turned into JSON and read back as
                // CloundBusinessCircle.
                case 00:
                    CloundBusinessCircle cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg0.getData()), CloundBusinessCircle.class);
                    if (cloundBusinessCircle != null) {
                        // picMerTax is shown only when it is non-empty and does not contain the
                        // R.string.global_null text.
                        if (!TextUtils.isEmpty(cloundBusinessCircle.picMerTax) && !cloundBusinessCircle.picMerTax.contains(getResources().getString(R.string.global_null)))
                            Xutils3.getImage(iv_tax, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerTax);
                    }
                    break;
            }
        } else {
            ToastUtil.showToast(this, rtnMsg0.getMsg());
        }
        // Reached from both branches, so the progress dialog closes whatever the status.
        dismissProgressDialog();
    }


}
