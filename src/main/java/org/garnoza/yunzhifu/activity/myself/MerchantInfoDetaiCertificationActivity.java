/*
 * Shows the merchant's certification record read-only: organisation name, address, type, business
 * scope, up to three pictures and the audit status. Each onResume calls getData, whose request tag
 * 0 returns through onXutilsSuccess, where the reply is parsed into cloundBusinessCircle and
 * handed to setMerchants. setMerchants fills the views and sets tv_error and the text of tv_sure
 * from auditStatus, then disables tv_sure. A failed request dismisses the progress dialog and
 * shows the error text.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.bean.myself.Province;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.RegionReceiver;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商户认证资料
 */
@ContentView(R.layout.activity_merchant_info_detail_certification)
public class MerchantInfoDetaiCertificationActivity extends BaseActivity implements IXutilsBack {

    /**
     * Filled by setMerchants from mOrgName, address, mType and businessScope respectively.
     */
    @ViewInject(R.id.tv_organization_name)
    public TextView tv_organization_name;
    @ViewInject(R.id.merchant_type)
    public TextView merchant_type;
    @ViewInject(R.id.merchant_area)
    public TextView merchant_area;
    @ViewInject(R.id.tv_operate_item)
    public TextView tv_operate_item;

    /**
     * iv_pic1 shows picIdBack, iv_pic2 picMerLicence and iv_pic3 picMerOther; each is set GONE
     * when its path is missing.
     */
    @ViewInject(R.id.iv_pic1)
    public ImageView iv_pic1;
    @ViewInject(R.id.iv_pic2)
    public ImageView iv_pic2;
    @ViewInject(R.id.iv_pic3)
    public ImageView iv_pic3;

    Province province;
    Province city;
    Province region;
    /**
     * Record from the latest successful tag 0 reply; null until the first one arrives.
     */
    private CloundBusinessCircle cloundBusinessCircle;
    private RegionReceiver regionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.activity_merchant_info, null);
        initValue();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume keeps the screen in line with the server each time it comes to
        // the front.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Tag 0 routes the reply to case 0 of onXutilsSuccess.
        RequestData.getMerchant(0, "", 3, this);
    }


    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("认证资料");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Override
    public void onXutilsError(int operateTag, String ex) {
        // Any failure dismisses the dialog and shows the message, leaving the previously loaded
        // record on screen.
        switch (operateTag) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, ex);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int operateTag, String result) {
        switch (operateTag) {
            case 0:
                ReturnMsg rtnMsg0 = gson.fromJson(result, ReturnMsg.class);
                // Success is the string "1" from is(); otherwise the server message is shown.
                if ("1".equals(rtnMsg0.is())) {
                    // The data part is written back to JSON and parsed again so that it can be
                    // read as a CloundBusinessCircle.
                    cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg0.getData()), CloundBusinessCircle.class);
                    if (cloundBusinessCircle != null) {
                        setMerchants();
                    }
                } else {//失败提示信息
                    ToastUtil.showToast(this, rtnMsg0.getMsg());
                }
                dismissProgressDialog();
                break;
        }
    }

    //设置数据
    public void setMerchants() {
        if (cloundBusinessCircle != null) {

            // The organisation name is only replaced when non-empty, so an empty name keeps the
            // layout's text, while the address and the fields below are set as they come.
            if (!TextUtils.isEmpty(cloundBusinessCircle.mOrgName)) {
                tv_organization_name.setText(cloundBusinessCircle.mOrgName);
            }
            merchant_area.setText(cloundBusinessCircle.address);

            // A picture is shown only when its path is non-empty and does not contain the
            // global_null string; otherwise its view is removed with GONE instead of keeping an
            // older image.
            if (!TextUtils.isEmpty(cloundBusinessCircle.picIdBack) && !cloundBusinessCircle.picIdBack.contains(getResources().getString(R.string.global_null))) {
                Xutils3.getImage(iv_pic1, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picIdBack);
                iv_pic1.setVisibility(View.VISIBLE);
            } else {
                iv_pic1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(cloundBusinessCircle.picMerLicence) && !cloundBusinessCircle.picMerLicence.contains(getResources().getString(R.string.global_null))) {
                Xutils3.getImage(iv_pic2, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerLicence);
                iv_pic2.setVisibility(View.VISIBLE);
            } else {
                iv_pic2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cloundBusinessCircle.picMerOther) && !cloundBusinessCircle.picMerOther.contains(getResources().getString(R.string.global_null))) {
                Xutils3.getImage(iv_pic3, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerOther);
                iv_pic3.setVisibility(View.VISIBLE);
            } else {
                iv_pic3.setVisibility(View.GONE);
            }

            tv_operate_item.setText(cloundBusinessCircle.businessScope);
            merchant_type.setText(cloundBusinessCircle.mType);

            // tv_error is hidden first, and of the branches below only auditStatus 2 leaves it
            // visible.
            tv_error.setVisibility(View.GONE);//隐藏提示错误信息
            // This screen reads auditStatus and does not use statusPermit.
            if (cloundBusinessCircle.auditStatus == 0) {//待审核
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText("认证中");
            } else if (cloundBusinessCircle.auditStatus == 1) {//通过
                tv_error.setText("认证成功");
                tv_error.setVisibility(View.VISIBLE);
                tv_sure.setText("认证成功");
                tv_error.setVisibility(View.GONE);
            } else if (cloundBusinessCircle.auditStatus == 2) {//未通过
                tv_error.setText("认证失败");
                tv_error.setVisibility(View.VISIBLE);
                tv_sure.setText("重新审核");
            } else if (cloundBusinessCircle.auditStatus == 3) {//信息不完整
                // Status 3 shows the button text 提交审核, and an auditStatus outside 0 to 3 leaves
                // the text as it was.
                if ((!TextUtils.isEmpty(cloundBusinessCircle.mOrgName)) && (!TextUtils.isEmpty(cloundBusinessCircle.mAddress))
                        && (!TextUtils.isEmpty(cloundBusinessCircle.picIdBack) && !cloundBusinessCircle.picIdBack.contains(getResources().getString(R.string.global_null)))
                        && (!TextUtils.isEmpty(cloundBusinessCircle.picMerLicence) && !cloundBusinessCircle.picMerLicence.contains(getResources().getString(R.string.global_null)))) {
                    tv_sure.setText("提交审核");
                } else {
                    tv_sure.setText("提交审核");
                }
            }
        }
        // This runs after every call, even with a null record, so tv_sure ends disabled whatever
        // the audit status.
        tv_sure.setEnabled(false);
    }
}
