/*
 * Login variant for a conflicting session that reuses LoginActivity's views, watchers and response
 * handling. It fills in the saved account and, when a password digest is stored, shows a
 * placeholder in the password field and keeps the digest in psw. The first touch on the password
 * field clears both, after which the typed text is hashed at login; otherwise the stored digest is
 * sent unchanged.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginConflictActivity extends LoginActivity implements IXutilsBack {
    @ViewInject(R.id.tv_login_conflict)
    public TextView tv_login_conflict;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate already runs initValue and initEvent through these overrides, so they run
        // again here.
        initValue();
        initEvent();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override public void initValue() {
        super.initValue();

        String account = UserStateDao.getAccount(MyApplication._instance);
        if (!TextUtils.isEmpty(account)) {
            et_name.setText(account);
            et_name.setSelection(et_name.getText().toString().length());
        }
        // The placeholder counts as content for the parent's setState, so the button can be
        // enabled without typing a password.
        if (!TextUtils.isEmpty(UserStateDao.getPsw(MyApplication._instance))) {
            // 占位显示，登录时使用已保存的密码摘要
            et_psw.setText("111111111111111");
            psw = UserStateDao.getPsw(MyApplication._instance);
        }

        tv_login_conflict.setVisibility(View.VISIBLE);
    }

    @Override public void initEvent() {
        super.initEvent();
        // Returning false lets the field handle the touch as usual; hasClear makes the clearing
        // happen only once.
        et_psw.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!hasClear) {
                    et_psw.setText("");
                    psw = "";
                    hasClear = true;
                }
                return false;
            }
        });
    }

    boolean hasClear;
    String  psw;

    @Event(R.id.tv_login_sure) private void onLoginClick(View v) {
        name = et_name.getText().toString();

        // The stored digest is kept unless the field was cleared or nothing was stored; in those
        // cases the current text is hashed.
        if (hasClear || TextUtils.isEmpty(psw)) {
            psw = Md5Utils.encryptH(et_psw.getText().toString());
        }

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入账号名称！");
        } else if (TextUtils.isEmpty(psw)) {
            ToastUtil.showToast(this, "请输入账号密码！");

        } else {
            showProgressDialog(this, loadingStr, false);

            // psw already holds a digest at this point, so it is not hashed again.
            Md5Psw  = psw;
            account = name;
            RequestData.login(0, name, Md5Psw, this);
        }


    }


}
