/*
 * Runs the first step of phone registration, and also of adding a child account when the
 * IS_CHILD_ACOUNT extra is true. onCreate asks the server (type 1) whether a picture code is
 * required. The answer sets needGraphicsVerify, shows or hides the picture-code row and, when a
 * code is required, loads the image (type 3). The user then requests an SMS code (type 4, which
 * starts the countdown handler) and submits it for validation (type 5). Each request shows a
 * progress dialog that both callbacks dismiss, and a successful validation opens
 * RegistNoGraphicsVerifyActivity_2, whose success result is passed up to this screen's caller.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.BaseValueModel;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 是否使用图片验证码（后台配置）true=1
 */
@ContentView(R.layout.global_activity_regist_no_graphics_verify_1)
public class RegistNoGraphicsVerifyActivity_1 extends BaseActivity implements IXutilsBack {

    @ViewInject(R.id.tv_get_verify_code)
    private TextView tv_get_verify_code;
    @ViewInject(R.id.tv_regist_sure)
    private TextView tv_regist_sure;
    @ViewInject(R.id.iv_graphics_verify)
    private ImageView iv_graphics_verify;
    @ViewInject(R.id.et_tel)
    private EditText et_tel;
    @ViewInject(R.id.et_graphics_verify)
    private EditText et_graphics_verify;
    @ViewInject(R.id.et_sms_verify)
    private EditText et_sms_verify;
    @ViewInject(R.id.line_graphics_verify)
    private View line_graphics_verify;
    @ViewInject(R.id.ll_graphics_verify)
    private View ll_graphics_verify;

    /**
     * Captured on submit. tel, sms_verify and graphics_verify are read again when the type-5
     * response arrives, and tel again when step 2 returns, so they hold the submitted values, not
     * the current field contents.
     */
    String tel, sms_verify, graphics_verify;
    /**
     * Seconds left on the SMS-code button countdown; it is back at 60 between runs.
     */
    private int downCount = 60;
    /**
     * needGraphicsVerify stays false until the type-1 response sets it, so before then the picture
     * code is neither required nor checked.
     */
    boolean isAddChildAccount, needGraphicsVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before initValue runs, because initValue retitles the screen for child accounts.
        isAddChildAccount = getIntent().getBooleanExtra(ConstantsResult.IS_CHILD_ACOUNT, false);
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.global_activity_regist_no_graphics_verify_1, null);
        initValue();
        initEvent();
        initState();
        // getData is issued last, after the views and watchers are ready, because its response
        // toggles the picture-code row and may load the image.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // In child-account mode, when the real-name status is not 1, the soft keyboard is hidden
        // 100 ms after every resume.
        if (isAddChildAccount && UserStateDao.getStatusRealname(MyApplication._instance) != 1) {
            tv_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayUtil.hindInputMethod(tv_title, RegistNoGraphicsVerifyActivity_1.this);
                }
            }, 100);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // popVerifyBank is called on every focus gain in child-account mode, not only the first.
        if (isAddChildAccount && hasFocus) {
            popVerifyBank();
        }
    }

    private void initState() {
        // All three fields call setState after each edit, so the submit button follows the fields
        // as the user types.
        et_tel.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
    }

    /**
     * Submit is enabled only when the phone and SMS code are non-empty, plus the picture code when
     * needGraphicsVerify is true. The check runs only on edits, so a later change of
     * needGraphicsVerify takes effect at the next keystroke.
     */
    private void setState() {
        if (needGraphicsVerify) {
            if (!TextUtils.isEmpty(et_sms_verify.getText().toString()) && !TextUtils.isEmpty(et_tel.getText().toString()) && !TextUtils.isEmpty(et_graphics_verify.getText().toString())) {
                tv_regist_sure.setEnabled(true);
            } else {
                tv_regist_sure.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(et_sms_verify.getText().toString()) && !TextUtils.isEmpty(et_tel.getText().toString())) {
                tv_regist_sure.setEnabled(true);
            } else {
                tv_regist_sure.setEnabled(false);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.title_regist));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        EditTextUtil.TelSpace(et_tel);
        // Prefills the device phone number in a 3-4-4 layout. A string longer than 11 characters
        // loses its first three, then spaces go in at index 3 and 8, e.g. "12345678901" becomes
        // "123 4567 8901".
        StringBuffer phoneSb = new StringBuffer(StringUtils.getPhoneNumber(this));
        if (!TextUtils.isEmpty(phoneSb.toString())) {
            if (phoneSb.length() > 11) {
                phoneSb.replace(0, 3, "");
            }
            if (phoneSb.length() >= 3)
                phoneSb.insert(3, " ");
            if (phoneSb.length() >= 8)
                phoneSb.insert(8, " ");
            et_tel.setText(phoneSb.toString());
            // Moves the cursor to the end so typing continues after the prefilled number.
            et_tel.setSelection(et_tel.getText().toString().length());

        }
        if (isAddChildAccount) {
            tv_title.setText("添加子账号");
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

    }

    @Event(R.id.iv_graphics_verify)
    private void onGraphicsVerifyClick(View view) {

        getGraphicsVerifyClick();

    }

    @Event(R.id.tv_get_verify_code)
    private void onGetVerifyCodeClick(View view) {

        getSmsVerifyCode();

    }

    @Event(R.id.tv_regist_sure)
    private void onRegistSureClick(View view) {

        sureRegist();

    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {

        goHome(view);

    }

    private void sureRegist() {

        // Strips the spaces added by the 3-4-4 layout before validating and sending.
        tel = StringUtils.DeleteBlank(et_tel.getText().toString());
        sms_verify = et_sms_verify.getText().toString();
        graphics_verify = et_graphics_verify.getText().toString();

        if (!StringUtils.isMobileNO(tel)) {
            ToastUtil.showToast(this, "请输入正确的手机号码！");
        } else if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast(this, "请输入手机号码！");
        } else if (needGraphicsVerify && TextUtils.isEmpty(graphics_verify)) {
            ToastUtil.showToast(this, getResources().getString(R.string.regist_graphics_verify_hint));
        } else if (TextUtils.isEmpty(sms_verify)) {
            ToastUtil.showToast(this, "请输入手机短信验证码！");
        } else {
            showProgressDialog(this, loadingStr, false);
            // The first argument, 5, is the type that the callbacks switch on. graphics_verify is
            // sent even when it is empty and not required.
            RequestData.validateSms(5, tel, sms_verify, 1, graphics_verify, this);
        }
    }


    private void getSmsVerifyCode() {

        graphics_verify = et_graphics_verify.getText().toString();
        // This local tel shadows the field, so requesting an SMS code does not change the tel that
        // step 2 later receives.
        String tel = StringUtils.DeleteBlank(et_tel.getText().toString());

        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast(this, "请输入手机号码！");
        } else if (!StringUtils.isMobileNO(tel)) {
            ToastUtil.showToast(this, "请输入正确的手机号码！");
        } else if (needGraphicsVerify && TextUtils.isEmpty(graphics_verify)) {
            ToastUtil.showToast(this, getResources().getString(R.string.regist_graphics_verify_hint));
        } else {
            showProgressDialog(this, loadingStr, false);
            // Type 4; a success response starts the countdown.
            RequestData.sendSmsWhenRegist(4, tel, graphics_verify, this);
        }

    }

    @Override
    public void onXutilsError(int type, String msg) {
        // A type-3 failure swaps the picture code for a load-failed image. For every type, the
        // dialog is dismissed and msg is shown.
        switch (type) {
            case 3://验证码
                iv_graphics_verify.setImageDrawable(getResources().getDrawable(R.mipmap.verification_code_image_lode_faid));
                break;
            default:
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, msg);

    }


    @Override
    public void onXutilsSuccess(int type, String response) {

        // Each case parses ReturnMsg and treats is() equal to "1" as success; any other value
        // shows the server message. The dialog is dismissed after every type.
        switch (type) {
            case 1:

                ReturnMsg rtnMsg1 = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg1.is())) {


                    BaseValueModel baseValueModel = gson.fromJson(gson.toJson(rtnMsg1.getData()), BaseValueModel.class);
                    // A value of 1 makes the picture code required: it sets the flag, requests the
                    // image and shows the row. Any other value hides the row and drops the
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
                    ToastUtil.showToast(this, rtnMsg1.getMsg());
                }

                break;

            case 3:// 获取图片验证码

                ReturnMsg rtnMsg3 = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg3.is())) {
                    // The image location comes from the "url" key of the response data, joined to
                    // BASE_URL with a slash before loading.
                    String url = IConstants.UrlAds.BASE_URL + "/" + JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg3.getData()), "url");
                    Xutils3.getImage(iv_graphics_verify, Xutils3.getImageOptionsVerification(imageOptions), url);
                } else {
                    ToastUtil.showToast(this, rtnMsg3.getMsg());
                }
                break;
            case 4: //发送验证码请求

                ReturnMsg rtnMsg4 = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg4.is())) {
                    ToastUtil.showToast(this, rtnMsg4.getMsg());
                    // A delay of 0 makes the first tick immediate, so the button shows "60S" at
                    // once.
                    handler.sendEmptyMessageDelayed(1, 0);
                } else {
                    ToastUtil.showToast(this, rtnMsg4.getMsg());
                }
                break;
            case 5://验证

                ReturnMsg rtnMsg5 = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg5.is())) {

                    // Step 2 receives everything it needs to register, and the request code routes
                    // its result back to onActivityResult.
                    Intent intent = new Intent(this, RegistNoGraphicsVerifyActivity_2.class);
                    intent.putExtra(ConstantsResult.TEL, tel);
                    intent.putExtra(ConstantsResult.SMS_VERIFY, sms_verify);
                    intent.putExtra(ConstantsResult.PIC_VERIFY, graphics_verify);
                    intent.putExtra(ConstantsResult.IS_CHILD_ACOUNT, isAddChildAccount);
                    startActivityForResult(intent, ConstantsResult.LOGIN_REGIST);

                } else {
                    ToastUtil.showToast(this, rtnMsg5.getMsg());
                }
                break;
            default:
                break;

        }
        dismissProgressDialog();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of step 2 leaves the user here. Any other result code, whatever the
        // requestCode, is passed to this screen's caller as LOGIN_REGIST_SUCCESS with the phone
        // number under ACCOUNT, and then goHome leaves this screen.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        getIntent().putExtra(ConstantsResult.ACCOUNT, tel);
        setResult(ConstantsResult.LOGIN_REGIST_SUCCESS, getIntent());
        goHome(ibn_left);
    }

    /**
     * Each message shows downCount, decrements it and schedules the next message 1000 ms later.
     * After "1S" downCount is 0, so the next message resets it to 60 and re-enables the button,
     * about 60 seconds after the start.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (downCount > 0) {
                tv_get_verify_code.setEnabled(false);
                tv_get_verify_code.setText(downCount + "S");
                downCount--;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                downCount = 60;
                tv_get_verify_code.setEnabled(true);
                tv_get_verify_code.setText(getResources().getString(R.string.regist_get_verify_code));
            }

        }
    };

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Type 1 fetches the USECHECKPIC_REGIST setting that decides needGraphicsVerify.
        RequestData.getBaseValue(1,ConstantsResult.USECHECKPIC_REGIST, this);
    }

    public void getGraphicsVerifyClick() {

        // Clearing the field first means an answer typed for the old image is never sent with the
        // new one. The watcher also disables submit while a code is required.
        et_graphics_verify.setText("");
        showProgressDialog(this, loadingStr, false);
        RequestData.getPictureCode(3, this);
    }

}
