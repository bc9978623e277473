/*
 * Runs the registration form. At startup a graphic captcha is requested (request code 3). Each
 * edit leads to a re-check of whether the submit button is enabled. Requesting an SMS code (code
 * 4) needs the captcha answer and a valid phone number, and on success starts a 60-second
 * countdown that finally reloads the captcha. Submitting (code 1) validates the fields in order,
 * hashes both passwords with Md5Utils.encryptH and sends them with or without a referral code. On
 * success it returns the account name to the caller with result LOGIN_REGIST_SUCCESS. All
 * responses come back through onXutilsSuccess and onXutilsError, routed by these request codes.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.WebAgreementActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_regist)
public class RegistActivity extends BaseActivity implements
		IXutilsBack {
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;
	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;
	@ViewInject(R.id.global_top_right_btn)
	private Button btn_right;
	@ViewInject(R.id.global_top_title)
	private TextView tv_title;
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;
	@ViewInject(R.id.global_top_right_ibn)
	private ImageButton ibn_right;
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_psw)
	private EditText et_psw;
	@ViewInject(R.id.et_psw_2)
	private EditText et_psw_2;
	@ViewInject(R.id.et_recommended_code)
	private EditText et_recommended_code;
	@ViewInject(R.id.et_graphics_verify)
	private EditText et_graphics_verify;
	@ViewInject(R.id.et_tel)
	private EditText et_tel;
	@ViewInject(R.id.et_sms_verify)
	private EditText et_sms_verify;
	@ViewInject(R.id.tv_regist_agreed)
	private TextView tv_regist_agreed;
	@ViewInject(R.id.tv_regist_sure)
	private TextView tv_regist_sure;
	@ViewInject(R.id.iv_graphics_verify)
	private ImageView iv_graphics_verify;
	/**
	 * name is stored at submit time so that the success branch for code 1 can put the account into
	 * the returned intent.
	 */
	String name, realCode;

	/**
	 * Seconds left in the SMS resend countdown. It is reset to 60 each time the countdown
	 * finishes.
	 */
	private int downCount = 60;
	@ViewInject(R.id.tv_get_verify_code)
	private TextView tv_get_verify_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValue();
		initEvent();
		initState();
	}

	/**
	 * Each of the seven fields gets a watcher whose only job is to re-run setState after every
	 * edit.
	 */
	private void initState() {
		et_name.addTextChangedListener(new TextWatcher() {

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
		et_psw.addTextChangedListener(new TextWatcher() {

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
		et_psw_2.addTextChangedListener(new TextWatcher() {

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
		et_recommended_code.addTextChangedListener(new TextWatcher() {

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
		et_graphics_verify.addTextChangedListener(new TextWatcher() {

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
		et_tel.addTextChangedListener(new TextWatcher() {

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
		et_sms_verify.addTextChangedListener(new TextWatcher() {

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

	private void setState() {
		// The referral code is optional and left out of this check, so the button is enabled only
		// when the other six fields are non-empty. Format checks happen later, in sureRegist.
		if (!TextUtils.isEmpty(et_name.getText().toString())
				&& !TextUtils.isEmpty(et_psw.getText().toString())
				&& !TextUtils.isEmpty(et_psw_2.getText().toString())
				&& !TextUtils.isEmpty(et_sms_verify.getText().toString())
				&& !TextUtils.isEmpty(et_tel.getText().toString())
				&& !TextUtils.isEmpty(et_graphics_verify.getText().toString())) {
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
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
		tv_regist_agreed.setText(Html.fromHtml(getResources().getString(
				R.string.regist_agreed)));
		EditTextUtil.TelSpace(et_tel);
		// The first captcha image is requested as soon as the screen is set up.
		getGraphicsVerifyClick();
	}

	@Event(R.id.iv_graphics_verify)
	private void onGraphicsVerifyClick(View v) {
		getGraphicsVerifyClick();
	}

	// 获取图形验证码
	public void getGraphicsVerifyClick() {
		// The old answer is cleared so it is not submitted against the newly loaded image.
		et_graphics_verify.setText("");
		showProgressDialog(this, loadingStr, false);
		RequestData.getPictureCode(3, this);
	}

	/**
	 * Each message runs one tick of the countdown. While downCount is above 0, the button is
	 * disabled, shows e.g. "60S", the count drops by one and the next tick is scheduled for 1000
	 * ms later. When it reaches 0 (after "1S"), the count resets to 60, the button is re-enabled
	 * with its normal text and a new captcha is fetched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (downCount <= 0) {
				downCount = 60;
				tv_get_verify_code.setEnabled(true);
				tv_get_verify_code.setText(getResources().getString(
						R.string.regist_get_verify_code));
				getGraphicsVerifyClick();
			} else {
				tv_get_verify_code.setEnabled(false);
				tv_get_verify_code.setText(downCount + "S");
				downCount--;
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pending countdown ticks are dropped here so they cannot update views after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Event(R.id.tv_get_verify_code)
	private void onGetVerifyCodeClick(View v) {
		getSmsVerifyCode();
	}

	@Event(R.id.tv_regist_sure)
	private void onRegistSureClick(View v) {
		sureRegist();
	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Event(R.id.tv_regist_agreed)
	private void onHelpClick(View v) {
		Intent intent = new Intent(RegistActivity.this,
				WebAgreementActivity.class);
		// WebAgreementActivity reads the "agreementtype" extra, and this screen sends 1.
		intent.putExtra("agreementtype", 1);
		startActivity(intent);
	}

	/** 注册 */
	private void sureRegist() {
		name = et_name.getText().toString();
		String psw = et_psw.getText().toString();
		String psw2 = et_psw_2.getText().toString();
		String recommendedCode = et_recommended_code.getText().toString();
		String graphicsVerify = et_graphics_verify.getText().toString();
		// Blanks are stripped from the phone text before it is validated or sent; getSmsVerifyCode
		// does the same.
		String tel = StringUtils.DeleteBlank(et_tel.getText().toString());
		String smsVerify = et_sms_verify.getText().toString();
		// The checks run in this order, and the first one that fails shows its toast and stops. A
		// password must have at least 6 characters and pass StringUtils.isPsw, so "abc12" fails
		// the length check. Both entries must be equal.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(this, "请输入账号名称！");
		} else if (TextUtils.isEmpty(psw)) {
			ToastUtil.showToast(this, "请输入账号密码！");
		} else if (psw.length() < 6 || !StringUtils.isPsw(psw)) {
			ToastUtil.showToast(this, "请输入正确格式的账号密码,至少6位数字+字母密码！");
		} else if (TextUtils.isEmpty(psw2)) {
			ToastUtil.showToast(this, "请再次输入账号密码！");
		} else if (psw2.length() < 6 || !StringUtils.isPsw(psw2)) {
			ToastUtil.showToast(this, "请再次输入正确格式的账号密码,至少6位数字+字母密码！");
		} else if (!psw.equals(psw2)) {
			ToastUtil.showToast(this, "请输入相同的账号密码！");
		} else if (TextUtils.isEmpty(graphicsVerify)) {
			ToastUtil.showToast(this, "请输入图形验证码！");
		} else if (!StringUtils.isMobileNO(tel)) {
			ToastUtil.showToast(this, "请输入正确的手机号码！");
		} else if (TextUtils.isEmpty(tel)) {
			ToastUtil.showToast(this, "请输入手机号码！");
		} else if (TextUtils.isEmpty(smsVerify)) {
			ToastUtil.showToast(this, "请输入手机短信验证码！");
		} else {
			// An empty referral code selects registWithoutReferrer; otherwise registWithReferrer
			// also sends the code. Both requests carry the two hashed passwords, the phone number,
			// the SMS code and the captcha answer.
			if (TextUtils.isEmpty(recommendedCode)) {
				showProgressDialog(this, loadingStr, false);
				RequestData.registWithoutReferrer(1, name,
						Md5Utils.encryptH(psw), Md5Utils.encryptH(psw2), tel,
						smsVerify, graphicsVerify, this);
			} else {
				showProgressDialog(this, loadingStr, false);
				RequestData.registWithReferrer(1, name, Md5Utils.encryptH(psw),
						Md5Utils.encryptH(psw2), recommendedCode, tel,
						smsVerify, graphicsVerify, this);
			}
		}
	}

	/** 获取手机短信验证码 */
	private void getSmsVerifyCode() {
		String tel = StringUtils.DeleteBlank(et_tel.getText().toString());
		String graphicsVerify = et_graphics_verify.getText().toString();
		// The captcha answer is sent along with the SMS request, so it is required before the
		// phone number is checked.
		if (TextUtils.isEmpty(graphicsVerify)) {
			ToastUtil.showToast(this, "请输入图形验证码！");
		} else if (TextUtils.isEmpty(tel)) {
			ToastUtil.showToast(this, "请输入手机号码！");
		} else if (!StringUtils.isMobileNO(tel)) {
			ToastUtil.showToast(this, "请输入正确的手机号码！");
		} else {
			showProgressDialog(this, loadingStr, false);
			RequestData.sendSmsWhenRegist(4, tel, graphicsVerify, this);
		}
	}

	@Override
	public void onXutilsError(int method, String result) {
		// If the captcha request (code 3) fails, a failure image is shown in its place. Every
		// failure closes the dialog and toasts the result.
		switch (method) {
		case 3:
			iv_graphics_verify.setImageDrawable(getResources().getDrawable(
					R.mipmap.verification_code_image_lode_faid));
			break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(this, result);
	}

	@Override
	public void onXutilsSuccess(int method, String result) {
		ReturnMsg returnMsg;
		switch (method) {
		case 1:
			returnMsg = gson.fromJson(result, ReturnMsg.class);
			// After a successful registration the account name is added to the launching intent
			// and returned as the activity result, and then the screen goes home.
			if ("1".equals(returnMsg.is())) {
				getIntent().putExtra(ConstantsResult.ACCOUNT, name);
				setResult(ConstantsResult.LOGIN_REGIST_SUCCESS, getIntent());
				goHome(ibn_left);
			} else {
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			break;
		case 3:// 获取图形验证码
			returnMsg = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(returnMsg.is())) {
				// The image URL is BASE_URL, then "/", then the "url" field of the response data,
				// which is read by re-serializing the data to JSON. A url of "code/1.png" gives
				// BASE_URL + "/code/1.png".
				String url = IConstants.UrlAds.BASE_URL
						+ "/"
						+ JsonUtil.getJsonValueByKey(
								gson.toJson(returnMsg.getData()), "url");
				Xutils3.getImage(iv_graphics_verify,
						Xutils3.getImageOptionsVerification(imageOptions), url);
			} else {
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			break;
		case 4:
			returnMsg = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(returnMsg.is())) {
				ToastUtil.showToast(this, returnMsg.getMsg());
				// A delay of 0 makes the first countdown tick run right away, disabling the button
				// at "60S".
				handler.sendEmptyMessageDelayed(1, 0);
			} else {
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			break;
		default:
			break;
		}
		// The progress dialog is closed after every success code, including codes this switch does
		// not handle.
		dismissProgressDialog();
	}
}
