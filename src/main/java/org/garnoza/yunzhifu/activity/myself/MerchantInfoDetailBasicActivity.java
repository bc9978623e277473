/*
 * Shows a merchant's basic profile and routes edits of it to other screens. Every onResume calls
 * getData, which requests the merchant record as type 0; onXutilsSuccess parses it into
 * cloundBusinessCircle, and setMerchants fills the name, phone, address, avatar and audit-status
 * views. Taps on the name and phone rows open GlobalEditActivity and the address row opens
 * WebMapActivity, all only once a record is loaded. A picture picked from SelectPicActivit is
 * uploaded as type 2. Each request shows the progress dialog, and each callback branch dismisses
 * it.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.homepage.WebMapActivity;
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

@ContentView(R.layout.activity_merchant_info_basic)
public class  MerchantInfoDetailBasicActivity extends BaseActivity implements IXutilsBack {

    /**
     * This arrow is shown only while the name row is editable, which setMerchants decides from
     * editCount.
     */
    @ViewInject(R.id.next_v1)
    public ImageView next_v1;

    @ViewInject(R.id.rl_merchant_name)
    public RelativeLayout rl_merchant_name;

    @ViewInject(R.id.tv_merchant_name)
    public TextView tv_merchant_name;

    @ViewInject(R.id.iv_head)
    public ImageView iv_head;

    @ViewInject(R.id.merchant_phone)
    public TextView merchant_phone;

    @ViewInject(R.id.merchant_address)
    public TextView merchant_address;

    /**
     * Stays null until the first type-0 success, so the name, phone and address click handlers do
     * nothing before data arrives.
     */
    private CloundBusinessCircle cloundBusinessCircle;

    /**
     * Request code for the picture picker; onActivityResult starts the upload only for this code.
     */
    public static final int HEAD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parent is a BaseActivity field; here it is filled from activity_merchant_info, not the
        // activity_merchant_info_basic layout injected by @ContentView.
        parent = getLayoutInflater().inflate(R.layout.activity_merchant_info, null);
        initValue();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes edits saved in the editor screens show up when they
        // finish, since onActivityResult only handles the avatar.
        getData();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getData(){
        showProgressDialog(this, loadingStr, false);
        // Tag 0 routes the reply to case 0 of onXutilsSuccess or to onXutilsError; the other
        // arguments are passed as they stand.
        RequestData.getMerchant(0,"",3, this);

    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("基本资料");
        ibn_left.setVisibility(View.VISIBLE);
        // Turns the left header button into a back button that onReturnClick handles.
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

    }

    @Event({R.id.ibn_left})
    private void onReturnClick(View view) {
        goHome(view);
    }

    /**
     * 商户姓名修改
     * @param v
     */
    @Event(R.id.rl_merchant_name)
    private void onMerchantNameClick(View v){
        // Needs the loaded record because the editor is given its id.
        if(cloundBusinessCircle != null){
            Intent intent = new Intent(this, GlobalEditActivity.class);
            intent.putExtra("id", cloundBusinessCircle.id);
            // 107 is both the input_type extra and the request code; onActivityResult ignores this
            // result, and onResume's reload shows the new name.
            intent.putExtra("input_type",107);
            intent.putExtra("input", tv_merchant_name.getText().toString());
            startActivityForResult(intent, 107);
        }

    }

    /**
     * 选择头像
     * @param v
     */
    @Event(R.id.rl_head)
    private void onHeadClick(View v){
        Intent it = new Intent(this,SelectPicActivit.class);
        startActivityForResult(it, HEAD );
    }
    /**
     * 手机
     * @param v
     */
    @Event(R.id.rl_merchant_phone)
    private void onMerchantPhoneClick(View v){
        if(cloundBusinessCircle != null){
            Intent intent = new Intent(this, GlobalEditActivity.class);
            intent.putExtra("id", cloundBusinessCircle.id);
            // Same pattern as the name edit, keyed by 110 and prefilled with the phone text shown.
            intent.putExtra("input_type",110);
            intent.putExtra("input", merchant_phone.getText().toString());
            startActivityForResult(intent, 110);
        }

    }
    /**
     * 地址
     * @param v
     */
    @Event(R.id.rl_merchant_address)
    private void onMerchantAddressClick(View v){
        if(cloundBusinessCircle != null){
            Intent intent = new Intent(this,WebMapActivity.class);
            // The map screen gets the record's address field and id, not the mAddress text shown
            // on screen.
            intent.putExtra(ConstantsResult.ADDRESS,cloundBusinessCircle.address);
            intent.putExtra("id", cloundBusinessCircle.id);
            startActivityForResult(intent, 111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other resultCode are dropped; for this one, data must be non-null or
        // getStringExtra throws.
        if(resultCode == ConstantsResult.RESULT_SELUSERICO){
            String file = data.getStringExtra("file");//url 或者 path;
            if(requestCode == HEAD){
                showProgressDialog(this, loadingStr, false);
                // Tag 2 sends the reply to case 2, which reloads iv_head from the URL the server
                // returns.
                RequestData.uploadMerchantPicForAndroidMerindex(2, file, this);
            }
        }
    }

    @Override
    public void onXutilsError(int type, String response) {
        // Every error type is handled alike: close the dialog and toast the response text.
        switch(type){
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, response);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String response) {
        switch (type){
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(response, ReturnMsg.class);
                // is() returning "1" means success; anything else only toasts getMsg().
                if ("1".equals(rtnMsg.is())) {
                    // getData() is serialized back to JSON and parsed again so the payload binds
                    // to CloundBusinessCircle.
                    cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg.getData()),CloundBusinessCircle.class);
                    if(cloundBusinessCircle != null){
                        setMerchants();
                    }
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 1:
                ReturnMsg rtnMsg2 = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg2.is())) {
                    ToastUtil.showToast(this, rtnMsg2.getMsg());
                    // On success, result code 113 goes to the caller before the screen closes.
                    setResult(113);
                    goHome(ibn_left);
                }else {
                    ToastUtil.showToast(this, rtnMsg2.getMsg());
                }
                dismissProgressDialog();
                break;
            case 2:
                ReturnMsg rtnMsg3 = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg3.is())) {
                    ToastUtil.showToast(this, rtnMsg3.getMsg());
                    // The "url" value is read from the payload and joined to BASE_URL with a
                    // slash, e.g. BASE_URL + "/" + "img/a.png".
                    String url = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg3.getData()), "url");
                    Xutils3.getImage(iv_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + url);
                }else {
                    ToastUtil.showToast(this, rtnMsg3.getMsg());
                }
                dismissProgressDialog();
                break;
        }

    }

    /**
     * Copies the loaded record into the views and sets the header labels from auditStatus; safe to
     * call before loading because of the null check.
     */
    public void setMerchants(){

        if(cloundBusinessCircle != null) {
            // An empty name keeps the text already shown, while phone and address are overwritten
            // even when empty.
            if(!TextUtils.isEmpty(cloundBusinessCircle.mName)){
                tv_merchant_name.setText(cloundBusinessCircle.mName);
            }

            merchant_phone.setText(cloundBusinessCircle.mMobile);
            merchant_address.setText(cloundBusinessCircle.mAddress);
            // The avatar loads only if picIndex is non-empty and does not contain the global_null
            // string, so the current image stays otherwise.
            if (!TextUtils.isEmpty(cloundBusinessCircle.picIndex) && !cloundBusinessCircle.picIndex.contains(getResources().getString(R.string.global_null))) {
                Xutils3.getImage(iv_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picIndex);
            }
            // Name edits stay open while editCount is 0 or 1; at 2 or more the row is disabled and
            // its arrow hidden.
            if (cloundBusinessCircle.editCount <= 1) {
                rl_merchant_name.setEnabled(true);
                next_v1.setVisibility(View.VISIBLE);
            } else {
                rl_merchant_name.setEnabled(false);
                next_v1.setVisibility(View.INVISIBLE);
            }

//            认证 /修改 0为认证中，1为认证成功，2为认证失败，3为未认证 4修改
            tv_error.setVisibility(View.GONE);
            // tv_error was just hidden, so only status 2 leaves it visible; status 1 shows it and
            // hides it again at once.
            if (cloundBusinessCircle.auditStatus == 0) {
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText("认证中");
            } else if (cloundBusinessCircle.auditStatus == 1) {
                tv_error.setText("认证成功");
                tv_error.setVisibility(View.VISIBLE);

                tv_sure.setText("认证成功");
                tv_error.setVisibility(View.GONE);

            } else if (cloundBusinessCircle.auditStatus == 2) {
                tv_error.setText("认证失败");
                tv_error.setVisibility(View.VISIBLE);
                tv_sure.setText("重新审核");
            } else if (cloundBusinessCircle.auditStatus == 3) {
                // The check fails if the name, mobile or address is empty, or if any of the five
                // picture fields is empty or contains global_null. Both outcomes set the same
                // label.
                if (TextUtils.isEmpty(cloundBusinessCircle.mName) ||
                        TextUtils.isEmpty(cloundBusinessCircle.picIndex) ||
                        cloundBusinessCircle.picIndex.contains(getResources().getString(R.string.global_null)) ||
                        TextUtils.isEmpty(cloundBusinessCircle.mMobile) ||
                        TextUtils.isEmpty(cloundBusinessCircle.mAddress) ||
                        TextUtils.isEmpty(cloundBusinessCircle.picIdBack) ||
                        cloundBusinessCircle.picIdBack.contains(getResources().getString(R.string.global_null)) ||
                        TextUtils.isEmpty(cloundBusinessCircle.picMerLicence) ||
                        cloundBusinessCircle.picMerLicence.contains(getResources().getString(R.string.global_null)) ||
                        TextUtils.isEmpty(cloundBusinessCircle.picMerTax) ||
                        cloundBusinessCircle.picMerTax.contains(getResources().getString(R.string.global_null)) ||
                        TextUtils.isEmpty(cloundBusinessCircle.picMerObapc) ||
                        cloundBusinessCircle.picMerObapc.contains(getResources().getString(R.string.global_null)) ||
                        TextUtils.isEmpty(cloundBusinessCircle.picMerOrg) ||
                        cloundBusinessCircle.picMerOrg.contains(getResources().getString(R.string.global_null))
                        ) {

                    tv_sure.setText("提交审核");
                } else {
                    tv_sure.setText("提交审核");
                }
            } else if (cloundBusinessCircle.auditStatus == 4) {
                tv_sure.setText("保存");
                tv_sure.setEnabled(true);
            }
        }
        // Runs for every status and when no record is loaded, leaving tv_sure disabled when the
        // method returns.
        tv_sure.setEnabled(false);
    }
}
