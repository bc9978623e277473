/*
 * Drives the password reset through ForgetPswActivity_1 and _2 against PayServer, typing in the
 * picture and SMS codes that PayServer issued. Each finished screen's result is handed back by
 * hand with RegistTest.returnResult. The second test triggers each validation message in turn,
 * from empty fields to a wrong SMS code, and then opens step two directly with only the account
 * extra.
 */
package org.garnoza.yunzhifu.activity.global;

import static org.garnoza.yunzhifu.activity.global.RegistTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PayServer;

/** Setting a new login password with an SMS code: the new one logs in, the old one no longer. */
public class ForgetPswTest extends AppTest {

	@Test
	public void aForgottenPasswordIsResetBySms() throws Exception {
		// Reset comes first, so the non-empty waits below wait for codes issued during this test.
		PayServer.reset();
		PayServer.addUser("13900000401", Md5Utils.encryptH("abc123"), "13900000401");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Only the login screen's name field is filled in. Step one is never typed an account, so
		// it must get the account from the login screen.
		login.et_name.setText("13900000401");
		click(login, R.id.forget_password);
		ForgetPswActivity_1 one = next(login, ForgetPswActivity_1.class);
		waitFor(() -> !PayServer.pictureCode().isEmpty());
		type(one, R.id.et_graphics_verify, PayServer.pictureCode());
		click(one, R.id.tv_get_verify_code);
		waitFor(() -> !PayServer.smsCode("13900000401").isEmpty());
		type(one, R.id.et_sms_verify, PayServer.smsCode("13900000401"));
		click(one, R.id.tv_next);

		ForgetPswActivity_2 two = next(one, ForgetPswActivity_2.class);
		type(two, R.id.et_psw, "new456");
		type(two, R.id.et_psw_2, "new456");
		click(two, R.id.tv_forget_psw_sure);
		waitFor(two::isFinishing);
		// Results travel back two screens, first two to one and then one to login. Login then
		// shows the reset account.
		returnResult(two, one);
		returnResult(one, login);
		assertEquals("13900000401", login.et_name.getText().toString());

		login.et_psw.setText("abc123");
		click(login, R.id.tv_login_sure);
		// The old password must now fail before the new one is tried.
		waitFor(() -> lastDialogText().contains("账号或密码错误"));
		login.et_psw.setText("new456");
		click(login, R.id.tv_login_sure);
		next(login, IndexFragmentActivity.class);
	}

	@Test
	public void anEmptyFieldAnUnknownAccountOrAWrongCodeStopsTheReset() throws Exception {
		PayServer.reset();
		ForgetPswActivity_1 one = Robolectric.setupActivity(ForgetPswActivity_1.class);
		waitFor(() -> !PayServer.pictureCode().isEmpty());
		click(one, R.id.tv_get_verify_code);
		assertTrue(lastDialogText().contains("请输入会员号或者手机号"));
		type(one, R.id.et_name, "13900000402");
		click(one, R.id.tv_get_verify_code);
		assertTrue(lastDialogText().contains("请输入图形验证码"));
		type(one, R.id.et_graphics_verify, PayServer.pictureCode());
		click(one, R.id.tv_get_verify_code);
		waitFor(() -> lastDialogText().contains("该账号不存在"));
		click(one, R.id.tv_next);
		assertTrue(lastDialogText().contains("请输入手机短信验证码"));
		// The account is added only now. The earlier code request therefore hit the
		// unknown-account case, and this one reaches the wrong-SMS-code case.
		PayServer.addUser("13900000402", Md5Utils.encryptH("abc123"), "13900000402");
		type(one, R.id.et_sms_verify, "000000");
		click(one, R.id.tv_next);
		waitFor(() -> lastDialogText().contains("短信验证码错误"));

		Intent intent = new Intent().putExtra(ConstantsResult.ACCOUNT, "13900000402");
		// Step two is built directly with just the account extra, so its checks can be tried
		// without step one.
		ForgetPswActivity_2 two = Robolectric.buildActivity(ForgetPswActivity_2.class, intent).setup().get();
		// The confirmation field is left empty for this click.
		type(two, R.id.et_psw, "123456");
		click(two, R.id.tv_forget_psw_sure);
		assertTrue(lastDialogText().contains("请输入正确格式的账号密码"));
		type(two, R.id.et_psw, "new456");
		type(two, R.id.et_psw_2, "new457");
		click(two, R.id.tv_forget_psw_sure);
		assertTrue(lastDialogText().contains("请输入相同的账号密码"));
	}
}
