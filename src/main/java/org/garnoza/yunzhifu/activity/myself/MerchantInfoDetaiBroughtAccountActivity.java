/*
 * Shows the three corporate-account certificate pictures of the merchant record, lets the user
 * open an editing screen for each while the record is not locked, and submits the record for
 * review. Each onResume calls getData, whose request tag 0 comes back through onXutilsSuccess,
 * where the reply is parsed into cloundBusinessCircle and passed to setMerchants. setMerchants
 * loads the pictures and sets the rows, arrows and tv_sure according to statusPermit. The tv_sure
 * click sends request tag 1, and a successful reply returns result code 113 and leaves the screen.
 * A failure on either tag dismisses the progress dialog and shows the error text.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.homepage.WebAgreementActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 对公账户资料
 */
@ContentView(R.layout.activity_merchant_info_detail_brought_account)
public class MerchantInfoDetaiBroughtAccountActivity extends BaseActivity implements IXutilsBack {
    @ViewInject(R.id.tv_agreed)
    public TextView tv_agreed;

    /**
     * Rows that open the certificate screens; setMerchants disables all three when statusPermit is
     * 0 or 1 and enables them otherwise.
     */
    @ViewInject(R.id.rl_merobapc)
    public RelativeLayout rl_merobapc;
    @ViewInject(R.id.rl_merorg)
    public RelativeLayout rl_merorg;
    @ViewInject(R.id.rl_mertax)
    public RelativeLayout rl_mertax;

    /**
     * Filled by setMerchants: iv_pic1 from picMerOrg, iv_pic2 from picMerTax and iv_pic3 from
     * picMerObapc.
     */
    @ViewInject(R.id.iv_pic1)
    public ImageView iv_pic1;
    @ViewInject(R.id.iv_pic2)
    public ImageView iv_pic2;
    @ViewInject(R.id.iv_pic3)
    public ImageView iv_pic3;

    /**
     * Arrow icons on the three rows; they are made INVISIBLE rather than GONE while the rows are
     * locked, so the row layout keeps its space.
     */
    @ViewInject(R.id.next_v1)
    public ImageView next_v1;
    @ViewInject(R.id.next_v2)
    public ImageView next_v2;
    @ViewInject(R.id.next_v3)
    public ImageView next_v3;


    /**
     * Record from the latest successful tag 0 reply; it stays null until the first one arrives and
     * keeps its old value when a later request fails.
     */
    private CloundBusinessCircle cloundBusinessCircle;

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
        // Fetching on every resume reloads the record after the user returns from a certificate
        // screen, so pictures and status show what was changed there.
        getData();
    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Tag 0 routes the reply to case 0 of onXutilsSuccess and onXutilsError.
        RequestData.getMerchant(0, "", 3, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("对公账户资料");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        tv_agreed.setText(Html.fromHtml(getResources().getString(R.string.merchant_agreed)));

    }

    /**
     * 设置按钮是否可用
     */
    private void setState() {
        // A picture counts as present only when its path is non-empty and does not contain the
        // global_null string; all three must be present to enable tv_sure, e.g. an empty picMerTax
        // disables it.
        if (!TextUtils.isEmpty(cloundBusinessCircle.picMerOrg) && !cloundBusinessCircle.picMerOrg.contains(getResources().getString(R.string.global_null))
                && !TextUtils.isEmpty(cloundBusinessCircle.picMerTax) && !cloundBusinessCircle.picMerTax.contains(getResources().getString(R.string.global_null))
                && !TextUtils.isEmpty(cloundBusinessCircle.picMerObapc) && !cloundBusinessCircle.picMerObapc.contains(getResources().getString(R.string.global_null))) {
            tv_sure.setEnabled(true);
        } else {
            tv_sure.setEnabled(false);
        }
    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Event(R.id.rl_merorg)
    private void onMerorgClick(View view) {
        // The result is shown through the onResume reload when this screen returns.
        showActivity(this, CertificateInfoMerorg.class);
    }

    @Event(R.id.rl_mertax)
    private void onMertaxClick(View view) {
        showActivity(this, CertificateInfoMertax.class);
    }

    @Event(R.id.rl_merobapc)
    private void onMerobapcClick(View view) {
        showActivity(this, CertificateInfoMerobapc.class);
    }

    @Event(R.id.tv_agreed)
    private void onAgreedClick(View view) {
        Intent intent = new Intent(this, WebAgreementActivity.class);
        intent.putExtra("agreementtype", 6);
        startActivity(intent);
    }

    @Event(R.id.tv_sure)
    private void onSureClick(View view) {
        showProgressDialog(this, loadingStr, false);
        // Tag 1 routes the reply to case 1 of onXutilsSuccess.
        RequestData.submitMerchant(1, 0L, 2, this);
    }

    @Override
    public void onXutilsError(int operateTag, String ex) {
        // Every tag takes the default branch, so the dialog opened by getData or onSureClick is
        // dismissed and cloundBusinessCircle is left unchanged.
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
                // A reply counts as success only when is() returns the string "1"; any other
                // value, including null, shows the server message instead.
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
                // Dismissed after both branches so the dialog from getData closes whatever the
                // reply says.
                dismissProgressDialog();
                break;
            case 1:
                ReturnMsg rtnMsg1 = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg1.is())) {
                    ToastUtil.showToast(this, rtnMsg1.getMsg());
                    // Result code 113 is set before goHome so the calling screen receives it.
                    setResult(113);
                    goHome(ibn_left);
                } else {//失败提示信息
                    ToastUtil.showToast(this, rtnMsg1.getMsg());
                }
                dismissProgressDialog();
                break;
        }
    }

    /**
     * 资质信息
     */
    public void setMerchants() {
        if (cloundBusinessCircle != null) {
            // Each URL is BASE_URL, a slash and the stored path, e.g. path "img/a.jpg" gives
            // BASE_URL + "/img/a.jpg"; a missing path leaves whatever the view showed before.
            if (!TextUtils.isEmpty(cloundBusinessCircle.picMerOrg) && !cloundBusinessCircle.picMerOrg.contains(getResources().getString(R.string.global_null))) {
                Xutils3.getImage(iv_pic1, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerOrg);
            }
            if (!TextUtils.isEmpty(cloundBusinessCircle.picMerTax) && !cloundBusinessCircle.picMerTax.contains(getResources().getString(R.string.global_null))) {
                Xutils3.getImage(iv_pic2, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerTax);
            }
            if (!TextUtils.isEmpty(cloundBusinessCircle.picMerObapc) && !cloundBusinessCircle.picMerObapc.contains(getResources().getString(R.string.global_null))) {
                Xutils3.getImage(iv_pic3, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerObapc);
            }
            // Status 0 or 1 locks the rows and hides the arrows; any other value, including one
            // outside 0 to 3, unlocks them.
            if (cloundBusinessCircle.statusPermit == 0 || cloundBusinessCircle.statusPermit == 1) {//已提交审核(禁止修改)或者审核成功通过
                rl_merorg.setEnabled(false);
                rl_mertax.setEnabled(false);
                rl_merobapc.setEnabled(false);
                next_v1.setVisibility(View.INVISIBLE);
                next_v2.setVisibility(View.INVISIBLE);
                next_v3.setVisibility(View.INVISIBLE);

            } else {
                rl_merorg.setEnabled(true);
                rl_mertax.setEnabled(true);
                rl_merobapc.setEnabled(true);
                next_v1.setVisibility(View.VISIBLE);
                next_v2.setVisibility(View.VISIBLE);
                next_v3.setVisibility(View.VISIBLE);
            }

            // tv_error is hidden first, and of the branches below only status 2 leaves it visible.
            tv_error.setVisibility(View.GONE);//隐藏提示错误信息
            // Only this branch makes tv_sure visible.
            if (cloundBusinessCircle.statusPermit == 0) {//待审核
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText("认证中");
                tv_sure.setEnabled(false);
            } else if (cloundBusinessCircle.statusPermit == 1) {//通过
                tv_error.setText("认证成功");
                tv_error.setVisibility(View.VISIBLE);
                tv_sure.setText("认证成功");
                tv_error.setVisibility(View.GONE);
                tv_sure.setEnabled(false);
            } else if (cloundBusinessCircle.statusPermit == 2) {//未通过，重新提交审核
                tv_error.setText("认证失败");
                tv_error.setVisibility(View.VISIBLE);
                tv_sure.setText("重新审核");
                tv_sure.setEnabled(true);
            } else if (cloundBusinessCircle.statusPermit == 3) {//信息不完整
                // Status 3 uses the same three-picture test as setState, e.g. with picMerObapc
                // missing the button reads 提交审核 but stays disabled; a status outside 0 to 3 leaves
                // tv_sure's text and state as they were.
                if ((!TextUtils.isEmpty(cloundBusinessCircle.picMerOrg) && !cloundBusinessCircle.picMerOrg.contains(getResources().getString(R.string.global_null)))
                        && (!TextUtils.isEmpty(cloundBusinessCircle.picMerTax) && !cloundBusinessCircle.picMerTax.contains(getResources().getString(R.string.global_null)))
                        && (!TextUtils.isEmpty(cloundBusinessCircle.picMerObapc) && !cloundBusinessCircle.picMerObapc.contains(getResources().getString(R.string.global_null)))) {
                    tv_sure.setText("提交审核");
                    tv_sure.setEnabled(true);
                } else {
                    tv_sure.setText("提交审核");
                    tv_sure.setEnabled(false);
                }
            }
        }
    }
}
