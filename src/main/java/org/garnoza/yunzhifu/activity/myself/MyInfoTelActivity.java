/*
 * Screen for changing the bound mobile number with an SMS code and, when the server requires it, a
 * picture code. On creation it asks the server (type 5) whether a picture code is needed; if so it
 * shows that row and loads the image (type 3). A successful SMS request (type 4) starts a
 * 60-second countdown on the send button, run by the handler. Saving (type 1) sends number, SMS
 * code and picture code, and on success stores the new number locally and leaves. Every reply
 * comes through the two IXutilsBack callbacks keyed by these type numbers, and setState keeps the
 * save button enabled only while the required fields are filled.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.BaseValueModel;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_info_tel)
public class MyInfoTelActivity extends BaseActivity implements IXutilsBack {
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.tv_get_verify_code)
    private TextView tv_get_verify_code;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.tv_tel_old)
    private TextView tv_tel_old;
    @ViewInject(R.id.et_sms_verify)
    private EditText et_sms_verify;
    @ViewInject(R.id.et_tel)
    private EditText et_tel;
    @ViewInject(R.id.tv_my_info_safe_save)
    private TextView tv_my_info_safe_save;
    @ViewInject(R.id.et_graphics_verify)
    private EditText et_graphics_verify;
    @ViewInject(R.id.iv_graphics_verify)
    private ImageView iv_graphics_verify;
    @ViewInject(R.id.line_graphics_verify)
    private View line_graphics_verify;
    @ViewInject(R.id.ll_graphics_verify)
    private LinearLayout ll_graphics_verify;
    /**
     * Stays false until the type-5 reply returns value 1; it decides whether setState, next() and
     * sure() require the picture code field.
     */
    boolean needGraphicsVerify;
    private boolean isVerifyGraphic = false;// 是否图形化验证
    /**
     * Seconds left on the SMS countdown; it is reset to 60 when the countdown reaches zero.
     */
    private int downCount = 60;
    String realCode;
    /**
     * Set from the input field by next() and sure(); saveUserSao stores whatever sure() last put
     * here.
     */
    String tel;
    private String graphicVerify;
    /**
     * Each message shows the remaining seconds and posts the next one after 1000 ms; from 60 it
     * shows "60S" down to "1S", then on the message after that downCount is 0, so it resets to 60
     * and re-enables the button with the resend text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (downCount <= 0) {
                downCount = 60;
                tv_get_verify_code.setEnabled(true);
                tv_get_verify_code.setText(getResources().getString(R.string.resend_verify_code));
            } else {
                tv_get_verify_code.setEnabled(false);
                tv_get_verify_code.setText(downCount + "S");
                --downCount;
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        };
    };
    private boolean isFromLogin=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false when the intent does not carry it.
        isFromLogin=getIntent().getBooleanExtra("isFromLogin",false);
        initValue();
        initEvent();
        // Runs after initValue and initEvent so the views and watchers exist before the type-5
        // reply can show or hide the picture code row.
        getData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.my_info_my_tel));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // Shows the number currently stored for the user as the old number.
        tv_tel_old.setText(UserStateDao.getMobile(this));
        EditTextUtil.TelSpace(et_tel);
        // Called once here with needGraphicsVerify still false, so at first only the phone and SMS
        // fields decide whether save is enabled.
        setState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // All three watchers call setState, so the save button is re-checked after every edit of
        // any field.
        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
        et_graphics_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
        et_sms_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });

    }


    /**
     * Save is enabled only when the phone and SMS code fields, plus the picture code field when
     * needGraphicsVerify is set, are all non-empty; the text is not validated here.
     */
    private void setState() {
        if (needGraphicsVerify) {
            if (!TextUtils.isEmpty(et_tel.getText().toString()) && !TextUtils.isEmpty(et_sms_verify.getText().toString())
                    && !TextUtils.isEmpty(et_graphics_verify.getText().toString())) {
                tv_my_info_safe_save.setEnabled(true);
            } else {
                tv_my_info_safe_save.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(et_tel.getText().toString()) && !TextUtils.isEmpty(et_sms_verify.getText().toString())) {
                tv_my_info_safe_save.setEnabled(true);
            } else {
                tv_my_info_safe_save.setEnabled(false);
            }
        }
    }

    @Event(R.id.iv_graphics_verify)
    private void onGraphicsVerifyClick(View view) {
        getGraphicsVerifyClick();
    }

    private void getGraphicsVerifyClick() {
        // A new image makes any typed code stale, so the field is cleared and a loading picture is
        // shown until the type-3 reply loads the real one or the error path shows the failure
        // picture.
        et_graphics_verify.setText("");
        showProgressDialog(MyInfoTelActivity.this, loadingStr,false);
        iv_graphics_verify.setImageDrawable(getResources().getDrawable(R.mipmap.verification_code_image_loding));
        RequestData.getPictureCode(3, this);
    }

    @Event(R.id.btn_my_info_tel_verify)
    private void next(View view) {
        graphicVerify = et_graphics_verify.getText().toString();
        // Blanks are removed before use, so a spaced entry such as "138 0000 0000" is sent as
        // "13800000000".
        tel = StringUtils.DeleteBlank(et_tel.getText().toString().trim());
        // Rejects a number that is empty once trimmed and stripped; the mobile format itself is
        // only checked in sure().
        if (TextUtils.isEmpty(tel) || "".endsWith(tel)) {
            ToastUtil.showToast(MyInfoTelActivity.this, getResources().getString(R.string.my_info_set_tel_new_hint));
            return;
        }
        if (needGraphicsVerify && TextUtils.isEmpty(graphicVerify)) {
            ToastUtil.showToast(MyInfoTelActivity.this, getResources().getString(R.string.regist_graphics_verify_hint));
            return;
        }
        showProgressDialog(MyInfoTelActivity.this, loadingStr,false);
        // The picture code is sent even when it is not required, in which case it may be empty.
        RequestData.sendSmsWhenRemobile(4, tel,graphicVerify,this);
    }

    @Event(R.id.tv_my_info_safe_save)
    private void onSureClick(View view) {
        sure();
    }

    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view) {
        goHome(view);
    }

    public void saveUserSao() {//保存信息
        UserStateDao.setMobile(this, tel);
    }

    private void sure() {
        String graphics_verify = et_graphics_verify.getText().toString();
        // Unlike next(), this does not trim first; DeleteBlank alone prepares the number.
        tel = StringUtils.DeleteBlank(et_tel.getText().toString());
        String sms_verify = et_sms_verify.getText().toString();
        // Checks run in this order and only the first failure is reported: picture code, mobile
        // format, empty number, SMS code.
        if (needGraphicsVerify&&TextUtils.isEmpty(graphics_verify)){
            ToastUtil.showToast(MyInfoTelActivity.this, "请输入图形验证码！");
        }else if (!StringUtils.isMobileNO(tel)) {
            ToastUtil.showToast(MyInfoTelActivity.this, getResources().getString(R.string.regist_tel_remind));
        } else if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast(MyInfoTelActivity.this, getResources().getString(R.string.my_info_set_tel_new_hint));
        } else if (TextUtils.isEmpty(sms_verify)) {
            ToastUtil.showToast(MyInfoTelActivity.this, "请输入手机短信验证码！");
        } else {
            showProgressDialog(MyInfoTelActivity.this, loadingStr,false);
            // The type-1 reply decides whether the new number is saved locally.
            RequestData.resetMobile(1, tel, sms_verify, graphics_verify, this);
        }
    }

    @Override
    public void onXutilsError(int type, String msg) {
        switch (type) {
            case 3:
                // Only the picture request swaps in the failure image, which the user can tap to
                // load a new code.
                iv_graphics_verify.setImageDrawable(getResources().getDrawable(R.mipmap.verification_code_image_lode_faid));
                break;
            default:
                break;
        }
        // Every error type closes the progress dialog and shows the message.
        dismissProgressDialog();
        ToastUtil.showToast(MyInfoTelActivity.this, msg);
    }

    @Override
    public void onXutilsSuccess(int type, String json) {
        switch (type) {
            case 1:
                ReturnMsg rm = gson.fromJson(json, ReturnMsg.class);
                // The new number is stored locally only after the server confirms it, then the
                // screen leaves.
                if ("1".equals(rm.is())) {
                    saveUserSao();//保存用户信息
                    goHome(ibn_left);
                } else {
                    ToastUtil.showToast(MyInfoTelActivity.this, rm.getMsg());
                }
                dismissProgressDialog();
                break;
            case 3:
                ReturnMsg returnMsg = gson.fromJson(json, ReturnMsg.class);
                if ("1".equals(returnMsg.is())) {
                    // The image address is BASE_URL, a slash, then the "url" field of the reply
                    // data; the data is turned back into JSON text so that key can be read, e.g.
                    // {"url":"code/a.png"} gives BASE_URL/code/a.png.
                    String url = IConstants.UrlAds.BASE_URL + "/" + JsonUtil.getJsonValueByKey(gson.toJson(returnMsg.getData()), "url");
                    Xutils3.getImage(iv_graphics_verify, Xutils3.getImageOptionsVerification(imageOptions), url);
                } else {
                    ToastUtil.showToast(MyInfoTelActivity.this, returnMsg.getMsg());
                }
                break;
            case 4:
                ReturnMsg msg = gson.fromJson(json, ReturnMsg.class);
                if ("1".equals(msg.is())) {
                    ToastUtil.showToast(MyInfoTelActivity.this, msg.getMsg());
                    // A zero delay makes the first countdown tick run at once, and only after the
                    // server reports that the SMS was sent.
                    handler.sendEmptyMessageDelayed(1, 0);
                } else {
                    ToastUtil.showToast(MyInfoTelActivity.this, msg.getMsg());
                }
                break;
            case 5:
                ReturnMsg rm1 = gson.fromJson(json, ReturnMsg.class);
                if ("1".equals(rm1.is())) {
                    BaseValueModel baseValueModel = gson.fromJson(gson.toJson(rm1.getData()), BaseValueModel.class);
                    // A value of 1 means a picture code is required, so the row is shown and the
                    // first image is requested; any other value hides the row and drops the
                    // requirement.
                    if (baseValueModel.value == 1) {
                        needGraphicsVerify = true;
                        getGraphicsVerifyClick();
                        line_graphics_verify.setVisibility(View.VISIBLE);
                        ll_graphics_verify.setVisibility(View.VISIBLE);
                    } else {
                        needGraphicsVerify = false;
                        line_graphics_verify.setVisibility(View.GONE);
                        ll_graphics_verify.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showToast(MyInfoTelActivity.this, rm1.getMsg());
                }
                break;
            default:
                break;
        }
        // Every reply type closes the progress dialog here, which is why cases 3, 4 and 5 do not
        // close it themselves.
        dismissProgressDialog();
    }

    /**
     * The type-5 reply sets needGraphicsVerify and shows or hides the picture code row.
     */
    public void getData() {// 获取是否需要图形验证码的参数
        showProgressDialog(this, loadingStr,false);
        RequestData.getBaseValue(5, ConstantsResult.USECHECKPIC_REMOBILE, this);
    }
}
