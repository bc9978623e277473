/*
 * Runs a three-step change of the login password. One input field and one next button serve every
 * step, and operate decides what a click means: check the old password, take the new one, then
 * confirm it. The old password is checked on the device against the stored MD5 hash. The
 * forgot-password screen can instead return SMS and picture codes, which skip straight to the
 * new-password step. After confirmation one of two server requests is sent with MD5 hashes, and a
 * "1" reply updates the stored hash and returns home.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.SettingDao;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：修改登陆密码
 */
@ContentView(R.layout.activity_change_my_login_pwd)
public class ChangeMyLoginPwd extends BaseActivity implements
		OnClickListener, IXutilsBack {
	private EditText et_pwd;
	private TextView btnNext;
	/**
	 * Step values for operate; they are consecutive so verifyOldPwd and saveNewPwd can advance
	 * with operate++, while LOGINPWD is only the request code for the forgot-password screen.
	 */
	private static final int INPUT_OLD_PWD = 1;
	private static final int INPUT_NEW_PWD = 2;
	private static final int INPUT_CONFIRM_PWD = 3;
	private static final int LOGINPWD = 4;
	private TextView tv_old;
	private TextView btn_forgetPwd;
	/**
	 * oldPwd and pswNew keep the plain text typed in earlier steps; they are hashed only when sent
	 * or stored.
	 */
	private String oldPwd;
	private String pswNew;
	private String smsCode;
	private int operate = INPUT_OLD_PWD;
	/**
	 * Becomes true only after a successful forgot-password result and then selects the SMS-based
	 * reset request in confirmAndChangePwd.
	 */
	private boolean isSms = false;
	/**
	 * Verification codes copied from the forgot-password result and sent with the SMS-based reset.
	 */
	private String sms = "";
	private String pic = "";
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;

	@ViewInject(R.id.global_top_title)
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initState, because the watcher is attached to et_pwd, which
		// initView looks up.
		initView();
		initValue();
		initState();
	}

	private void initState() {
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
	 * Runs after every edit, including the setText("") each step uses to clear the field, so the
	 * button is disabled again whenever a step starts.
	 */
	private void setState() {
		if (TextUtils.isEmpty(et_pwd.getText().toString())) {
			btnNext.setEnabled(false);
		} else {
			btnNext.setEnabled(true);
		}
	}

	private void initView() {
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btnNext = (TextView) findViewById(R.id.bt_next);
		tv_old = (TextView) findViewById(R.id.tv_old);
		btn_forgetPwd = (TextView) findViewById(R.id.bt_forgetPwd);
		btnNext.setOnClickListener(this);
		btn_forgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeMyLoginPwd.this,
						ForgetLoginPwdActivity.class);
				intent.putExtra("isFromLogin", true);
				startActivityForResult(intent, LOGINPWD);
			}
		});
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(this.getResources().getString(R.string.my_changepsw));

		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful forgot-password result gets here; it jumps to INPUT_NEW_PWD and skips
		// the old-password check entirely.
		if (resultCode == Activity.RESULT_OK && requestCode == LOGINPWD) {
			sms = data.getStringExtra(ConstantsResult.SMS_VERIFY);
			pic = data.getStringExtra(ConstantsResult.PIC_VERIFY);
			operate = INPUT_NEW_PWD;
			isSms = true;
			tv_old.setText("输入新密码");
			et_pwd.setText("");
			btn_forgetPwd.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (operate) {
		case INPUT_OLD_PWD:
			verifyOldPwd();
			break;
		case INPUT_NEW_PWD:
			btn_forgetPwd.setVisibility(View.INVISIBLE);
			saveNewPwd();
			break;
		case INPUT_CONFIRM_PWD:
			btn_forgetPwd.setVisibility(View.INVISIBLE);
			confirmAndChangePwd();
			break;
		}

	}

	private void confirmAndChangePwd() {
		String pswNew2 = et_pwd.getText().toString().trim();
		// For example, "abc12" fails on length alone; text passes only with at least 6 characters
		// and StringUtils.isPsw accepting it.
		if (pswNew2.length() < 6 || !StringUtils.isPsw(pswNew2)) {
			ToastUtil.showToast(this, "请输入正确格式的账号密码,至少6位数字+字母密码！");
			return;
		}
		// A mismatch sends the user back to the new-password step, so both entries must be typed
		// again.
		if (!pswNew2.equals(pswNew)) {
			ToastUtil.showToast(getApplicationContext(), "两次密码不一致，请重新输入");
			operate = INPUT_NEW_PWD;
			tv_old.setText("输入新密码");
			et_pwd.setText("");

		} else {
			showProgressDialog(this, loadingStr, false);
			// Both requests use request type 0, so either reply is handled by the type 0 case of
			// onXutilsSuccess.
			if (isSms) {
				UserStateDao.getHttpPsw(getApplicationContext());
				RequestData.resetPasswordWhenForgetPassword(0,
						UserStateDao.getLoginName(this), sms,
						Md5Utils.encryptH(pswNew), Md5Utils.encryptH(pswNew2),
						pic, this);// 验证短信成功后修改登入密码
			} else {
				RequestData.resetPasswordWhenLogined(0,
						UserStateDao.getLoginName(this),
						Md5Utils.encryptH(oldPwd), Md5Utils.encryptH(pswNew),
						Md5Utils.encryptH(pswNew2), this);// 验证原登入密码然后修改密码
			}
		}
	}

	private void saveNewPwd() {
		pswNew = et_pwd.getText().toString().trim();
		if (pswNew.length() < 6 || !StringUtils.isPsw(pswNew)) {
			ToastUtil.showToast(this, "请输入正确格式的账号密码,至少6位数字+字母密码！");
			return;
		} else {// 保存新的密码
			tv_old.setText("确认新密码");
			et_pwd.setText("");
			// Moves from INPUT_NEW_PWD (2) to INPUT_CONFIRM_PWD (3).
			operate++;
		}
	}

	private void verifyOldPwd() {
		// Nothing is sent to the server at this step: the MD5 of the typed text is compared with
		// the hash kept by UserStateDao.
		String psw = UserStateDao.getHttpPsw(getApplicationContext());
		oldPwd = et_pwd.getText().toString().trim();
		if (psw.equals(Md5Utils.encryptH(oldPwd))) {
			tv_old.setText("输入新密码");
			et_pwd.setText("");
			btn_forgetPwd.setVisibility(View.INVISIBLE);
			operate++;
		} else {
			ToastUtil.showToast(getApplicationContext(), "密码错误");
		}
	}

	@Override
	public void onXutilsError(int type, String str) {
		dismissProgressDialog();
		ToastUtil.showToast(this, str);
	}

	@Override
	public void onXutilsSuccess(int type, String str) {
		switch (type) {
		case 0:
			// On status "1" the stored request hash, and the remembered password if that setting
			// is on, become the hash of the new password, so later requests use it.
			ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
			if ("1".equals(rtnMsg.is())) {
				ToastUtil.showToast(this, rtnMsg.getMsg());
				if (SettingDao.getRememberPsw(this)) {
					UserStateDao.setPsw(this, Md5Utils.encryptH(pswNew));
				}
				UserStateDao.setHttpPsw(this, Md5Utils.encryptH(pswNew));// 网络请求密码
				goHome(ibn_left);
			} else {
				ToastUtil.showToast(this, rtnMsg.getMsg());
			}
			// The dialog is dismissed on both outcomes; network failures dismiss it in
			// onXutilsError instead.
			dismissProgressDialog();
			break;
		default:
			break;
		}

	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View view) {
		goHome(view);
	}

}
