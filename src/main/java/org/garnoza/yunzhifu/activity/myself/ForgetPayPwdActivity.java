/*
 * Runs a two-stage check before a payment password can be reset. The first stage optionally shows
 * a graphic code, and the second sends an SMS code and validates it. getData asks the server
 * (request type 8) whether a graphic code is required. Every RequestData call passes this activity
 * as callback, so replies arrive in onXutilsSuccess or onXutilsError keyed by the type number
 * given with the request. The flags needGraphicsVerify and isVerifyGraphic decide whether the
 * single input field holds the graphic code or the SMS code. After the SMS code validates, both
 * codes are returned to the caller through setResult.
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

@ContentView(R.layout.activity_forget_pay_pwd)
public class ForgetPayPwdActivity extends BaseActivity implements IXutilsBack
{

    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;

    @ViewInject(R.id.btn_next)
    private TextView btn_next;


    @ViewInject(R.id.et_verify_sms)
    private EditText et_verify_sms;


    @ViewInject(R.id.global_top_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_phone)
    private TextView phone;   // 手机号码

    @ViewInject(R.id.tv_sms_tips)
    private TextView tv_sms_tips;

    @ViewInject(R.id.tv_resend)
    private TextView reSend;

    @ViewInject(R.id.tv_count_down)
    private TextView tv_count_down;

    @ViewInject(R.id.ll_rend_tips)
    private AutoLinearLayout ll_rend_tips;

    /**
     * Seconds left before resend is allowed. The handler shows the value and then decrements it,
     * and resets it to 60 on reaching 0 so a later countdown starts full again.
     */
    private int downCount = 60;

    private String smsVerifyCode;

    /**
     * Text entered during the graphic-code stage. It is kept after the switch to the SMS stage
     * because resend, validateSms and the result intent all send it again.
     */
    private String graphicVerify;

    /**
     * Last trimmed input taken by next; after a successful type 7 reply it is returned to the
     * caller as SMS_VERIFY.
     */
    private String code; // 传输到上一层短信验证码
    /**
     * Set only when the type 8 reply carries value 1; while true, an empty graphic code is stopped
     * by a toast instead of being sent.
     */
    boolean needGraphicsVerify;

    @ViewInject(R.id.iv_verify)
    private ImageView iv_verify;


    /**
     * Stage flag: false means the input field holds the graphic code, true means it holds the SMS
     * code. It becomes true after a successful send or when the server says no graphic code is
     * needed.
     */
    private boolean isVerifyGraphic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initValue and initEvent must run before getData, because the type 8 reply writes hints
        // and tips into the views configured here.
        initValue();
        initEvent();
        getData();
    }

    @Override
    public void initValue()
    {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.forget_psw));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // The full mobile number is shown only in masked form; next reads it again, unmasked, for
        // validation.
        String account = UserStateDao.getMobile(getApplicationContext());
        // The resend tips stay hidden until the first SMS has been sent.
        ll_rend_tips.setVisibility(View.GONE);
        phone.setText(StringUtils.getPhoneEncrypt(account));

    }

    /**
     * Clearing the field also fires the text watcher, which disables next until a new code is
     * typed. The placeholder image stays until the type 2 reply loads the real picture, or
     * onXutilsError shows the failure image.
     */
    private void getGraphicsVerifyClick()
    {
        et_verify_sms.setText("");
        showProgressDialog(this, loadingStr, false);
        iv_verify.setImageDrawable(getResources().getDrawable(R.mipmap.verification_code_image_loding));
        RequestData.getPictureCode(2, this);
    }

    @Override
    public void initEvent()
    {
        super.initEvent();
        et_verify_sms.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                setState();
            }
        });
    }

    /**
     * next is enabled only while the field is non-empty. A field holding only spaces still enables
     * it, although next trims the text.
     */
    private void setState()
    {
        if (TextUtils.isEmpty(et_verify_sms.getText().toString()))
        {
            btn_next.setEnabled(false);
        } else
        {
            btn_next.setEnabled(true);
        }
    }

    /**
     * The same button serves both stages: before any SMS is sent it submits the field as the
     * graphic code, and afterwards it submits the field as the SMS code.
     */
    @Event(R.id.btn_next)
    private void next(View v)
    {
        code = et_verify_sms.getText().toString().trim();
        if (!isVerifyGraphic)
        {
            graphicVerify = code;
            verifyPayGraphicAndSendSms(graphicVerify);

        } else
        {
            showProgressDialog(this, loadingStr, false);
            // Validation sends the unmasked mobile, the SMS code and the graphic code from the
            // first stage together; its reply arrives as type 7.
            RequestData.validateSms(7, UserStateDao.getMobile(MyApplication._instance), code, 3, graphicVerify, this);
        }

    }

    @Event(R.id.iv_verify)
    private void onPictureCode(View v)
    {
        getGraphicsVerifyClick();
    }

    /**
     * When a graphic code is required and the given code is empty, nothing is sent and only a
     * toast shows. Otherwise a type 3 request is sent, so an empty code passes when no graphic
     * check is needed.
     */
    private void verifyPayGraphicAndSendSms(String graphicVerify)
    {
        if (needGraphicsVerify && TextUtils.isEmpty(graphicVerify))
        {
            ToastUtil.showToast(getApplicationContext(), "请输入验证码");
        } else
        {
            showProgressDialog(this, loadingStr, false);
            RequestData.sendSmsWhenForgetPayPwd(3, graphicVerify, this);

        }
    }

    /**
     * 发送验证码
     */
    @Event(R.id.tv_resend)
    private void sendSms(View view)
    {

        // Resend reuses the stored graphic code, so the user does not have to enter the picture
        // again.
        verifyPayGraphicAndSendSms(graphicVerify);
    }

    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view)
    {
        this.goHome(view);
    }


    /**
     * Whatever the request type, an error dismisses the dialog and puts the failure image into
     * iv_verify, even during the SMS stage when that view is invisible.
     */
    @Override
    public void onXutilsError(int type, String result)
    {
        switch (type)
        {

            default:
                ToastUtil.showToast(this, result);
                dismissProgressDialog();
                iv_verify.setImageDrawable(getResources().getDrawable(R.mipmap.verification_code_image_lode_faid));
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String result)
    {
        ReturnMsg rtnMsg;
        String url;
        // Each case parses the reply as ReturnMsg; is() equal to "1" means success, and any other
        // value toasts the server message.
        switch (type)
        {

            case 2:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);

                if ("1".equals(rtnMsg.is()))
                {
                    // The image address is BASE_URL, a slash, then the "url" value from the reply
                    // data; for example, a value "img/a.png" is appended after BASE_URL and "/".
                    url = IConstants.UrlAds.BASE_URL + "/" + JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");
                    Xutils3.getImage(iv_verify, Xutils3.getImageOptionsVerification(imageOptions), url);
                } else
                {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                break;

            case 7: // 点击下一步返回  忘记密码短信验证码校验

                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is()))
                {
                    Intent data = new Intent();
                    data.putExtra(ConstantsResult.SMS_VERIFY, code);
                    data.putExtra(ConstantsResult.PIC_VERIFY, graphicVerify);
                    setResult(RESULT_OK, data);
                    goHome(ibn_left);
                } else
                {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                break;

            // A successful send moves the screen to the SMS stage: it starts the countdown, shows
            // the resend tips, clears the field, changes the hint and hides the picture.
            case 3:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is()))
                {
                    tv_sms_tips.setText("已发送短信验证码到");
                    smsVerifyCode = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "smsCode");
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    tv_count_down.setVisibility(View.VISIBLE);
                    // A zero delay makes the first tick run at once, so "60S" appears immediately.
                    handler.sendEmptyMessageDelayed(1, 0);
                    ll_rend_tips.setVisibility(View.VISIBLE);
                    isVerifyGraphic = true;
                    et_verify_sms.setText("");
                    et_verify_sms.setHint("输入短信验证码");
                    iv_verify.setVisibility(View.INVISIBLE);
                } else
                {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                break;
            case 8: // 是否验证图片
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is()))
                {
                    BaseValueModel baseValueModel = gson.fromJson(gson.toJson(rtnMsg.getData()), BaseValueModel.class);
                    // A value of 1 starts the graphic-code stage; any other value skips it and
                    // sends the SMS right away.
                    if (baseValueModel.value == 1)
                    {
                        needGraphicsVerify = true;
                        tv_sms_tips.setText("绑定账户的手机号");
                        et_verify_sms.setHint("输入图形验证码");
                        getGraphicsVerifyClick();

                    } else
                    {
                        // 无需图形验证，直接发送短信验证码
                        isVerifyGraphic = true;
                        // isVerifyGraphic is set first, so the next press of the button validates
                        // the SMS code directly.
                        verifyPayGraphicAndSendSms("");
                    }
                } else
                {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                break;

            // Cases 4, 5 and 6 repeat the case 3 handling step for step.
            case 4:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is()))
                {
                    tv_sms_tips.setText("已发送短信验证码到");
                    smsVerifyCode = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "smsCode");
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    tv_count_down.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 0);
                    ll_rend_tips.setVisibility(View.VISIBLE);
                    isVerifyGraphic = true;
                    et_verify_sms.setText("");
                    et_verify_sms.setHint("输入短信验证码");
                    iv_verify.setVisibility(View.INVISIBLE);
                } else
                {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                break;
            case 5:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is()))
                {
                    tv_sms_tips.setText("已发送短信验证码到");
                    smsVerifyCode = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "smsCode");
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    tv_count_down.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 0);
                    ll_rend_tips.setVisibility(View.VISIBLE);
                    isVerifyGraphic = true;
                    et_verify_sms.setText("");
                    et_verify_sms.setHint("输入短信验证码");
                    iv_verify.setVisibility(View.INVISIBLE);
                } else
                {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                break;
            case 6:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is()))
                {
                    tv_sms_tips.setText("已发送短信验证码到");
                    smsVerifyCode = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "smsCode");
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    tv_count_down.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 0);
                    ll_rend_tips.setVisibility(View.VISIBLE);
                    isVerifyGraphic = true;
                    et_verify_sms.setText("");
                    et_verify_sms.setHint("输入短信验证码");
                    iv_verify.setVisibility(View.INVISIBLE);
                } else
                {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                break;


        }
        // Runs after every reply type, including types no case matches, so the progress dialog
        // never stays open after a success callback.
        dismissProgressDialog();
    }

    /**
     * The first request of the screen; its type 8 reply decides which stage comes first.
     */
    public void getData()
    {
        showProgressDialog(this, loadingStr, false);
        RequestData.getBaseValue(8, ConstantsResult.USECHECKPIC_REPAYPWD, this);
    }


    /**
     * 倒数计时
     */
    Handler handler = new Handler()
    {
        // Each tick shows the remaining seconds and schedules the next tick one second later.
        // Starting from 60, the label runs "60S" down to "1S", and on the 61st tick, about 60
        // seconds in, resend is re-enabled.
        @Override
        public void handleMessage(Message msg)
        {
            // At zero the countdown stops rescheduling, which ends the message chain.
            if (downCount <= 0)
            {
                downCount = 60;
                reSend.setEnabled(true);
                ll_rend_tips.setVisibility(View.VISIBLE);
                tv_count_down.setVisibility(View.INVISIBLE);
            } else
            {
                reSend.setEnabled(false);
                ll_rend_tips.setVisibility(View.GONE);
                tv_count_down.setText(downCount + "S");
                downCount--;
                // Scheduling through the same handler keeps the chain on one thread, with exactly
                // one pending tick at a time.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
}
