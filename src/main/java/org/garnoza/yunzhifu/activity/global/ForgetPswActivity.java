/*
 * Lets the user ask for a password reset: the screen prefills the account passed in the intent,
 * asks for a graphics verify code, and a radio group picks the login or pay password (passType 0
 * or 1). The submit button checks account, entered code and a match against realCode in that order
 * before showing a progress dialog. Results arrive through onXutilsSuccess and onXutilsError,
 * which close the dialog and call getGraphicsVerifyCode again; on success the account goes back to
 * the caller with LOGIN_PSW_SUCCESS.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_forget_psw)
public class ForgetPswActivity extends BaseActivity implements IXutilsBack {

    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_graphics_verify)
    private EditText et_graphics_verify;
    @ViewInject(R.id.iv_graphics_verify)
    private ImageView iv_graphics_verify;
    /**
     * Expected graphics code; the entered text must equal it exactly, including letter case.
     */
    private String realCode;

    /**
     * 0 for the login password, 1 for the pay password; starts at 0, the login value.
     */
    private Integer passType = 0;

    /**
     * Captured at submit time so the success handler returns the account that was sent, even if
     * the field is edited meanwhile.
     */
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.forget_psw));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        String account = getIntent().getStringExtra(ConstantsResult.ACCOUNT);
        // Prefills only a non-empty account and places the cursor after its last character.
        if (!TextUtils.isEmpty(account)) {
            et_name.setText(account);
            et_name.setSelection(account.length());
        }
        getGraphicsVerifyCode();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.rg_forget_psw_type)
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves passType as it was.
        switch (checkedId) {
            case R.id.rb_forget_psw_type_login:
                passType = 0;
                break;
            case R.id.rb_forget_psw_type_pay:
                passType = 1;
                break;
        }
    }

    @Event(R.id.ibn_return)
    private void onReturnClick(View view) {
        goHome(view);
    }


    private void getGraphicsVerifyCode() {

    }

    @Event(R.id.iv_graphics_verify)
    private void onGraphicsVerifyClick(View view) {
        getGraphicsVerifyCode();
    }

    @Event(R.id.btn_forget_psw)
    private void onLoginClick(View view) {
        name = et_name.getText().toString();
        String graphics_verify = et_graphics_verify.getText().toString();

        // Checks stop at the first failure, each with its own toast; only when all pass is the
        // progress dialog shown.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入会员号或者手机号！");
        } else if (TextUtils.isEmpty(graphics_verify)) {
            ToastUtil.showToast(this, "请输入图形验证码！");
        } else if (!graphics_verify.equals(realCode)){
            ToastUtil.showToast(this, "请输入正确的图形验证码！");
        }else{
            showProgressDialog(this, loadingStr, false);
        }
    }


    @Override
    public void onXutilsError(int type, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(this, msg);
        getGraphicsVerifyCode();
    }

    @Override
    public void onXutilsSuccess(int type, String json) {
        // Only request type 0 is handled here.
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
                // A status of "1" means success: the submitted account is put back on the
                // launching intent and returned with LOGIN_PSW_SUCCESS before leaving through
                // goHome.
                if ("1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    getIntent().putExtra(ConstantsResult.ACCOUNT, name);
                    setResult(ConstantsResult.LOGIN_PSW_SUCCESS, getIntent());
                    goHome(ibn_left);
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                // Runs whatever the status, so the code is requested again and the dialog closed
                // on both outcomes.
                getGraphicsVerifyCode();
                dismissProgressDialog();
                break;
        }
    }
}
