/*
 * Shows the merchant record and lets the user apply to become a merchant. Each time the screen
 * resumes it requests the record. The success callback then either fills in the avatar, name, code
 * and audit label, or switches to an apply layout with the sure button visible. The apply button
 * sends an add-merchant request only for users at level 2, and a successful reply opens
 * MerchantInfoDetailActivity. The record kept in cloundBusinessCircle decides whether the coupon
 * entry opens. Requests and replies meet through the IXutilsBack callbacks, matched by an integer
 * type tag.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_merchant)
public class MyMerchantActivity extends BaseActivity implements IXutilsBack {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_lev)
    private TextView tv_lev;
    @ViewInject(R.id.view_1)
    private View view_1;
    @ViewInject(R.id.view_2)
    private View view_2;
    @ViewInject(R.id.rl_info)
    private RelativeLayout rl_info;
    @ViewInject(R.id.tv_auditstatus)
    private TextView tv_auditstatus;
    @ViewInject(R.id.topview)
    private View topview;
    @ViewInject(R.id.my_info_head)
    private ImageView my_info_head;
    @ViewInject(R.id.imageView)
    private ImageView imageView;
    @ViewInject(R.id.ll_detail)
    private LinearLayout ll_detail;

    /**
     * Last merchant record parsed in onXutilsSuccess. It is null until the first successful load,
     * so onCouponClick checks for null before reading auditStatus.
     */
    private CloundBusinessCircle cloundBusinessCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from MerchantInfoDetailActivity or any other
        // screen refreshes the header and the audit label.
        getData();

    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Tag 0 pairs with the case 0 branch of onXutilsSuccess. The progress dialog shown here is
        // dismissed in that branch or in onXutilsError.
        RequestData.getMerchant(0, "", 3, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("商户详情");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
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
        // Only a user whose level value is 2 sends the add request, with tag 1. Any other level
        // gets the reminder string instead.
        if (UserStateDao.getLevInt(MyApplication._instance) == 2) {
            RequestData.addMerchants(1, this);
        } else {
            ToastUtil.showToast(MyApplication._instance, getResources().getString(R.string.my_merchants_go_remind));
        }
    }

    @Event(R.id.rl_info)
    private void onInfoClick(View view) {
        Intent intent = new Intent(this, MerchantInfoDetailActivity.class);
        // Request code 114 has no handler here, since onActivityResult only calls super. The
        // refresh after returning comes from onResume.
        startActivityForResult(intent, 114);
    }

    @Event(R.id.ll_coupon)
    private void onCouponClick(View view) {
        // Coupons open only for an approved record (auditStatus 1). A null record, before any
        // successful load, gets the toast that the user is not yet a merchant.
        if (cloundBusinessCircle != null && cloundBusinessCircle.auditStatus == 1) {
            showActivity(this, MyMerchantCouponActivity.class);
        } else {
            ToastUtil.showToast(getApplicationContext(), "您还未成为商户!");
        }
    }

    @Event(R.id.ll_invitation)
    private void onRedPackageClick(View view) {
        // This entry and the next three only toast that the feature is still to be developed.
        ToastUtil.showToast(getApplicationContext(), "功能待开发");
    }

    @Event(R.id.ll_add)
    private void onAttentionClick(View view) {
        ToastUtil.showToast(getApplicationContext(), "功能待开发");
    }

    @Event(R.id.ll_bank)
    private void onMerchandiseControlClick(View view) {
        ToastUtil.showToast(getApplicationContext(), "功能待开发");
    }

    @Event(R.id.ll_address)
    private void onOrderManageClick(View view) {
        ToastUtil.showToast(getApplicationContext(), "功能待开发");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onXutilsError(int type, String str) {
        switch (type) {
            default:
                break;
        }
        // Every error type dismisses the dialog and toasts the error text. The switch has no
        // per-type handling.
        dismissProgressDialog();
        ToastUtil.showToast(this, str);
    }

    @Override
    public void onXutilsSuccess(int type, String str) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
                // is() returning the string "1" marks success. Any other value, including null,
                // takes the else branch that shows the apply layout.
                if ("1".equals(rtnMsg.is())) {
                    ll_detail.setVisibility(View.VISIBLE);
                    tv_sure.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    rl_info.setEnabled(true);
                    // The generic payload is serialised back to JSON and parsed again to get a
                    // typed CloundBusinessCircle.
                    cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg.getData()), CloundBusinessCircle.class);
                    if (cloundBusinessCircle != null) {
                        // Maps audit status to a label: 0 in review, 1 approved, 2 rejected, 3 not
                        // certified. Status 1 is set INVISIBLE, so its space in the layout is
                        // kept. Any other value leaves the label as it was.
                        if (cloundBusinessCircle.auditStatus == 0) {
                            tv_auditstatus.setVisibility(View.VISIBLE);
                            tv_auditstatus.setText("(认证中)");
                        } else if (cloundBusinessCircle.auditStatus == 1) {
                            tv_auditstatus.setVisibility(View.INVISIBLE);
                            tv_auditstatus.setText("(认证成功)");
                        } else if (cloundBusinessCircle.auditStatus == 2) {
                            tv_auditstatus.setVisibility(View.VISIBLE);
                            tv_auditstatus.setText("(认证失败)");
                        } else if (cloundBusinessCircle.auditStatus == 3) {
                            tv_auditstatus.setVisibility(View.VISIBLE);
                            tv_auditstatus.setText("(未认证)");
                        }
                        // The avatar address is BASE_URL, a slash and picIndex, with no check on
                        // picIndex.
                        Xutils3.getImage(my_info_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + (cloundBusinessCircle.picIndex));
                        tv_name.setText("商户名称:" + cloundBusinessCircle.mName);
                        // New LinearLayout params with weight 1 let the name take the row's spare
                        // width. They only take effect if tv_name's parent is a LinearLayout.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.weight = 1;
                        tv_name.setLayoutParams(param);
                        // The code line is written only when mNum is non-empty; otherwise the
                        // label keeps the text it already had.
                        if(!TextUtils.isEmpty(cloundBusinessCircle.mNum)){
                            tv_lev.setText("商户编码:" + cloundBusinessCircle.mNum);
                        }
                    }
                } else {
                    // No merchant record: hide the details and separators and show the apply
                    // button. rl_info is disabled so its click cannot open the detail screen.
                    ll_detail.setVisibility(View.GONE);
                    tv_sure.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    topview.setVisibility(View.GONE);
                    view_1.setVisibility(View.GONE);
                    view_2.setVisibility(View.GONE);
                    rl_info.setBackgroundColor(getResources().getColor(R.color.big_global));
                    rl_info.setEnabled(false);
                }
                dismissProgressDialog();
                break;
            case 1:
                ReturnMsg rtnMsg1 = gson.fromJson(str, ReturnMsg.class);
                // A successful add leaves through goHome and then opens
                // MerchantInfoDetailActivity. A failure toasts the server message and stays on
                // this screen.
                if ("1".equals(rtnMsg1.is())) {
                    goHome(ibn_left);
                    Intent intent = new Intent(this, MerchantInfoDetailActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(MyApplication._instance, rtnMsg1.getMsg());
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }


    }
}
