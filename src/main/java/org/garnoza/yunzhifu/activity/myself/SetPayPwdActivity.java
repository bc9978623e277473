/*
 * Collects a six-digit payment password twice in a grid password view and submits it to the
 * server. onTextChanged drives a small state machine held in operate. A full entry in the
 * new-password step is stored and the screen moves to confirmation. A full confirmation is
 * compared with the stored value, and a match sends both MD5-hashed values plus any SMS code
 * through RequestData.addPayPwd. A mismatch or a server error returns to the new-password step,
 * while success records the payment-password flag, may open real-name verification and closes
 * PayPswActivity.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.global.PayPswActivity;
import org.garnoza.yunzhifu.activity.global.RealNameActivity;
import org.garnoza.yunzhifu.app.MyApplication;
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

@ContentView(R.layout.activity_change_pay_pwd)
public class SetPayPwdActivity extends BaseActivity implements
		GridPasswordView.OnPasswordChangedListener, View.OnClickListener,IXutilsBack {
	@ViewInject(R.id.grid_pwd)
	private GridPasswordView gridPasswordView;

	/**
	 * Current input step, matched against the INPUT_ constants in onTextChanged; it starts at
	 * INPUT_NEW_PWD, and the success paths below set it back to that value.
	 */
	private int operate = 2;

	private boolean isSms = false;
	/**
	 * Holds the last full entry sent for the old-password check.
	 */
	private String pswOld;
	/**
	 * Filled only from the ForgetPayPwdActivity result and null until then; passed as-is to
	 * addPayPwd.
	 */
	private String smsCode;
	/**
	 * First entry of the new password, kept so resetPwd() can compare the confirmation against it.
	 */
	private String newPwd;

	/** 原密码 */
	public static final int INPUT_OLD = 1;
	/** 新密码 */
	public static final int INPUT_NEW_PWD = 2;
	/** 确认密码 */
	public static final int INPUT_CONFIRM = 3;
	/**
	 * Request code for ForgetPayPwdActivity, matched in onActivityResult.
	 */
	public static final int PAYPWD = 4;

	@ViewInject(R.id.global_top_title)
	private TextView tv_title;
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;

	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;

	@ViewInject(R.id.bt_forgetPayPwd)
	private TextView forgetPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValue();
		initEvent();
		gridPasswordView.setOnPasswordChangedListener(this);
		forgetPwd.setVisibility(View.INVISIBLE);
	}

	@Event(value = { R.id.global_top_left_ibn })
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("设置支付密码");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
		tv_tips.setText("输入密码");
	}

	@Override
	public void onTextChanged(final String psw) {
		// Every case acts only once the entry reaches six characters, so each keystroke before
		// that does nothing.
		switch (operate) {
		case INPUT_OLD:
			if (psw.length() == 6) {

				String pwd = gridPasswordView.getPassWord().toString()
						.trim();
				pswOld = pwd;
				// The reply comes to this activity's own onXutilsSuccess with type 0, which moves
				// to INPUT_NEW_PWD when the server answers "1".
				RequestData.checkUserByLoginNameWithPasswordAndPayPwd(0,
						Md5Utils.encryptH(pwd), this);

			}
			break;
		case INPUT_NEW_PWD:
			if (psw.length() == 6) {
				String pwd = gridPasswordView.getPassWord().toString()
						.trim();
				newPwd = pwd;
				tv_tips.setText("再次输入密码");
				operate = INPUT_CONFIRM;
				// The clear is posted 100 ms later, so it runs after this change callback has
				// returned instead of inside it.
				ibn_left.postDelayed(new Runnable() {
					public void run() {
						gridPasswordView.clearPassword();
					};
				}, 100);
			}
			break;
		case INPUT_CONFIRM:
			if (psw.length() == 6) {
				// 重新设置密码
				resetPwd();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Compares the confirmation with newPwd, so 123456 followed by 123465 gives the toast and
	 * returns to the first entry with an empty grid.
	 */
	private void resetPwd() {
		String pwd = gridPasswordView.getPassWord().toString().trim();
		if (newPwd.equals(pwd)) {
			resetPwd(pwd);
		} else {
			ToastUtil.showToast(getApplicationContext(), "两次密码不一致，请重新输入");
			operate = INPUT_NEW_PWD;
			tv_tips.setText("输入密码");
			gridPasswordView.clearPassword();
		}
	}

	@Override
	public void onInputFinish(String psw) {

	}

	private void resetPwd(String pwd) {

		// The caller has already checked that newPwd and pwd match, so both hashed arguments are
		// the same value.
		RequestData.addPayPwd(0, smsCode, Md5Utils.encryptH(newPwd), Md5Utils.encryptH(pwd), new IXutilsBack()
		{
			@Override
			public void onXutilsError(int type, String content) {
				ToastUtil.showToast(SetPayPwdActivity.this, content);
				tv_tips.setText("输入密码");
				operate = INPUT_NEW_PWD;
				gridPasswordView.clearPassword();
			}

			@Override
			public void onXutilsSuccess(int type, String content) {
				switch (type)
				{
					case 0 :
						ReturnMsg rtnMsg = gson.fromJson(content,
								ReturnMsg.class);
						// The server marks success with the string "1" from is(), and any other
						// value only shows its message.
						if ("1".equals(rtnMsg.is()))
						{
							ToastUtil.showToast(SetPayPwdActivity.this, rtnMsg.getMsg());
							UserStateDao.setPayPwd(MyApplication._instance, "YES");
							boolean loginSetting = getIntent().getBooleanExtra(
									ConstantsResult.FROM_SECURITY_QUESTION, false);
							// The real-name screen opens only when the launching intent set
							// FROM_SECURITY_QUESTION and the stored real-name status is 0 or 3.
							if (loginSetting
									&& (UserStateDao.getStatusRealname(MyApplication._instance) == 0 || UserStateDao
									.getStatusRealname(MyApplication._instance) == 3)) {
								showActivity(SetPayPwdActivity.this,
										RealNameActivity.class);
							}
							// Closes the PayPswActivity screen as well as this one, so the flow
							// does not return to it.
							ActiivtyUtils.finishActivity(PayPswActivity.class);
							goHome(ibn_left);
						}
						else
						{
							ToastUtil.showToast(SetPayPwdActivity.this, rtnMsg.getMsg());
						}
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The forgot-password screen reports back through onActivityResult with request code
		// PAYPWD.
		Intent intent = new Intent(this, ForgetPayPwdActivity.class);
		intent.putExtra("isFromLogin", false);
		startActivityForResult(intent, PAYPWD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == PAYPWD) {
			// Keeps the returned SMS code for addPayPwd and restarts at the new-password step with
			// an empty grid.
			smsCode = data.getStringExtra(ConstantsResult.SMS_VERIFY);
			tv_tips.setText("输入密码");
			operate = INPUT_NEW_PWD;
			isSms = true;
			gridPasswordView.clearPassword();
			forgetPwd.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onXutilsError(int type, String content)
	{
		// The step is left unchanged, so the same entry can simply be typed again.
		gridPasswordView.clearPassword();
		ToastUtil.showToast(this, content);
	}

	@Override
	public void onXutilsSuccess(int type, String content)
	{
		switch (type)
		{
			case 0 :
				ReturnMsg returnMsg = gson.fromJson(content, ReturnMsg.class);
				if ("1".equals(returnMsg.is())) {
					tv_tips.setText("输入密码");
					gridPasswordView.clearPassword();
					operate = INPUT_NEW_PWD;
					ToastUtil.showToast(this, returnMsg.getMsg());
				}
				else
				{
					ToastUtil.showToast(this, returnMsg.getMsg());
				}
				break;
			default:
				break;
		}
	}
}
