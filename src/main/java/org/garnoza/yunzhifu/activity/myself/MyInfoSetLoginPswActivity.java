/*
 * Changes the signed-in user's login password. The submit handler checks that the old, new and
 * repeated passwords are filled in and that the two new entries match, then sends the login name
 * with Md5Utils.encryptH hashes of all three under request type 0. onXutilsSuccess handles that
 * type: on "1" it stores the hashed new password as the HTTP password, and also as the saved
 * password when the remember-password setting is on, then leaves through goHome. The new password
 * is kept in a field because the reply handler needs it again.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.SettingDao;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_info_login_psw)
public class MyInfoSetLoginPswActivity extends BaseActivity implements IXutilsBack {
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.et_psw_old)
    private EditText et_psw_old;
    @ViewInject(R.id.et_psw_new)
    private EditText et_psw_new;
    @ViewInject(R.id.et_psw_new_2)
    private EditText et_psw_new_2;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    /**
     * Set on each submit and read again in onXutilsSuccess to store its hash once the server
     * accepts the change.
     */
    private String pswNew;

    /**
     * Calls initValue and initEvent directly, right after super.onCreate.
     */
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
        tv_title.setText(getResources().getString(R.string.my_changepsw));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        tv_name.setText(UserStateDao.getLoginName(this));
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * 左上角的返回按钮
     */
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view) {
        goHome(view);
    }

    /**
     * The checks run in order and the first failure shows its toast and stops, so only one message
     * appears; for example old "x", new "abc" and repeat "abd" gives the mismatch toast and sends
     * nothing.
     */
    @Event(R.id.bt_friends_go)
    private void onLoginClick(View view) {
        String pswOld = et_psw_old.getText().toString();
        pswNew = et_psw_new.getText().toString();
        String pswNew2 = et_psw_new_2.getText().toString();
        if (TextUtils.isEmpty(pswOld)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_changepsw_psw_old_hint));
            return;
        }

        if (TextUtils.isEmpty(pswNew)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_changepsw_psw_new_hint));
            return;
        }
        if (TextUtils.isEmpty(pswNew2)) {
            ToastUtil.showToast(this, getResources().getString(R.string.regist_psw_hint_2));
            return;
        }
        if (!pswNew.equals(pswNew2)) {
            ToastUtil.showToast(this, "请输入相同的账号密码！");
            return;
        }
        showProgressDialog(this, loadingStr, false);


        // Only encryptH hashes of the three passwords are passed to the request, together with the
        // login name.
        RequestData.resetPasswordWhenLogined(0, UserStateDao.getLoginName(this), Md5Utils.encryptH(pswOld), Md5Utils.encryptH(pswNew), Md5Utils.encryptH(pswNew2), this);
    }


    /**
     * Any failure closes the dialog and shows the error text; the stored passwords stay unchanged.
     */
    @Override
    public void onXutilsError(int type, String str) {
        dismissProgressDialog();
        ToastUtil.showToast(this, str);
    }

    /**
     * Only type 0, the reply to onLoginClick, is handled; on "1" the new password is hashed again
     * from pswNew before it is stored.
     */
    @Override
    public void onXutilsSuccess(int type, String str) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    if (SettingDao.getRememberPsw(this)) {
                        UserStateDao.setPsw(this, Md5Utils.encryptH(pswNew));
                    }
                    UserStateDao.setHttpPsw(this, Md5Utils.encryptH(pswNew));
                    goHome(ibn_left);
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }
}
