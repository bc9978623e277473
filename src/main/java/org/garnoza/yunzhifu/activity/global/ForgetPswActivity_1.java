/*
 * Runs the first step of password recovery: it asks the server whether a picture captcha is
 * required, loads that captcha image when it is, requests an SMS code and checks that code before
 * opening ForgetPswActivity_2. Every request goes through RequestData with a numeric type and this
 * activity as the callback. onXutilsSuccess and onXutilsError then branch on that type: 2 is the
 * captcha image, 3 the SMS send, 4 the SMS check and 5 the captcha requirement. The
 * needGraphicsVerify flag, set by the type-5 reply, decides whether the captcha field is shown,
 * checked before sending and counted when enabling the next button. The result of step 2 is handed
 * back to the caller through onActivityResult.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.global.BaseValueModel;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
@ContentView(R.layout.global_activity_forget_psw_1)
public class ForgetPswActivity_1 extends BaseActivity implements IXutilsBack {
	@ViewInject(R.id.et_name)//定义  输入框 的控件名
	private EditText et_name;
	@ViewInject(R.id.et_sms_verify)//定义 验证码 的控件名
	private EditText et_sms_verify;
	@ViewInject(R.id.tv_get_verify_code)//定义 验证码 按钮 的控件名
	private TextView tv_get_verify_code;
	@ViewInject(R.id.tv_next)//定义 下一步 按钮 的控件名
	private TextView tv_next;

	@ViewInject(R.id.et_graphics_verify)//定义 验证码 的控件名
	private EditText et_graphics_verify;
	@ViewInject(R.id.iv_graphics_verify)//定义 验证码 图片 的控件名
	private ImageView iv_graphics_verify;
	@ViewInject(R.id.line_graphics_verify)//定义 横线 的控件名
	private View line_graphics_verify;
	@ViewInject(R.id.ll_graphics_verify)//定义 验证码 的控件名
	private LinearLayout ll_graphics_verify;

	/**
	 * Snapshots of the inputs taken in onNextClick; the type-4 success branch forwards these
	 * copies, not the live field text, to ForgetPswActivity_2.
	 */
	private String name;
	private String graphics_verify_sms;
	private String sms_verify;
	private String realCode;
	/**
	 * Seconds left on the resend countdown; the handler lowers it once per message and puts it
	 * back to 60 on reaching zero, so the next send starts a full countdown again.
	 */
	private int downCount = 60;// 获取验证码 60秒后才可点击
	/**
	 * False until the type-5 reply says otherwise, so before that reply the captcha field is
	 * neither required nor counted by setState.
	 */
	boolean needGraphicsVerify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views are prefilled before the watchers are attached, and the
		// captcha-requirement query goes out last.
		initValue();
		initEvent();
		getData();
	}

	/**
	 * Enables the next button only when every currently required field holds at least one
	 * character; the captcha field counts only while needGraphicsVerify is true, and whitespace
	 * counts as content because the text is not trimmed.
	 */
	private void setState() {
		if (needGraphicsVerify) {
			if (!TextUtils.isEmpty(et_name.getText().toString()) && !TextUtils.isEmpty(et_sms_verify.getText().toString()) && !TextUtils.isEmpty(et_graphics_verify.getText().toString())) {
				tv_next.setEnabled(true);
			}else {
				tv_next.setEnabled(false);
			}
		}else {
			if (!TextUtils.isEmpty(et_name.getText().toString()) && !TextUtils.isEmpty(et_sms_verify.getText().toString())) {
				tv_next.setEnabled(true);
			}else {
				tv_next.setEnabled(false);
			}
		}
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

		// An account passed by the caller is prefilled with the cursor at its end; an absent or
		// empty extra leaves the field blank.
		String account = getIntent().getStringExtra(ConstantsResult.ACCOUNT);
		if (!TextUtils.isEmpty(account)) { //用户名称
			et_name.setText(account);
			et_name.setSelection(account.length());
		}
	}

	/**
	 * Clears the old captcha answer and shows a loading placeholder before requesting a new
	 * picture as type 2; on failure onXutilsError swaps in the failed-image drawable.
	 */
	private void getGraphicsVerifyClick() {
		et_graphics_verify.setText("");//清除图形验证码
		showProgressDialog(this, loadingStr, false);
		iv_graphics_verify.setImageDrawable(getResources().getDrawable(R.mipmap.verification_code_image_loding));
		RequestData.getPictureCode(2, this);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		// All three watchers only re-run setState after each edit, keeping the next button in step
		// with the fields.
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				setState();
			}
		});
		et_graphics_verify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				setState();
			}
		});
		et_sms_verify.addTextChangedListener(new TextWatcher() {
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

	@Event(value = {
			R.id.ibn_left
	})
	private void onReturnClick(View view) {//返回按钮
		goHome(view);
	}
	@Event(value = {
			R.id.iv_graphics_verify
	})
	private void onGraphicsVerifyClick(View view) {
		getGraphicsVerifyClick();
	}
	@Event(value = {
			R.id.tv_get_verify_code
	})
	private void onLoginClick(View view) {//获取验证码按钮
		// The account goes through StringUtils.DeleteBlank before the check and the send, while
		// onNextClick uses the raw field text.
		String hpone = StringUtils.DeleteBlank(et_name.getText().toString());
		String graphicxCode = et_graphics_verify.getText().toString();

		if (TextUtils.isEmpty(hpone)) {
			ToastUtil.showToast(this, "请输入会员号或者手机号！");
		}else if (needGraphicsVerify && TextUtils.isEmpty(et_graphics_verify.getText().toString())) {
			ToastUtil.showToast(this, "请输入图形验证码！");
		}else {
			showProgressDialog(this, loadingStr, false);
			// The captcha text is always sent, even when needGraphicsVerify is false and the field
			// is hidden; a type-3 success starts the resend countdown.
			RequestData.sendSmsWhenForgetPassword(3, hpone, graphicxCode, this);
		}

	}
	@Event(value = {
			R.id.tv_next
	})
	private void onNextClick(View view) {//下一步按钮
		name = et_name.getText().toString();
		graphics_verify_sms = et_graphics_verify.getText().toString();
		sms_verify = et_sms_verify.getText().toString();

		if (TextUtils.isEmpty(name)) {//用户名称
			ToastUtil.showToast(this, "请输入会员号或者手机号！");
		}else if (needGraphicsVerify && TextUtils.isEmpty(graphics_verify_sms)) {
			ToastUtil.showToast(this, "请输入图形验证码！");
		}else if (TextUtils.isEmpty(sms_verify)) {//验证码
			ToastUtil.showToast(this, "请输入手机短信验证码！");

		}else {//都不为空
			// Typed 4, so the reply lands in the type-4 branch of onXutilsSuccess, which opens
			// step 2 on success.
			RequestData.validateSms(4, name, sms_verify, 4, graphics_verify_sms, this);
		}
	}

	@Override
	public void onXutilsError(int type, String ex) {
		// Only the captcha request (type 2) changes the view on failure; every failure then closes
		// the progress dialog and shows the error text.
		switch (type) {
			case 2:
				iv_graphics_verify.setImageDrawable(getResources().getDrawable(R.mipmap.verification_code_image_lode_faid));
				break;

			default:
				break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(this, ex);
	}

	@Override
	public void onXutilsSuccess(int type, String json) {
		switch (type) {
			case 2:
				// A status of "1" means success; the image address is the url field of the data
				// object appended to BASE_URL after a slash, and Xutils3 loads it into the captcha
				// view.
				ReturnMsg rtnMsg2 = gson.fromJson(json, ReturnMsg.class);
				if ("1".equals(rtnMsg2.is())) {
					String url = IConstants.UrlAds.BASE_URL + "/" + JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg2.getData()), "url");
					Xutils3.getImage(iv_graphics_verify, Xutils3.getImageOptionsVerification(imageOptions), url);
				}else {
					ToastUtil.showToast(this, rtnMsg2.getMsg());
				}
				break;

			case 3://获取短信验证码
				ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
				if ("1".equals(rtnMsg.is())) {

					ToastUtil.showToast(this, rtnMsg.getMsg());
					// A zero-delay message starts the countdown at once: the first tick shows 60S,
					// and with one tick per second the button is enabled again after about 60
					// seconds.
					handler.sendEmptyMessageDelayed(1, 0);// 获取验证码 60秒后才可再执行 获取
				} else {
					ToastUtil.showToast(this, rtnMsg.getMsg());
				}
				break;
			case 4://验证+图形验证码
				ReturnMsg rtnMsg4 = gson.fromJson(json, ReturnMsg.class);
				if ("1".equals(rtnMsg4.is())) {
					// The checked account and both codes travel to step 2 as extras; the request
					// code lets onActivityResult recognise that step's result.
					Intent intent = new Intent();
					intent.setClass(this, ForgetPswActivity_2.class);
					intent.putExtra(ConstantsResult.ACCOUNT, name); //用户名称
					intent.putExtra(ConstantsResult.SMS_VERIFY, sms_verify); //短信验证码
					intent.putExtra(ConstantsResult.PIC_VERIFY, graphics_verify_sms); //图形验证码
					startActivityForResult(intent, ConstantsResult.LOGIN_PSW_NEXT);
				} else {
					ToastUtil.showToast(this, rtnMsg4.getMsg());
				}
				break;


			case 5://查询是否需要图形验证码
				ReturnMsg rtnMsg5 = gson.fromJson(json, ReturnMsg.class);
				if ("1".equals(rtnMsg5.is())) {
					BaseValueModel baseValueModel = gson.fromJson(gson.toJson(rtnMsg5.getData()), BaseValueModel.class);
					// A value of 1 turns the captcha on: the flag is set, a picture is fetched,
					// and its row and divider are shown; any other value hides them.
					if (baseValueModel.value == 1) {
						needGraphicsVerify = true;
						// 获取图片验证码
						getGraphicsVerifyClick();
						line_graphics_verify.setVisibility(View.VISIBLE);
						ll_graphics_verify.setVisibility(View.VISIBLE);

					} else {
						needGraphicsVerify = false;
						line_graphics_verify.setVisibility(View.GONE);
						ll_graphics_verify.setVisibility(View.GONE);

					}
				} else {
					ToastUtil.showToast(this, rtnMsg5.getMsg());
				}
				break;

			default:
				break;
		}
		dismissProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful step 2 is handled: the account it returned is copied into this
		// activity's own intent, which is then set as the result with LOGIN_PSW_SUCCESS before
		// leaving, so the caller receives the account.
		if (requestCode == ConstantsResult.LOGIN_PSW_NEXT && resultCode == ConstantsResult.LOGIN_PSW_NEXT_SUCCESS) {
			getIntent().putExtra(ConstantsResult.ACCOUNT, data.getStringExtra(ConstantsResult.ACCOUNT));
			setResult(ConstantsResult.LOGIN_PSW_SUCCESS, getIntent());
			goHome(ibn_left);
		}
	}
	/**
	 * Drives the resend countdown and reschedules itself every second while downCount is positive.
	 * Starting from 60, the ticks show 60S through 1S with the button disabled; the next tick sees
	 * 0, resets the count to 60 and restores the resend label.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (downCount <= 0) {
				downCount = 60;
				tv_get_verify_code.setEnabled(true);
				tv_get_verify_code.setText(getResources().getString(R.string.resend_verify_code));
			}else {
				tv_get_verify_code.setEnabled(false);
				tv_get_verify_code.setText(downCount + "S");
				downCount = downCount - 1;
				handler.sendEmptyMessageDelayed(1, 1000);//每秒发送
			}
		}
	};

	/**
	 * 查询是否需要图形验证码
	 */
	public void getData() {

		// Asks for the USECHECKPIC_REPASS base value as type 5; its reply sets needGraphicsVerify
		// and the visibility of the captcha row.
		showProgressDialog(this, loadingStr, false);
		RequestData.getBaseValue(5, ConstantsResult.USECHECKPIC_REPASS, this);

	}
}
