/*
 * Security settings screen that opens the phone, login password, pay password, security question,
 * gesture and other screens, and turns the gesture password on or off through a server request.
 * The checkbox starts from the stored gesture flag in UserStateDao. The pay password and security
 * question labels are refreshed in onResume. A checkbox tap records the wanted value in
 * isOpenGesture and sends the request. The server reply then either stores that value or flips the
 * checkbox back. Logging out clears the stored user, opens LoginActivity and finishes
 * IndexFragmentActivity.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.LoginActivity;
import org.garnoza.yunzhifu.activity.global.SecurityQuestionChangeActivity_1;
import org.garnoza.yunzhifu.activity.global.SecurityQuestionChangePayPwdActivity;
import org.garnoza.yunzhifu.activity.global.SecurityQuestionSettingActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_info_set_safe)
public class MyInfoSetSafeActivity extends BaseActivity implements IXutilsBack {
    /**
     * Gesture setting asked for by the last checkbox tap (1 on, 0 off); it is written to
     * UserStateDao only after the server confirms it in case 0 of onXutilsSuccess.
     */
    private int isOpenGesture;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.tv_pay_psw)
    private TextView tv_pay_psw;
    @ViewInject(R.id.cb_gestures_psw)
    private CheckBox cb;
    @ViewInject(R.id.tv_security_question)
    private TextView tv_security_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("安全设置");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        // A stored flag of 1 checks the box; any other value leaves it unchecked.
        if (UserStateDao.getIsGesturePwd(this) == 1) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done here rather than in initValue so that coming back from the question or pay password
        // screens updates the labels; a question id of 0 means no question has been set.
        if (UserStateDao.getQuestionId(MyApplication._instance) == 0) {
            tv_security_question.setText("设置密保问题");
        } else {
            tv_security_question.setText("修改密保问题");
        }

        // Only the exact value "NO" gives the "set" label; any other value, null included, gives
        // the "change" label.
        if ("NO".equals(UserStateDao.getPayPwd(MyApplication._instance))) {
            tv_pay_psw.setText("设置支付密码");
        } else {
            tv_pay_psw.setText("修改支付密码");
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event(R.id.ll_tel)
    private void onTelClick(View v) {
        showActivity(MyInfoSetSafeActivity.this, MyInfoTelActivity.class);
    }

    @Event(R.id.ll_login_psw)
    private void onLoginPswClick(View v) {
        showActivity(MyInfoSetSafeActivity.this, ChangeMyLoginPwd.class);
    }

    @Event(R.id.ll_pay_psw)
    private void onPayPswClick(View v) {
        // The pay password screen needs a security question first; with id 0 the user only gets a
        // toast.
        if (UserStateDao.getQuestionId(MyApplication._instance) == 0) {
            ToastUtil.showToast(MyInfoSetSafeActivity.this, "您还未设置密保问题，请先设置密保问题！");
        } else {
            showActivity(MyInfoSetSafeActivity.this, SecurityQuestionChangePayPwdActivity.class);
        }
    }

    @Event(R.id.view8)
    private void onSecurityQuestionClick(View v) {
        if (UserStateDao.getQuestionId(MyApplication._instance) == 0) {
            // Id 0 opens the first-time setup screen, any other id opens the change flow.
            showActivity(MyInfoSetSafeActivity.this, SecurityQuestionSettingActivity.class);
        } else {
            showActivity(MyInfoSetSafeActivity.this, SecurityQuestionChangeActivity_1.class);
        }
    }

    @Event(R.id.ll_gesture)
    private void onGesturesPswClick(View v) {
        showActivity(MyInfoSetSafeActivity.this, MyInfoGesturePwdActivity_1.class);
    }

    @Event(R.id.ll_buy_hui)
    private void onHalfPennyClick(View v) {
        showActivity(MyInfoSetSafeActivity.this, MyInfoHalfPenny.class);
    }

    @Event(R.id.cb_gestures_psw)
    private void onrememberClick(View v) {
        // The checkbox has already toggled when this runs, so isChecked is the new wanted state;
        // e.g. unchecked, tap, now checked, so isOpenGesture becomes 1 and the request carries 1.
        if (cb.isChecked()) {
            isOpenGesture = 1;
            showProgressDialog(this, loadingStr,false);
            // Case 0 of both callbacks settles this toggle, either storing isOpenGesture or
            // undoing the tap.
            RequestData.openOrCloseGesturePwd(0, 1, this);
        } else {
            isOpenGesture = 0;
            showProgressDialog(this, loadingStr,false);
            RequestData.openOrCloseGesturePwd(0, 0, this);
        }
    }

    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View v) {
        goHome(v);
    }

    @Event(R.id.btn_exit)
    private void onExitClick(View view) {
        // Stored login data is cleared before the login screen opens, and the home activity is
        // finished so it is not left on the stack behind it.
        UserStateDao.clearLoginUser(this);
        showActivity(MyInfoSetSafeActivity.this, LoginActivity.class);
        ActiivtyUtils.finishActivity(IndexFragmentActivity.class);
        goHome(view);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        switch (type) {
            case 0:
                // The stored flag was never changed, so flipping the box back makes the screen
                // match it again.
                cb.setChecked(!cb.isChecked());
                break;
            default:
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(MyInfoSetSafeActivity.this, msg);
    }

    @Override
    public void onXutilsSuccess(int type, String json) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
                // Only "1" counts as success; any other code shows the server message and undoes
                // the tap, as the error path does.
                if ("1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(MyInfoSetSafeActivity.this, rtnMsg.getMsg());
                    UserStateDao.setIsGesturePwd(this, isOpenGesture);
                } else {
                    ToastUtil.showToast(MyInfoSetSafeActivity.this, rtnMsg.getMsg());
                    cb.setChecked(!cb.isChecked());
                }
                dismissProgressDialog();
                break;
            case 1:
                ReturnMsg rm = gson.fromJson(json, ReturnMsg.class);
                if (!"1".equals(rm.is())) {
                    ToastUtil.showToast(MyInfoSetSafeActivity.this, rm.getMsg());
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }
}
