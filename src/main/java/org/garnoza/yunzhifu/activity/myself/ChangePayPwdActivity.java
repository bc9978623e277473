/*
 * Runs a change of the six-digit payment password, driven by GridPasswordView change callbacks
 * rather than a button. operate moves from the old password, which a server request checks, to the
 * new password and then its confirmation. Each step fires when six digits are entered. A
 * forgot-password result, or the ISSMS intent flag, switches to SMS codes instead of the old
 * password. The final reset request has its own callback, which finishes the activity on success
 * and falls back to the new-password step on error. The activity's own callbacks handle only the
 * old-password check.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改支付密码页面
 */

@ContentView(R.layout.activity_change_pay_pwd)
public class ChangePayPwdActivity extends BaseActivity implements
		GridPasswordView.OnPasswordChangedListener, OnClickListener,
		IXutilsBack {

	/**
	 * Consecutive step values for operate; PAYPWD is the request code for the forgot-password
	 * screen.
	 */
	public static final int INPUT_OLD = 1;// 输入三种不同类型的密码
	public static final int INPUT_NEW_PWD = 2;
	public static final int INPUT_CONFIRM = 3;
	public static final int PAYPWD = 4;// forgetPwd request code
	private int operate = INPUT_OLD;
	@ViewInject(R.id.grid_pwd)
	private GridPasswordView gridPasswordView;
	@ViewInject(R.id.bt_forgetPayPwd)
	private TextView forgetPwd;
	/**
	 * Taken from the "id" intent extra, passed to both reset requests and forwarded to the
	 * forgot-password screen.
	 */
	String oldAnswer;
	private String pswOld;
	private String newPwd;
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;

	@ViewInject(R.id.global_top_title)
	private TextView tv_title;

	private boolean isSms = false;
	private String smsCode;
	private String picCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent can preset pswOld, isSms and smsCode; picCode is set only from a
		// forgot-password result.
		oldAnswer = getIntent().getStringExtra("id");
		pswOld = getIntent().getStringExtra("psw");
		isSms = getIntent().getBooleanExtra(ConstantsResult.ISSMS, false);
		smsCode = getIntent().getStringExtra(ConstantsResult.SMS_VERIFY);
		initValue();
		initEvent();
		gridPasswordView.setOnPasswordChangedListener(this);
		forgetPwd.setOnClickListener(this);
		forgetPwd.setVisibility(View.VISIBLE);
	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View view) {
		goHome(view);
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(this.getResources().getString(
				R.string.my_info_pay_psw));

		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}

	@Override
	public void onTextChanged(String psw) {
		switch (operate) {
		case INPUT_OLD:
			// The check request fires only at six digits; its reply arrives in onXutilsSuccess,
			// which advances to INPUT_NEW_PWD on status "1".
			if (psw.length() == 6) {
				String pwd = gridPasswordView.getPassWord().toString().trim();
				pswOld = pwd;
				RequestData.checkUserByLoginNameWithPasswordAndPayPwd(0,
						Md5Utils.encryptH(pwd), this);
			}
			break;
		case INPUT_NEW_PWD:
			if (psw.length() == 6) {
				String pwd = gridPasswordView.getPassWord().toString().trim();
				newPwd = pwd;
				tv_tips.setText("再次输入新密码");
				operate = INPUT_CONFIRM;
				// operate is already INPUT_CONFIRM when the delayed clear runs, so any change
				// callback it causes lands in the confirm case, where fewer than six digits does
				// nothing.
				ibn_left.postDelayed(new Runnable() {
					@Override
					public void run() {
						gridPasswordView.clearPassword();
					}
				}, 100);
			}
			break;
		case INPUT_CONFIRM:
			if (psw.length() == 6)
				resetPwd();
			break;
		}
	}

	private void resetPwd() {
		String pwd = gridPasswordView.getPassWord().toString().trim();
		// For example, a new password of 123456 confirmed as 123457 shows the toast and returns to
		// INPUT_NEW_PWD, so both entries are typed again.
		if (newPwd.equals(pwd)) {
			if (isSms) {
				resetPwdBySms(pwd);
			} else {
				resetPwdByOld(pwd);
			}
		} else {
			ToastUtil.showToast(getApplicationContext(), "两次密码不一致，请重新输入");
			tv_tips.setText("输入新密码");
			operate = INPUT_NEW_PWD;
			ibn_left.postDelayed(new Runnable() {
				@Override
				public void run() {
					gridPasswordView.clearPassword();
				}
			}, 100);
		}
	}

	/**
	 * Sends the SMS and picture codes in place of the old password; on error the screen returns to
	 * the new-password step with the codes kept, so the user can retry without verifying again.
	 */
	private void resetPwdBySms(String pwd) {
		RequestData.resetPayPwdWhenForgetPayPwd(0, smsCode,
				Md5Utils.encryptH(newPwd), Md5Utils.encryptH(pwd), oldAnswer,
				picCode, new IXutilsBack() {

					@Override
					public void onXutilsSuccess(int type, String str) {
						switch (type) {
						case 0:
							ReturnMsg rtnMsg = gson.fromJson(str,
									ReturnMsg.class);
							if ("1".equals(rtnMsg.is())) {
								ActiivtyUtils.finishActivity(ChangePayPwdActivity.this);
								ToastUtil.showToast(ChangePayPwdActivity.this,
										rtnMsg.getMsg());
							} else {
								ToastUtil.showToast(ChangePayPwdActivity.this,
										rtnMsg.getMsg());
							}
							break;
						}
					}

					@Override
					public void onXutilsError(int type, String str) {
						ToastUtil.showToast(ChangePayPwdActivity.this, str);
						gridPasswordView.setPasswordType(PasswordType.NUMBER);
						tv_tips.setText("输入新密码");
						operate = INPUT_NEW_PWD;
						gridPasswordView.clearPassword();
					}
				});
	}

	/**
	 * Sends the hash of the old password captured in the INPUT_OLD step, or taken from the "psw"
	 * intent extra, together with both new entries.
	 */
	private void resetPwdByOld(String pwd) {
		RequestData.resetPayPwdByPayPwd(0,
				UserStateDao.getLoginName(ChangePayPwdActivity.this),
				Md5Utils.encryptH(pswOld), Md5Utils.encryptH(newPwd),
				Md5Utils.encryptH(pwd), oldAnswer, new IXutilsBack() {

					@Override
					public void onXutilsSuccess(int type, String str) {
						switch (type) {
						case 0:
							ReturnMsg rtnMsg = gson.fromJson(str,
									ReturnMsg.class);
							if ("1".equals(rtnMsg.is())) {
								ActiivtyUtils.finishActivity(ChangePayPwdActivity.this);
								ToastUtil.showToast(ChangePayPwdActivity.this,
										rtnMsg.getMsg());
							} else {
								ToastUtil.showToast(ChangePayPwdActivity.this,
										rtnMsg.getMsg());
							}
							break;
						}
					}

					@Override
					public void onXutilsError(int type, String str) {
						gridPasswordView.setPasswordType(PasswordType.NUMBER);
						tv_tips.setText("输入新密码");
						operate = INPUT_NEW_PWD;
						gridPasswordView.clearPassword();
						ToastUtil.showToast(ChangePayPwdActivity.this, str);
					}
				});
	}

	@Override
	public void onInputFinish(String psw) {

	}

	@Override
	public void onClick(View v) {
		// Opens the forgot-password screen with isFromLogin false and the same id; the result is
		// handled in onActivityResult.
		Intent intent = new Intent(ChangePayPwdActivity.this,
				ForgetPayPwdActivity.class);
		intent.putExtra("isFromLogin", false);
		intent.putExtra("id", oldAnswer);
		startActivityForResult(intent, PAYPWD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result switches to the SMS path for the rest of the screen's life and hides
		// the forgot link so it cannot be opened again.
		if (resultCode == Activity.RESULT_OK && requestCode == PAYPWD) {
			smsCode = data.getStringExtra(ConstantsResult.SMS_VERIFY);
			picCode = data.getStringExtra(ConstantsResult.PIC_VERIFY);
			gridPasswordView.setPasswordType(PasswordType.NUMBER);
			tv_tips.setText("输入新密码");
			operate = INPUT_NEW_PWD;
			isSms = true;
			gridPasswordView.clearPassword();
			forgetPwd.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onXutilsError(int type, String str) {
		// A failed old-password check clears the digits while operate stays INPUT_OLD, so the user
		// simply types again.
		gridPasswordView.clearPassword();
		ToastUtil.showToast(this, str);
	}

	@Override
	public void onXutilsSuccess(int type, String str) {
		switch (type) {
		case 0:
			// Only the old-password check reaches this callback; both reset requests supply their
			// own anonymous callbacks.
			ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
			if ("1".equals(rtnMsg.is())) {
				gridPasswordView.setPasswordType(PasswordType.NUMBER);
				tv_tips.setText("输入新密码");
				gridPasswordView.clearPassword();
				operate = INPUT_NEW_PWD;
				forgetPwd.setVisibility(View.INVISIBLE);
			} else {
				ToastUtil.showToast(this, rtnMsg.getMsg());
			}
			// Runs on both outcomes, so a rejected old password also leaves an empty grid in
			// INPUT_OLD.
			gridPasswordView.clearPassword();
			break;
		}
	}

}
