/*
 * Shows a merchant's profile and sends edits and the audit submission to the server. Each time the
 * screen resumes it requests the record (type 0), and setMerchants fills the views and uses
 * auditStatus to decide which rows can be edited (canClick) and how the submit button reads. Row
 * clicks open editor screens for a result. The area choice comes back as a broadcast that triggers
 * an area update (type 3), a picked picture is uploaded as the head image (type 2), and the submit
 * button sends the record for audit (type 1) after a confirmation popup. Every server reply
 * arrives in onXutilsSuccess keyed by that type, and cloundBusinessCircle is the shared state that
 * several handlers wait on before acting.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.homepage.WebAgreementActivity;
import org.garnoza.yunzhifu.activity.homepage.WebMapActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.bean.myself.MerchantTypeModel;
import org.garnoza.yunzhifu.bean.myself.Province;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.RegionReceiver;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePopSure;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商户资料
 */
@ContentView(R.layout.activity_merchant_info)
public class MerchantInfoActivity extends BaseActivity implements IXutilsBack {
    /**
     * Merchant record from the last successful type 0 reply; null until then, and the click
     * handlers that need its id do nothing while it is null.
     */
    private CloundBusinessCircle cloundBusinessCircle;
    @ViewInject(R.id.tv_agreed)
    public TextView tv_agreed;
    @ViewInject(R.id.tv_merchant_name)
    public TextView tv_merchant_name;
    @ViewInject(R.id.tv_organization_name)
    public TextView tv_organization_name;
    @ViewInject(R.id.tv_merchant_num)
    public TextView tv_merchant_num;
    @ViewInject(R.id.tv_operate_item)
    public TextView tv_operate_item;
    /**
     * Row for the merchant number; setMerchants shows it only when the record carries a number.
     */
    @ViewInject(R.id.rl_merchant_num)
    public RelativeLayout rl_merchant_num;
    @ViewInject(R.id.view_merchant_num)
    public View view_merchant_num;
    @ViewInject(R.id.view_organization_num)
    public View view_organization_num;
    @ViewInject(R.id.merchant_address)
    public TextView merchant_address;
    @ViewInject(R.id.rl_certificate)
    public RelativeLayout rl_certificate;
    @ViewInject(R.id.view_rl_certificate)
    public View view_rl_certificate;
    @ViewInject(R.id.merchant_phone)
    public TextView merchant_phone;
    @ViewInject(R.id.merchant_area)
    public TextView merchant_area;
    @ViewInject(R.id.merchant_type)
    public TextView merchant_type;
    @ViewInject(R.id.iv_head)
    public ImageView iv_head;
    @ViewInject(R.id.iv_pic1)
    public ImageView iv_pic1;
    @ViewInject(R.id.iv_pic2)
    public ImageView iv_pic2;
    @ViewInject(R.id.iv_pic3)
    public ImageView iv_pic3;
    @ViewInject(R.id.iv_pic4)
    public ImageView iv_pic4;
    @ViewInject(R.id.iv_pic5)
    public ImageView iv_pic5;
    /**
     * Arrow icons next to the rows; setMerchants shows all nine when canClick is true, and
     * otherwise hides only next_v2 and next_v3.
     */
    @ViewInject(R.id.next_v1)
    public ImageView next_v1;
    @ViewInject(R.id.next_v2)
    public ImageView next_v2;
    @ViewInject(R.id.next_v3)
    public ImageView next_v3;
    @ViewInject(R.id.next_v4)
    public ImageView next_v4;
    @ViewInject(R.id.next_v5)
    public ImageView next_v5;
    @ViewInject(R.id.next_v6)
    public ImageView next_v6;
    @ViewInject(R.id.next_v7)
    public ImageView next_v7;
    @ViewInject(R.id.next_v8)
    public ImageView next_v8;
    @ViewInject(R.id.next_v9)
    public ImageView next_v9;
    /**
     * Request code for the picture picker; onActivityResult uploads the returned file only for
     * this code.
     */
    public static final int HEAD = 1;
    /**
     * Set only by the region broadcast; onMerchantAddressClick checks them and the type 3 reply
     * reads their names to build the area text.
     */
    Province province, city, region;
    /**
     * Read only by setState's completeness check; this class never assigns it.
     */
    MerchantTypeModel merchantTypeModel;
    /**
     * Confirmation popup, created on the first submit that passes validation and reused after
     * that.
     */
    public ChoicePopSure choicePop;

    /**
     * Runs the setup steps and registers the area receiver, which stays registered until
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate inflation of the layout; in this class it is used only as the anchor view for
        // the confirmation popup.
        parent = getLayoutInflater().inflate(R.layout.activity_merchant_info, null);
        initValue();
        initEvent();
        registerReceiver();
    }

    /**
     * Reloads the merchant on every resume, including the first start after onCreate, so values
     * changed in the editor screens show up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate so the receiver does not outlive the
        // activity.
        RegionReceiver.unregisterReceiver(this, regionReceiver);
    }


    private RegionReceiver regionReceiver;

    /**
     * Builds the receiver for the province, city and region chosen in ProvinceActivity; the choice
     * arrives here rather than in onActivityResult.
     */
    private void registerReceiver() {
        regionReceiver = new RegionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only when all three levels arrive together and the merchant is loaded. A
                // partial selection leaves the stored area and the server untouched.
                if (cloundBusinessCircle != null && intent.getSerializableExtra(ConstantsResult.PROVINCE) != null &&
                        intent.getSerializableExtra(ConstantsResult.CITY) != null && intent.getSerializableExtra(ConstantsResult.REGION) != null) {
                    province = (Province) intent.getSerializableExtra(ConstantsResult.PROVINCE);
                    city = (Province) intent.getSerializableExtra(ConstantsResult.CITY);
                    region = (Province) intent.getSerializableExtra(ConstantsResult.REGION);
                    // The dialog is closed by case 3 of onXutilsSuccess or by onXutilsError.
                    showProgressDialog(MerchantInfoActivity.this, loadingStr, false);
                    // Request type 3: saves the three area ids for this merchant; the reply is
                    // handled by case 3 of onXutilsSuccess.
                    RequestData.editMerchantArea(3, cloundBusinessCircle.id, province.id, city.id, region.id, MerchantInfoActivity.this);
                }
            }
        };
        RegionReceiver.registerReceiver(this, regionReceiver);
    }

    /**
     * Starts request type 0 behind a progress dialog; case 0 of onXutilsSuccess parses the reply
     * and closes the dialog.
     */
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        RequestData.getMerchant(0, "", 3, this);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * Sets the title, shows the back button with its selector drawable, and fills the agreement
     * text.
     */
    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("商户资料");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // Html.fromHtml is needed so the markup inside the string resource is rendered instead of
        // shown as literal tags.
        tv_agreed.setText(Html.fromHtml(getResources().getString(R.string.merchant_agreed)));
    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View v) {
        goHome(v);
    }


    /**
     * Opens the agreement page, passing agreementtype 6 to choose which agreement it shows.
     */
    @Event(R.id.tv_agreed)
    private void onAgreedClick(View v) {
        Intent intent = new Intent(this, WebAgreementActivity.class);
        intent.putExtra("agreementtype", 6);
        startActivity(intent);
    }

    /**
     * Opens the shared editor with input_type 107 and the current name; the request code equals
     * the input type. onActivityResult does not handle this code, so the new value appears through
     * the reload in onResume.
     */
    @Event(R.id.rl_merchants)
    private void onMerchantNameClick(View v) {
        if (cloundBusinessCircle != null) {
            Intent intent = new Intent(this, GlobalEditActivity.class);
            intent.putExtra("id", cloundBusinessCircle.id);
            intent.putExtra("input_type", 107);
            intent.putExtra("input", tv_merchant_name.getText().toString());
            startActivityForResult(intent, 107);
        }
    }

    /**
     * Editable only when canClick is true, which setMerchants sets for audit statuses 2, 3 and 4.
     */
    @Event(R.id.rl_organization_name)
    private void onOrganizationNameClick(View v) {
        if (canClick && cloundBusinessCircle != null) {
            Intent intent = new Intent(this, GlobalEditActivity.class);
            intent.putExtra("id", cloundBusinessCircle.id);
            intent.putExtra("input_type", 113);
            intent.putExtra("input", tv_organization_name.getText().toString());
            startActivityForResult(intent, 113);
        }
    }

    @Event(R.id.rl_merchant_num)
    private void onMerchantNumClick(View v) {
    }

    /**
     * Unlike the edit rows, this does not wait for the merchant to load; the picked file comes
     * back in onActivityResult under HEAD.
     */
    @Event(R.id.rl_head)
    private void onHeadClick(View v) {
        Intent it = new Intent(this, SelectPicActivit.class);
        startActivityForResult(it, HEAD);
    }

    /**
     * Same editor flow as the name row, with input_type and request code 108 and the current
     * business scope as the input.
     */
    @Event(R.id.rl_operate_item)
    private void onOperateItemClick(View v) {
        if (cloundBusinessCircle != null) {
            Intent intent = new Intent(this, GlobalEditActivity.class);
            intent.putExtra("id", cloundBusinessCircle.id);
            intent.putExtra("input_type", 108);
            intent.putExtra("input", tv_operate_item.getText().toString());
            startActivityForResult(intent, 108);
        }
    }

    /**
     * Same editor flow, with input_type and request code 110 and the current phone text as the
     * input.
     */
    @Event(R.id.rl_merchant_phone)
    private void onMerchantPhoneClick(View v) {
        if (cloundBusinessCircle != null) {
            Intent intent = new Intent(this, GlobalEditActivity.class);
            intent.putExtra("id", cloundBusinessCircle.id);
            intent.putExtra("input_type", 110);
            intent.putExtra("input", merchant_phone.getText().toString());
            startActivityForResult(intent, 110);
        }
    }

    /**
     * No handler in onActivityResult acts on TO_PROVINCE_SET; the selection is delivered to
     * regionReceiver by broadcast.
     */
    @Event(R.id.rl_merchant_area)
    private void onMerchantAreaClick(View v) {
        Intent intent = new Intent(this, ProvinceActivity.class);
        intent.putExtra(ConstantsResult.FROM_MY_MERCHANT, true);
        startActivityForResult(intent, ConstantsResult.TO_PROVINCE_SET);
    }

    /**
     * Opens the type picker for this merchant; as with the editor rows, the new type shows after
     * the reload in onResume.
     */
    @Event(R.id.rl_merchant_type)
    private void onTypeClick(View v) {
        if (cloundBusinessCircle != null) {
            Intent intent = new Intent(this, MerchantTypeActivity.class);
            intent.putExtra("id", cloundBusinessCircle.id);
            startActivityForResult(intent, ConstantsResult.TO_MERCHANT_TYPE_SET);
        }
    }

    /**
     * Certificate details open only when canClick is true.
     */
    @Event(R.id.rl_certificate)
    private void onCertificateClick(View v) {
        if (canClick)
            showActivity(this, CertificateInfo.class);
    }

    @Event(R.id.rl_merchant_address)
    private void onMerchantAddressClick(View v) {
        // Passes if an area was chosen in this session or one was already shown. For example, a
        // loaded record whose area text is non-empty opens the map even though province, city and
        // region are still null.
        if ((province != null && city != null && region != null) || !TextUtils.isEmpty(merchant_area.getText().toString())) {
            if (cloundBusinessCircle != null) {
                Intent intent = new Intent(this, WebMapActivity.class);
                // The area text is sent as the map's starting address, and request code 111 is
                // used.
                intent.putExtra(ConstantsResult.ADDRESS, merchant_area.getText().toString());
                intent.putExtra("id", cloundBusinessCircle.id);
                startActivityForResult(intent, 111);
            }
        } else {
            ToastUtil.showToast(this, "请先选择所在省市区！");
        }
    }

    /**
     * Only the picker's RESULT_SELUSERICO result is handled; its "file" extra is uploaded as the
     * head picture with request type 2. Any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ConstantsResult.RESULT_SELUSERICO) {
            String file = data.getStringExtra("file");
            switch (requestCode) {
                case HEAD:
                    showProgressDialog(this, loadingStr, false);
                    RequestData.uploadMerchantPicForAndroidMerindex(2, file, this);
                    break;
            }

        }
    }

    /**
     * Enables the submit button only when every text field is filled and area and type are set; it
     * never disables the button.
     */
    private void setState() {
        if (!TextUtils.isEmpty(tv_merchant_name.getText().toString()) && !TextUtils.isEmpty(tv_organization_name.getText().toString()) &&
                !TextUtils.isEmpty(tv_operate_item.getText().toString()) && !TextUtils.isEmpty(merchant_phone.getText().toString()) &&
                !TextUtils.isEmpty(merchant_address.getText().toString()) && province != null &&
                city != null && region != null && merchantTypeModel != null) {
            tv_sure.setEnabled(true);
        }
    }

    /**
     * Every error type closes the progress dialog and shows the error text, so a dialog opened
     * before any request is always closed on failure.
     */
    @Override
    public void onXutilsError(int type, String error) {
        switch (type) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, error);
                break;
        }
    }

    /**
     * Each case parses a ReturnMsg; an is() value of "1" means success, and any other value shows
     * the server message. Every case closes the progress dialog on both branches.
     */
    @Override
    public void onXutilsSuccess(int type, String response) {
        ReturnMsg returnMsg;
        switch (type) {
            case 0:
                returnMsg = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(returnMsg.is())) {
                    // Converts the data back to JSON and parses it again so Gson can bind it to
                    // CloundBusinessCircle.
                    cloundBusinessCircle = gson.fromJson(gson.toJson(returnMsg.getData()), CloundBusinessCircle.class);
                    if (cloundBusinessCircle != null) {
                        setMerchants();
                    }
                } else {
                    ToastUtil.showToast(this, returnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 2:
                returnMsg = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(returnMsg.is())) {
                    ToastUtil.showToast(this, returnMsg.getMsg());
                    // Reads "url" from the reply data and reloads the head image from BASE_URL +
                    // "/" + url; for example, a url of "img/a.jpg" loads BASE_URL/img/a.jpg.
                    String url = JsonUtil.getJsonValueByKey(gson.toJson(returnMsg.getData()), "url");
                    Xutils3.getImage(iv_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + url);
                } else {
                    ToastUtil.showToast(this, returnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 1:
                returnMsg = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(returnMsg.is())) {
                    ToastUtil.showToast(this, returnMsg.getMsg());
                    // A successful audit submission returns result 113 to the caller and leaves
                    // the screen.
                    setResult(113);
                    goHome(ibn_left);
                } else {
                    ToastUtil.showToast(this, returnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 3:
                returnMsg = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(returnMsg.is())) {
                    ToastUtil.showToast(this, returnMsg.getMsg());
                    // Joins the area names with no separator and skips empty names; for example,
                    // "A", "B" and an empty region give "AB".
                    StringBuffer stringBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(province.areaName))
                        stringBuffer.append(province.areaName);
                    if (!TextUtils.isEmpty(city.areaName))
                        stringBuffer.append(city.areaName);
                    if (!TextUtils.isEmpty(region.areaName))
                        stringBuffer.append(region.areaName);
                    merchant_area.setText(stringBuffer.toString());
                } else {
                    ToastUtil.showToast(this, returnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
        }
    }

    /**
     * False until a loaded record has audit status 2, 3 or 4; it gates the organization and
     * certificate rows and the arrow icons.
     */
    boolean canClick = false;

    /**
     * Copies the record into the views, loads its six images, then sets the button, error text and
     * edit permission from auditStatus.
     */
    public void setMerchants() {
        if (cloundBusinessCircle != null) {
            // An empty name or organization leaves the previous text in place, while the fields
            // set further down are overwritten even when empty.
            if (!TextUtils.isEmpty(cloundBusinessCircle.mName))
                tv_merchant_name.setText(cloundBusinessCircle.mName);
            if (!TextUtils.isEmpty(cloundBusinessCircle.mOrgName))
                tv_organization_name.setText(cloundBusinessCircle.mOrgName);
            // With a number, the number row and both dividers are shown. Without one, the row and
            // the organization divider are hidden, but view_merchant_num is left as it was.
            if (!TextUtils.isEmpty(cloundBusinessCircle.mNum)) {
                rl_merchant_num.setVisibility(View.VISIBLE);
                view_merchant_num.setVisibility(View.VISIBLE);
                view_organization_num.setVisibility(View.VISIBLE);
                tv_merchant_num.setText(cloundBusinessCircle.mNum);
            } else {
                rl_merchant_num.setVisibility(View.GONE);
                view_organization_num.setVisibility(View.GONE);
            }
            tv_operate_item.setText(cloundBusinessCircle.businessScope);
            merchant_phone.setText(cloundBusinessCircle.mMobile);
            merchant_area.setText(cloundBusinessCircle.address);
            merchant_address.setText(cloundBusinessCircle.mAddress);
            merchant_type.setText(cloundBusinessCircle.mType);
            // Each picture path is appended to BASE_URL with a "/" between them.
            Xutils3.getImage(iv_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picIndex);
            Xutils3.getImage(iv_pic1, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picIdBack);
            Xutils3.getImage(iv_pic2, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerLicence);
            Xutils3.getImage(iv_pic3, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerOrg);
            Xutils3.getImage(iv_pic4, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerTax);
            Xutils3.getImage(iv_pic5, imageOptions, IConstants.UrlAds.BASE_URL + "/" + cloundBusinessCircle.picMerObapc);
            // Hidden first, so only the failed branch below leaves the error text visible.
            tv_error.setVisibility(View.GONE);
            // 认证状态 0-认证中，1-已通过，2-未通过
            if (cloundBusinessCircle.auditStatus == 0) {
                canClick = false;
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText("认证中");
                tv_sure.setEnabled(false);
            } else if (cloundBusinessCircle.auditStatus == 1) {
                tv_error.setText("认证成功");
                tv_error.setVisibility(View.VISIBLE);
                canClick = false;
                tv_sure.setText("认证成功");
                tv_sure.setEnabled(false);
                tv_error.setVisibility(View.GONE);
            } else if (cloundBusinessCircle.auditStatus == 2) {
                tv_error.setText("认证失败");
                tv_error.setVisibility(View.VISIBLE);
                canClick = true;
                tv_sure.setText("重新审核");
                tv_sure.setEnabled(false);
            } else if (cloundBusinessCircle.auditStatus == 3) {
                // Status 3 enables submission only when the name, scope, phone and address are
                // non-empty and all six picture paths are non-empty and do not contain the
                // global_null string. Otherwise the button text is set but its enabled state is
                // left as it was. A status outside 0 to 4 changes neither canClick nor the button.
                if (!TextUtils.isEmpty(cloundBusinessCircle.mName) && !TextUtils.isEmpty(cloundBusinessCircle.picIndex) &&
                        !cloundBusinessCircle.picIndex.contains(getResources().getString(R.string.global_null)) && !TextUtils.isEmpty(cloundBusinessCircle.businessScope)
                        && !TextUtils.isEmpty(cloundBusinessCircle.mMobile) && !TextUtils.isEmpty(cloundBusinessCircle.mAddress) &&
                        !TextUtils.isEmpty(cloundBusinessCircle.picIdBack) && !cloundBusinessCircle.picIdBack.contains(getResources().getString(R.string.global_null))
                        && !TextUtils.isEmpty(cloundBusinessCircle.picMerLicence) && !cloundBusinessCircle.picMerLicence.contains(getResources().getString(R.string.global_null))
                        && !TextUtils.isEmpty(cloundBusinessCircle.picMerTax) && !cloundBusinessCircle.picMerTax.contains(getResources().getString(R.string.global_null))
                        && !TextUtils.isEmpty(cloundBusinessCircle.picMerObapc) && !cloundBusinessCircle.picMerObapc.contains(getResources().getString(R.string.global_null))
                        && !TextUtils.isEmpty(cloundBusinessCircle.picMerOrg) && !cloundBusinessCircle.picMerOrg.contains(getResources().getString(R.string.global_null))
                        ) {
                    canClick = true;
                    tv_sure.setText("提交审核");
                    tv_sure.setEnabled(true);
                } else {
                    canClick = true;
                    tv_sure.setText("提交审核");
                }
            } else if (cloundBusinessCircle.auditStatus == 4) {
                canClick = true;
                tv_sure.setText("保存");
                tv_sure.setEnabled(true);
            }

            // The arrows mark the rows as tappable, so they follow canClick.
            if (canClick) {
                next_v1.setVisibility(View.VISIBLE);
                next_v2.setVisibility(View.VISIBLE);
                next_v3.setVisibility(View.VISIBLE);
                next_v4.setVisibility(View.VISIBLE);
                next_v5.setVisibility(View.VISIBLE);
                next_v6.setVisibility(View.VISIBLE);
                next_v7.setVisibility(View.VISIBLE);
                next_v8.setVisibility(View.VISIBLE);
                next_v9.setVisibility(View.VISIBLE);
            } else {
                next_v2.setVisibility(View.INVISIBLE);
                next_v3.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks the fields in a fixed order (name, organization, address, phone format, empty phone,
     * business) and shows the hint for the first one that fails. Only when every check passes does
     * it show the confirmation popup.
     */
    @Event(R.id.tv_sure)
    private void onSureClick(View v) {
        String name = tv_merchant_name.getText().toString();
        String organization = tv_organization_name.getText().toString();
        String business = tv_operate_item.getText().toString();
        String phone = merchant_phone.getText().toString();
        String address = merchant_address.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_merchants_name_hint));
        } else if (TextUtils.isEmpty(organization)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_organization_name_hint));
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_merchants_address_hint));
        } else if (!StringUtils.isMobileOrTelNO(phone)) {
            ToastUtil.showToast(this, "请输入正确的联系号码！");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_merchants_tel_hint));
        } else if (TextUtils.isEmpty(business)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_merchants_business));
        } else {
            if (choicePop == null) {
                choicePop = new ChoicePopSure(this, "提示", "审核成功后资料不可修改，是否继续？", "确定", new IChoicePop() {
                    @Override
                    public void onItem(int type) {
                        if (choicePop != null && choicePop.isShowing())
                            choicePop.dismiss();
                        if (type == 1) {
                            showProgressDialog(MerchantInfoActivity.this, loadingStr, false);
                            RequestData.submitMerchant(1, cloundBusinessCircle.id, 1, MerchantInfoActivity.this);
                        }
                    }
                });
            }
            // Turned off before showing the popup, which is centred on the parent view inflated in
            // onCreate.
            choicePop.setFocusable(false);
            choicePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }
}
