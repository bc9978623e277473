/*
 * Runs the second step of registration. It collects a password twice and, for normal sign-ups, an
 * optional recommended code, then submits them with the phone number, SMS code and picture code
 * that step 1 put in the launching intent. Child-account mode, read from IS_CHILD_ACOUNT, hides
 * the code row, retitles the screen and sends registChild instead. Every submission is type 1. On
 * success, the launching intent is returned with LOGIN_REGIST_SUCCESS, and step 1 passes that on
 * to its own caller.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.WebAgreementActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_regist_no_graphics_verify_2)
public class RegistNoGraphicsVerifyActivity_2 extends BaseActivity implements IXutilsBack{

    @ViewInject(R.id.tv_regist_sure)
    private TextView tv_regist_sure;
    @ViewInject(R.id.et_psw)
    private EditText et_psw;
    @ViewInject(R.id.et_psw_2)
    private EditText et_psw_2;
    @ViewInject(R.id.et_recommended_code)
    private EditText et_recommended_code;
    @ViewInject(R.id.tv_regist_agreed)
    private TextView tv_regist_agreed;
    @ViewInject(R.id.line_recommended_code)
    private View line_recommended_code;
    @ViewInject(R.id.ll_recommended_code)
    private View ll_recommended_code;


    /**
     * Set from the intent before initValue, which uses it to choose the child-account layout and
     * titles.
     */
    boolean isAddChildAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        isAddChildAccount = getIntent().getBooleanExtra(ConstantsResult.IS_CHILD_ACOUNT, false);

        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.global_activity_regist_no_graphics_verify_2, null);
        initValue();
        initEvent();
        initState();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // As in step 1, for a child account whose real-name status is not 1, the keyboard is
        // hidden 100 ms after each resume.
        if (isAddChildAccount && UserStateDao.getStatusRealname(MyApplication._instance) != 1) {
            tv_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayUtil.hindInputMethod(tv_title, RegistNoGraphicsVerifyActivity_2.this);
                }
            }, 100);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // popVerifyBank runs on every focus gain in child-account mode.
        if (isAddChildAccount && hasFocus) {
            popVerifyBank();
        }
    }

    private void initState() {
        et_psw.addTextChangedListener(new TextWatcher() {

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

        et_psw_2.addTextChangedListener(new TextWatcher() {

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

        // The recommended code also triggers setState, but setState ignores it, so the code stays
        // optional.
        et_recommended_code.addTextChangedListener(new TextWatcher() {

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
     * Submit is enabled once both password fields are non-empty. Length, format and equality are
     * checked only on submit.
     */
    private void setState() {

        if (!TextUtils.isEmpty(et_psw.getText().toString()) && !TextUtils.isEmpty(et_psw_2.getText().toString())) {
            tv_regist_sure.setEnabled(true);
        } else {
            tv_regist_sure.setEnabled(false);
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

        // The agreement string is HTML and is shown as styled text.
        tv_regist_agreed.setText(Html.fromHtml(getResources().getString(R.string.regist_agreed)));

        if (isAddChildAccount) {
            line_recommended_code.setVisibility(View.GONE);
            ll_recommended_code.setVisibility(View.GONE);

            // The title is set again here, overriding the one set above, for child accounts only.
            tv_title.setText("添加子账号");
            tv_regist_sure.setText("确定添加");
        } else {
            line_recommended_code.setVisibility(View.VISIBLE);
            ll_recommended_code.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initEvent() {
        super.initEvent();

    }


    @Event(R.id.tv_regist_sure)
    private void onRegistSureClick(View view) {
        sureRegist();

    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {
        goHome(view);

    }


    @Event(R.id.tv_help)
    private void onHelpClick(View view) {
        // Opens WebAgreementActivity with agreementtype set to 1.
        Intent intent = new Intent(this, WebAgreementActivity.class);
        intent.putExtra("agreementtype", 1);
        startActivity(intent);
    }


    private void sureRegist() {

        String psw = et_psw.getText().toString();
        String psw_2 = et_psw_2.getText().toString();
        String recommended_code = et_recommended_code.getText().toString();

        // These extras are the values step 1 validated, read from the intent again on every
        // submit.
        String tel = getIntent().getStringExtra(ConstantsResult.TEL);
        String sms_verify = getIntent().getStringExtra(ConstantsResult.SMS_VERIFY);
        String picVerify = getIntent().getStringExtra(ConstantsResult.PIC_VERIFY);


        // The checks run in order and stop at the first failure. For example, "abc12" fails the
        // length check on the first field before the second is examined, and two valid but
        // different passwords only fail at the equality check.
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.showToast(this, "请输入账号密码！");
        } else if (psw.length() < 6 || !StringUtils.isPsw(psw)) {
            ToastUtil.showToast(this, "请输入正确格式的账号密码,至少6位数字+字母密码！");
        } else if (TextUtils.isEmpty(psw_2)) {
            ToastUtil.showToast(this, "请再次输入账号密码！");
        } else if (psw_2.length() < 6 || !StringUtils.isPsw(psw_2)) {
            ToastUtil.showToast(this, "请再次输入正确格式的账号密码,至少6位数字+字母密码！");
        } else if (!psw.equals(psw_2)) {
            ToastUtil.showToast(this, "请输入相同的账号密码！");
        } else {

            // Only the Md5Utils.encryptH results of the two passwords are passed to RequestData,
            // never the typed text.
            if(isAddChildAccount){

                showProgressDialog(this, loadingStr, false);
                RequestData.registChild(1, Md5Utils.encryptH(psw), Md5Utils.encryptH(psw_2), tel, sms_verify, picVerify, this);

            }else {
                // An empty recommended code selects the request without a referrer. In both
                // variants, tel fills two argument positions.
                if (TextUtils.isEmpty(recommended_code)) {
                    showProgressDialog(this, loadingStr, false);
                    RequestData.registWithoutReferrer(1, tel, Md5Utils.encryptH(psw), Md5Utils.encryptH(psw_2), tel, sms_verify, picVerify, this);

                } else {
                    showProgressDialog(this, loadingStr, false);
                    RequestData.registWithReferrer(1, tel, Md5Utils.encryptH(psw), Md5Utils.encryptH(psw_2), recommended_code, tel, sms_verify, picVerify, this);

                }
            }

        }


    }

    @Override
    public void onXutilsError(int type, String msg) {
        // No type needs special handling: the dialog is dismissed and the error message is shown.
        switch (type) {

            default:
                break;

        }
        dismissProgressDialog();
        ToastUtil.showToast(this, msg);

    }

    @Override
    public void onXutilsSuccess(int type, String response) {

        switch (type) {
            case 1:

                ReturnMsg rtnMsg1 = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg1.is())) {

                    // getIntent() returns the intent that launched this screen. Step 1 treats any
                    // result other than cancel as success and then closes as well.
                    setResult(ConstantsResult.LOGIN_REGIST_SUCCESS, getIntent());
                    goHome(ibn_left);

                } else {
                    ToastUtil.showToast(this, rtnMsg1.getMsg());
                }

                break;

            default:
                break;

        }
        dismissProgressDialog();

    }

}
