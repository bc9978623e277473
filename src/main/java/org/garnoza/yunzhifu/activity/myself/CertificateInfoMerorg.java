/*
 * Shows the merchant's organisation code certificate and lets the user replace it. On creation it
 * fetches the merchant record and shows picMerOrg. Tapping the row starts SelectPicActivit for a
 * result, and the returned file path is uploaded with Organization as the type. Both requests
 * report to onXutilsSuccess or onXutilsError, which use the echoed type to choose between the
 * upload's "url" and the merchant record, and which close the progress dialog.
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
 * 证件详情组织机构代码证
 */
@ContentView(R.layout.activity_certificate_info_merorg)
public class CertificateInfoMerorg extends BaseActivity implements IXutilsBack {


    /**
     * Value 3 serves as both the picker request code and the upload type. It differs from 0, the
     * fetch type, so the two replies reach different switch branches.
     */
    public static final int Organization = 0x03;


    /**
     * 组织机构
     */
    @ViewInject(R.id.iv_organization)
    public ImageView iv_organization;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in initValue before getData opens the progress dialog and requests the
        // merchant record.
        initValue();
        initEvent();
        getData();
    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // 0 here is the value the case 00 branch of onXutilsSuccess handles.
        RequestData.getMerchant(0, "", 3, this);
    }


    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("组织机构代码证");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

    }


    @Event(R.id.rl_organization)
    private void onOrganizationClick(View view) {
        Intent it = new Intent(this, SelectPicActivit.class);
        startActivityForResult(it, Organization);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uploads only for RESULT_SELUSERICO with the Organization request code; other results
        // change nothing.
        if (resultCode == ConstantsResult.RESULT_SELUSERICO) {
            String file = data.getStringExtra("file");
            if (requestCode == Organization) {
                showProgressDialog(this, loadingStr, false);
                RequestData.uploadMerchantPicForAndroidMerorg(Organization, file, this);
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
        // "1".equals keeps a null status from throwing and routes it to the message-only else
        // branch.
        if ("1".equals(rtnMsg0.is())) {
            String url = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg0.getData()), "url");
            switch (type) {

                case Organization:
                    // The relative "url" from the upload reply is joined to BASE_URL with a slash,
                    // e.g. "x.jpg" becomes BASE_URL + "/x.jpg".
                    Xutils3.getImage(iv_organization, imageOptions, IConstants.UrlAds.BASE_URL + "/" + url);
                    ToastUtil.showToast(this, rtnMsg0.getMsg());
                    break;

                // 00 is octal for 0, the merchant fetch. Its data is re-serialised and read as
                // CloundBusinessCircle.
                case 00:
                    CloundBusinessCircle cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg0.getData()), CloundBusinessCircle.class);
                    if (cloundBusinessCircle != null) {
                        // picMerOrg is loaded only when it is non-empty and does not contain the
                        // R.string.global_null text; otherwise the view keeps its layout image.
                        if (!TextUtils.isEmpty(cloundBusinessCircle.picMerOrg) && !cloundBusinessCircle.picMerOrg.contains(getResources().getString(R.string.global_null)))
                            Xutils3.getImage(iv_organization, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerOrg);
                    }
                    break;
            }
        } else {
            ToastUtil.showToast(this, rtnMsg0.getMsg());
        }
        // Runs after both branches, so the dialog closes for success and failure replies alike.
        dismissProgressDialog();
    }


}
