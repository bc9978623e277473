/*
 * Walks the user through getting and checking an SMS code, then hands the codes back to the
 * launching screen with setResult and closes. It first asks the server whether a picture code is
 * needed. If so, the user types the picture code, and that code comes with every SMS request. One
 * input box serves both stages, and isVerifyGraphic records which stage the next button is in.
 * Every request passes this activity as its callback with a numeric type, and onXutilsSuccess
 * switches on that type to move the flow forward.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.AutoLinearLayout;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.BaseValueModel;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记登陆密码
 */
@ContentView(R.layout.activity_forget_pay_pwd)
public class ForgetLoginPwdActivity extends BaseActivity implements IXutilsBack {


    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;

    /**
     * Countdown label, made visible when an SMS send succeeds and hidden again when the countdown
     * ends.
     */
    @ViewInject(R.id.tv_count_down)
    private TextView tv_count_down;
    /**
     * Resend tip row: hidden at start and on every countdown tick, shown once the countdown
     * reaches zero.
     */
    @ViewInject(R.id.ll_rend_tips)
    private AutoLinearLayout ll_rend_tips;
    @ViewInject(R.id.iv_verify)
    private ImageView iv_verify;
    @ViewInject(R.id.et_verify_sms)
    private EditText et_verify_sms;
    @ViewInject(R.id.btn_next)
    private TextView btn_next;
    @ViewInject(R.id.tv_resend)
    private TextView reSend;
    @ViewInject(R.id.tv_sms_tips)
    private TextView tv_sms_tips;
    @ViewInject(R.id.tv_phone)
    private TextView phone;

    /**
     * Seconds left before resending is allowed; the handler decrements it each tick and puts it
     * back to 60 when it reaches zero.
     */
    private int downCount = 60;

    /**
     * Filled from the smsCode field of a successful send reply.
     */
    private String smsVerifyCode;

    /**
     * False while the input box holds a picture code; true once a next click should check an SMS
     * code. It becomes true when no picture is required or after an SMS send succeeds.
     */
    private boolean isVerifyGraphic = false;
    /**
     * Picture code taken from the input in the first stage, reused by resend and returned with the
     * result; it stays null when the picture stage is skipped.
     */
    private String graphicVerify;

    /**
     * 安全手机验证码
     */
    private String code;

    /**
     * true 需要图形输入
     */
    boolean needGraphicsVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must be set up before the check request, because its reply changes the hints
        // and may load the picture.
        initValue();
        initEvent();
        getData();
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.forget_psw));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // The stored mobile number is shown masked, never in full.
        String account = UserStateDao.getMobile(getApplicationContext());
        ll_rend_tips.setVisibility(View.GONE);
        phone.setText(StringUtils.getPhoneEncrypt(account));
    }


    /**
     * 点击获取图形验证码
     */
    private void getGraphicsVerifyClick() {
        // Clears the shared input so old text is not sent as the new picture code.
        et_verify_sms.setText("");
        showProgressDialog(this, loadingStr, false);
        iv_verify.setImageDrawable(getResources().getDrawable(R.mipmap.verification_code_image_loding));
        // Type 2 sends the reply to the picture branch of onXutilsSuccess.
        RequestData.getPictureCode(2, this);
    }


    @Override
    public void initEvent() {
        super.initEvent();

        et_verify_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
    }


    /**
     * 设置按钮状态
     */
    private void setState() {
        // Blank text disables the button; any character, even a space, enables it.
        if (TextUtils.isEmpty(et_verify_sms.getText().toString())) {
            btn_next.setEnabled(false);
        } else {
            btn_next.setEnabled(true);
        }
    }




    /**
     * Drives the resend countdown, one message per second. Trace: the first tick shows "60S" and
     * leaves 59. The tick that shows "1S" leaves 0. The tick one second later resets the counter
     * to 60, enables resend and hides the label, so resend is blocked for 60 seconds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (downCount <= 0) {
                downCount = 60;
                reSend.setEnabled(true);
                ll_rend_tips.setVisibility(View.VISIBLE);
                tv_count_down.setVisibility(View.INVISIBLE);
            } else {
                reSend.setEnabled(false);
                ll_rend_tips.setVisibility(View.GONE);
                tv_count_down.setText(downCount + "S");
                downCount--;
                handler.sendEmptyMessageDelayed(1, 1000L);
            }
        }
    };

    /**
     * 点击下一步
     */
    @Event(R.id.btn_next)
    private void next(View view) {

        code = et_verify_sms.getText().toString().trim();

        // In the picture stage the typed text is taken as the picture code and only triggers an
        // SMS send. After that stage the text is the SMS code and is checked on the server.
        if (!isVerifyGraphic) {
            graphicVerify = code;

            verifyLoginGraphicAndSendSms(graphicVerify);

        } else {
            showProgressDialog(this, loadingStr, false);
            // Type 7 sends the stored mobile, the SMS code, the fixed value 4 and the earlier
            // picture code.
            RequestData.validateSms(7, UserStateDao.getMobile(MyApplication._instance), code, 4, graphicVerify, this);

        }

    }

    /**
     * 图形验证码
     */
    @Event(R.id.iv_verify)
    private void onPictureCode(View view) {
        getGraphicsVerifyClick();
    }

    /**
     * 发送短信验证码之前需要判断是否需要验证图形验证码
     */
    private void verifyLoginGraphicAndSendSms(String graphicVerify) {
        // Only a required-but-blank picture code stops the send; otherwise the request goes out
        // with whatever code is passed, which may be empty or null.
        if (needGraphicsVerify && TextUtils.isEmpty(graphicVerify)) {
            ToastUtil.showToast(this, "请输入图形验证码！");
        } else {
            showProgressDialog(this, loadingStr, false);
            RequestData.sendSmsWhenForgetPassword(4,
                    UserStateDao.getLoginName(getApplicationContext()), graphicVerify, this);
        }
    }

    /**
     * 发送短信验证码
     */
    @Event(R.id.tv_resend)
    private void sendSms(View view) {
        // Resending reuses the picture code captured earlier and does not fetch a new picture.
        verifyLoginGraphicAndSendSms(graphicVerify);
    }

    /**
     * 点击返回
     */
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Override
    public void onXutilsError(int type, String str) {
        // Every failure, whatever the request type, shows the message, closes the dialog and swaps
        // the picture for the load-failed image.
        switch (type) {

            default:
                ToastUtil.showToast(this, str);
                dismissProgressDialog();

                /**
                 * 图形验证码没数据显示
                 */
                iv_verify.setImageDrawable(getResources().getDrawable(R.mipmap.verification_code_image_lode_faid));
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String str) {
        ReturnMsg rtnMsg = null;
        switch (type) {

            /**
             * 获取图形验证码
             */
            case 2:
                rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // The image address is the base URL, a slash, and the url field of the reply
                    // data.
                    String url = IConstants.UrlAds.BASE_URL + "/" + JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");
                    Xutils3.getImage(iv_verify, Xutils3.getImageOptionsVerification(imageOptions), url);
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }

                break;
            // Types 3, 5 and 6 share the SMS-sent handling; this class only issues type 4.
            case 3:
            case 4:
            case 5:
            case 6:
                rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    tv_sms_tips.setText("已发送短信验证码到");
                    smsVerifyCode = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "smsCode");
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    tv_count_down.setVisibility(View.VISIBLE);
                    // A zero delay still queues the message, so the first tick runs after this
                    // method returns, and its hiding of the tip row overrides the show below.
                    handler.sendEmptyMessageDelayed(1, 0L);
                    ll_rend_tips.setVisibility(View.VISIBLE);
                    isVerifyGraphic = true;
                    et_verify_sms.setText("");
                    et_verify_sms.setHint("输入短信验证码");
                    // The picture is hidden because its code has been used up by the send.
                    iv_verify.setVisibility(View.INVISIBLE);

                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }

                break;
            case 7:
                rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    Intent data = new Intent();
                    // The caller receives both the SMS code and the picture code it was checked
                    // with.
                    data.putExtra(ConstantsResult.SMS_VERIFY, code);
                    data.putExtra(ConstantsResult.PIC_VERIFY, graphicVerify);
                    setResult(RESULT_OK, data);
                    goHome(ibn_left);
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }

                break;

            case 8:
                rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    BaseValueModel baseValueModel = gson.fromJson(gson.toJson(rtnMsg.getData()), BaseValueModel.class);
                    // A value of 1 turns on the picture stage; any other value skips it and sends
                    // the SMS at once with an empty picture code.
                    if (baseValueModel.value == 1) {
                        needGraphicsVerify = true;
                        tv_sms_tips.setText("绑定账户的手机号");
                        et_verify_sms.setHint("输入图形验证码");
                        getGraphicsVerifyClick();
                    } else {
                        // Set before the send so that the next click already checks an SMS code.
                        isVerifyGraphic = true;
                        verifyLoginGraphicAndSendSms("");
                    }
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }

                break;

            default:
                break;
        }
        // The dialog is closed after every branch, including failed replies and unknown types.
        dismissProgressDialog();
    }

    /**
     * 是否需要图形验证码
     */
    public void getData() {
        // Type 8 sends the reply to the branch that decides whether a picture code is required.
        showProgressDialog(this, loadingStr, false);
        RequestData.getBaseValue(8, ConstantsResult.USECHECKPIC_REPASS, this);
    }
}
