/*
 * Runs the second step of password recovery: it receives the account and the SMS and picture codes
 * from ForgetPswActivity_1, collects a new password twice and sends a reset request. All input
 * checks happen in onLoginClick before any request is made. The type-0 reply in onXutilsSuccess
 * sets LOGIN_PSW_NEXT_SUCCESS with the account, so step 1 can pass it on to its own caller.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_forget_psw_2)
/**
 * 忘记密码
 */
public class ForgetPswActivity_2 extends BaseActivity implements IXutilsBack {//输入密码页面
	@ViewInject(R.id.global_top_title)//定义 标题 的控件名
	private TextView tv_title;
	@ViewInject(R.id.global_top_left_ibn)//定义 返回图像按钮 的控件名
	private ImageButton ibn_left;

	@ViewInject(R.id.tv_name)//定义 用户名 的控件名
	private TextView tv_name;
	@ViewInject(R.id.et_psw)//定义 密码 输入框 的控件名
	private EditText et_psw;
	@ViewInject(R.id.et_psw_2)//定义 重复密码 输入框 的控件名
	private EditText et_psw_2;

	@ViewInject(R.id.tv_forget_psw_sure)//定义 确认按钮 的控件名
	private TextView tv_forget_psw_sure;

	/**
	 * Filled from the intent in initValue and sent unchanged with the reset; picVerify holds an
	 * empty string when step 1 never showed the captcha field.
	 */
	String account;  //账户
	String picVerify;  //图片验证码
	String smsVerify; //短信验证码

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
		account = getIntent().getStringExtra(ConstantsResult.ACCOUNT);
		smsVerify = getIntent().getStringExtra(ConstantsResult.SMS_VERIFY);
		picVerify = getIntent().getStringExtra(ConstantsResult.PIC_VERIFY);

		if (!TextUtils.isEmpty(account)) {
			tv_name.setText(account);
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		et_psw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				setState();
			}
		});

		et_psw_2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				setState();
			}
		});
	}


	/**
	 * Enables the confirm button as soon as both fields are non-empty; format and equality are
	 * only checked on click.
	 */
	private void setState() { //判断 密码输入框 和 确认密码输入框 内容 设置 确认按钮状态
		if (!TextUtils.isEmpty(et_psw_2.getText().toString()) && !TextUtils.isEmpty(et_psw.getText().toString())) {
			tv_forget_psw_sure.setEnabled(true);
		}else {
			tv_forget_psw_sure.setEnabled(false);
		}
	}

	@Event(value = {
			R.id.ibn_left
	})
	private void onReturnClick(View view) {//左上角返回按钮
		goHome(view);
	}
	@Event(value = {
			R.id.tv_forget_psw_sure
	})
	private void onLoginClick(View view) {//确认按钮
		String psw = et_psw.getText().toString();
		String psw2 = et_psw_2.getText().toString();

		// The checks run in order: first field empty, first field format (at least 6 characters
		// and StringUtils.isPsw), second field empty, second field format, then equality. The
		// first failure shows its toast and nothing is sent; for example "abc12" fails the length
		// test before isPsw is consulted.
		if (TextUtils.isEmpty(psw)) { //判断登录密码是否为空
			ToastUtil.showToast(this, "请输入账号密码！");
		}else if (psw.length()>=6 && StringUtils.isPsw(psw)) {
			if (TextUtils.isEmpty(psw2)) { //判断重复密码是否为空
				ToastUtil.showToast(this, "请再次输入账号密码！");
			}else if (psw2.length()>=6 && StringUtils.isPsw(psw2)) {
				if (!psw.equals(psw2)) {
					ToastUtil.showToast(this, "请输入相同的账号密码！");
				}else {//都不为空 且 两次密码 输入相同
					showProgressDialog(ForgetPswActivity_2.this, loadingStr, false);
					// Only the Md5Utils.encryptH results of the two passwords are passed, not the
					// typed text; type 0 routes the reply to onXutilsSuccess.
					RequestData.resetPasswordWhenForgetPassword(0, account, smsVerify, Md5Utils.encryptH(psw), Md5Utils.encryptH(psw2), picVerify, this);
				}

			}else {
				ToastUtil.showToast(this, "请再次输入正确格式的账号密码,至少6位数字+字母密码！");
			}
		}else {
			ToastUtil.showToast(this, "请输入正确格式的账号密码,至少6位数字+字母密码！");
		}
	}
	@Override
	public void onXutilsError(int type, String result) {

		dismissProgressDialog();
		ToastUtil.showToast(this, result);
	}

	@Override
	public void onXutilsSuccess(int type, String json) {//接口解析
		switch (type) {
			case 0:
				ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
				if ("1".equals(rtnMsg.is())) {
					ToastUtil.showToast(this, rtnMsg.getMsg());
					// The account is put back on this activity's own intent, which becomes the
					// result so ForgetPswActivity_1 can read it in onActivityResult.
					getIntent().putExtra(ConstantsResult.ACCOUNT, account);
					setResult(ConstantsResult.LOGIN_PSW_NEXT_SUCCESS, getIntent());
					goHome(ibn_left);
				} else {
					ToastUtil.showToast(this, rtnMsg.getMsg());
				}
				// The dialog is closed only in the type-0 branch; replies of any other type leave
				// it open.
				dismissProgressDialog();
				break;

			default:
				break;
		}
	}

}
