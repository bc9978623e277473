/*
 * Login screen that fills in the last saved account, keeps the sign-in button enabled only while
 * both fields hold text, and sends the account with a digest of the password from
 * Md5Utils.encryptH through RequestData.login. The response arrives in onXutilsSuccess under
 * request type 0. On success the user bean and digest are saved, the digest and login name are
 * also kept when remember-password is on, and the index screen opens. The fields name, Md5Psw and
 * account carry values from the click to that callback. LoginConflictActivity and
 * LoginSafeActivity reuse this flow by overriding initValue, initEvent and the login click.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.umeng.analytics.MobclickAgent;

import org.garnoza.yunzhifu.bean.global.BaseValueModel;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.SettingDao;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.UserBehaviorUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_login)
public class LoginActivity extends BaseActivity implements IXutilsBack {
    public static final String		LOGIN_ACTION	= "com.justep.yunpay.LOGIN";
    @ViewInject(R.id.et_name)
    public EditText                 et_name;
    @ViewInject(R.id.et_psw)
    public EditText 				et_psw;
    @ViewInject(R.id.remember_password)
    public TextView                 remember_password;
    @ViewInject(R.id.cb)
    public CheckBox                 cb;
    @ViewInject(R.id.tv_login_sure)
    public TextView                 tv_login_sure;
    /**
     * Mirrors the remember-password checkbox; written both by the checkbox listener and by the
     * label click.
     */
    public boolean                  isChecked;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the value is already set while the base class setup
        // runs.
        setNeedLock(false);
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();

        setEnableGesture(false);
    }


    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override public void initValue() {
        super.initValue();


        // Only a non-empty saved account is copied in, and the cursor is moved to its end so
        // typing continues after it.
        String name = UserStateDao.getAccount(this);

        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
            et_name.setSelection(name.length());
        }

        // Remember-password is switched on at every start, both in settings and on the checkbox,
        // whatever was stored before.
        SettingDao.setRememberPsw(this, true);
        cb.setChecked(true);
    }

    @Override public void initEvent() {
        super.initEvent();
        // Both watchers call setState after every edit, so the button always follows the current
        // contents of the two fields.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void afterTextChanged(Editable editable) {
                setState();
            }
        });

        et_psw.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void afterTextChanged(Editable editable) {
                setState();
            }
        });
    }

    /**
     * For example, name "abc" with an empty password leaves the button disabled; whitespace-only
     * text counts as content.
     */
    private void setState() {
        if (TextUtils.isEmpty(et_name.getText().toString()) || TextUtils.isEmpty(et_psw.getText().toString()))
            tv_login_sure.setEnabled(false);
        else
            tv_login_sure.setEnabled(true);
    }


    /**
     * Keeps isChecked and the stored remember-password flag equal to the box state;
     * onXutilsSuccess reads that flag to decide whether the digest and login name are saved.
     */
    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.cb) private void
    onrememberClick
            (CompoundButton
             buttonView, boolean checked) {
        isChecked = checked;
        SettingDao.setRememberPsw(this, checked);
    }

    /**
     * Passes the typed account to the reset flow; its result comes back under LOGIN_PSW and is
     * handled in onActivityResult.
     */
    @Event(R.id.forget_password) private void onPswForgetClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ForgetPswActivity_1.class);
        intent.putExtra(ConstantsResult.ACCOUNT, et_name.getText().toString());
        startActivityForResult(intent, ConstantsResult.LOGIN_PSW);

    }

    /**
     * Clicking the label toggles the same state as the checkbox, so the flag, the stored setting
     * and the box always change together.
     */
    @Event(R.id.remember_password) private void onRememberPasswordClick(View v) {
        if (isChecked) {
            isChecked = false;
            SettingDao.setRememberPsw(this, isChecked);
            cb.setChecked(isChecked);
        } else {
            isChecked = true;
            SettingDao.setRememberPsw(this, isChecked);
            cb.setChecked(isChecked);
        }
    }

    /**
     * Set on each login click and read back when the response arrives; Md5Psw holds the digest,
     * never the plain text.
     */
    String name;
    public String Md5Psw;
    public String account;

    /**
     * The name is checked before the password, so with both empty only the account prompt shows; a
     * request goes out only when both are present.
     */
    @Event(R.id.tv_login_sure) private void onLoginClick(View v) {
        name = et_name.getText().toString();
        String psw = et_psw.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入账号名称！");
        } else if (TextUtils.isEmpty(psw)) {
            ToastUtil.showToast(this, "请输入账号密码！");

        } else {
            // The dialog cannot be cancelled by the user; it closes in onXutilsError or
            // onXutilsSuccess.
            showProgressDialog(this, loadingStr, false);

            // Only the digest is kept and sent; the plain password stays a local variable of this
            // method.
            Md5Psw  = Md5Utils.encryptH(psw);
            account = name;
            // Request type 0 makes onXutilsSuccess route the response to the login branch.
            RequestData.login(0, name, Md5Psw, this);
        }


    }

    @Event(R.id.tv_login_regist) private void onRegistClick(View v) {


        // The registration result comes back under LOGIN_REGIST and refills the account field in
        // onActivityResult.
        showActivityResult(this, RegistNoGraphicsVerifyActivity_1.class,
                ConstantsResult.LOGIN_REGIST);

    }


    /**
     * A back key-down is always consumed here; every other key goes to the base class.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // A single press only returns true; when isBackDoublePressed reports a second press,
            // the screen finishes, the analytics agent is told the process is ending, and the
            // process is killed.
            if (UserBehaviorUtil.isBackDoublePressed()) {
                finish();
                MobclickAgent.onKillProcess(this);
                android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
                System.exit(0); // 常规java、c#的标准退出法，返回值为0代表正常退出
                ActiivtyUtils.finishAllActivity();

            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);

        }
    }

    /**
     * Every failed request closes the dialog, re-enables the login button and shows the error
     * text.
     */
    @Override public void onXutilsError(int type, String msg) {
        dismissProgressDialog();
        setViewEnableTrue(tv_login_sure);

        ToastUtil.showToast(this, msg);

    }

    @Override public void onXutilsSuccess(int type, String result) {


        switch (type) {
            case 0:
                // Status "1" means success; any other status shows the server's message.
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // data is turned back into JSON and parsed again, converting the generic
                    // object into a LoginUserBean.
                    LoginUserBean loginUserBean = gson.fromJson(gson.toJson(rtnMsg.getData()),
                            LoginUserBean.class);

                    UserStateDao.saveLoginUser(this, loginUserBean);
                    // The digest for later requests is always saved; the copy used to fill the
                    // form next time is saved only when remember-password is on.
                    UserStateDao.setHttpPsw(this, Md5Psw);

                    if (SettingDao.getRememberPsw(this)) {
                        UserStateDao.setPsw(this, Md5Psw);
                        // The account stored is the login name returned by the server, not the
                        // text that was typed.
                        UserStateDao.setAccount(this, loginUserBean.loginName);
                    }

                    showActivity(this, IndexFragmentActivity.class);
                    goHome(et_name);
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }

                // The dialog and button are reset on both outcomes, so after a failure the user
                // can retry at once.
                dismissProgressDialog();
                setViewEnableTrue(tv_login_sure);
                break;
            case 1:
                ReturnMsg rtnCloseMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnCloseMsg.is())) {
                    BaseValueModel base = gson.fromJson(gson.toJson(rtnCloseMsg.getData()),
                            BaseValueModel.class);
                    // A value of 1 opens RegistActivity and any other value opens
                    // RegistNoGraphicsVerifyActivity_1; both report back under LOGIN_REGIST. This
                    // branch does not touch the login button.
                    if (base.value == 1) {
                        showActivityResult(this,
                                RegistActivity.class, ConstantsResult.LOGIN_REGIST);
                    } else {
                        showActivityResult(this,
                                RegistNoGraphicsVerifyActivity_1.class, ConstantsResult.LOGIN_REGIST);
                    }
                } else {
                    ToastUtil.showToast(this, rtnCloseMsg.getMsg());
                }
                dismissProgressDialog();
                break;
        }

    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The registration and password-reset screens both return the account under
        // ConstantsResult.ACCOUNT; an empty value leaves the field unchanged.
        if (requestCode == ConstantsResult.LOGIN_REGIST && resultCode == ConstantsResult
                .LOGIN_REGIST_SUCCESS) {
            String account = data.getStringExtra(ConstantsResult.ACCOUNT);
            if (!TextUtils.isEmpty(account)) {
                et_name.setText(account);
                et_name.setSelection(account.length());
            }

        } else if (requestCode == ConstantsResult.LOGIN_PSW && resultCode == ConstantsResult
                .LOGIN_PSW_SUCCESS) {
            String account = data.getStringExtra(ConstantsResult.ACCOUNT);
            if (!TextUtils.isEmpty(account)) {
                et_name.setText(account);
                et_name.setSelection(account.length());
            }
        }

    }
}
