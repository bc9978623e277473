/*
 * Tests registration through RegistNoGraphicsVerifyActivity_1 and _2 against PayServer, typing in
 * the picture and SMS codes that PayServer issued. It then checks that the new phone logs in and
 * gets an authenticated chat service. returnResult, also used by ForgetPswTest, passes a finished
 * screen's result back by hand, as Android would.
 */
package org.garnoza.yunzhifu.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PayServer;

/** Registering a phone (picture code, SMS code, password, referrer), then logging in with it. */
public class RegistTest extends AppTest {

	/** Hands the finished screen's result to the screen that started it for a result. */
	static void returnResult(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// The source's own intent serves as the request, and its result code and result intent are
		// delivered through receiveResult to the target's onActivityResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void aPhoneRegistersWithAReferrerAndTheNewAccountLogsIn() throws Exception {
		PayServer.reset();
		// This existing user is the referrer that step two accepts later.
		PayServer.addUser("13900000301", Md5Utils.encryptH("abc123"), "13900000301");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.tv_login_regist);
		RegistNoGraphicsVerifyActivity_1 one = next(login, RegistNoGraphicsVerifyActivity_1.class);
		waitFor(() -> !PayServer.pictureCode().isEmpty());
		type(one, R.id.et_tel, "13900000302");
		type(one, R.id.et_graphics_verify, PayServer.pictureCode());
		click(one, R.id.tv_get_verify_code);
		waitFor(() -> !PayServer.smsCode("13900000302").isEmpty());
		type(one, R.id.et_sms_verify, PayServer.smsCode("13900000302"));
		click(one, R.id.tv_regist_sure);

		RegistNoGraphicsVerifyActivity_2 two = next(one, RegistNoGraphicsVerifyActivity_2.class);
		// RESULT_CANCELED imitates coming back from step two, and step one must stay open after
		// it.
		shadowOf(one).receiveResult(two.getIntent(), Activity.RESULT_CANCELED, null); // back from step two
		assertFalse(one.isFinishing());
		type(two, R.id.et_psw, "abc123");
		type(two, R.id.et_psw_2, "abc123");
		type(two, R.id.et_recommended_code, "13900000399");
		click(two, R.id.tv_regist_sure);
		// An unknown referrer is refused first; retyping the field with the existing user lets
		// registration finish.
		waitFor(() -> lastDialogText().contains("推荐人不存在"));
		type(two, R.id.et_recommended_code, "13900000301");
		click(two, R.id.tv_regist_sure);
		waitFor(two::isFinishing);
		returnResult(two, one);
		returnResult(one, login);
		assertEquals("13900000302", login.et_name.getText().toString());

		login.et_psw.setText("abc123");
		click(login, R.id.tv_login_sure);
		IndexFragmentActivity index = next(login, IndexFragmentActivity.class);
		// The new account's chat login must succeed before the test ends.
		waitFor(() -> index.getService() != null && index.getService().isAuthenticated());
	}

	@Test
	public void anEmptyOrMalformedFieldOrAWrongCodeStopsTheRegistration() throws Exception {
		PayServer.reset();
		RegistNoGraphicsVerifyActivity_1 one = Robolectric.setupActivity(RegistNoGraphicsVerifyActivity_1.class);
		waitFor(() -> !PayServer.pictureCode().isEmpty());
		click(one, R.id.tv_get_verify_code);
		assertTrue(lastDialogText().contains("请输入手机号码"));
		// Each click checks one rule in turn: empty phone, a phone that is too short, a missing
		// picture code, and then a picture code made wrong by appending a digit.
		type(one, R.id.et_tel, "1390000");
		click(one, R.id.tv_get_verify_code);
		assertTrue(lastDialogText().contains("请输入正确的手机号码"));
		type(one, R.id.et_tel, "13900000303");
		click(one, R.id.tv_get_verify_code);
		assertTrue(lastDialogText().contains(one.getString(R.string.regist_graphics_verify_hint)));
		type(one, R.id.et_graphics_verify, PayServer.pictureCode() + "0");
		click(one, R.id.tv_get_verify_code);
		waitFor(() -> lastDialogText().contains("图形验证码错误"));
		type(one, R.id.et_sms_verify, "000000");
		// A made-up SMS code must be refused by PayServer.
		click(one, R.id.tv_regist_sure);
		waitFor(() -> lastDialogText().contains("短信验证码错误"));

		Intent intent = new Intent().putExtra(ConstantsResult.TEL, "13900000303");
		RegistNoGraphicsVerifyActivity_2 two = Robolectric.buildActivity(RegistNoGraphicsVerifyActivity_2.class, intent)
				.setup().get();
		type(two, R.id.et_psw, "abcdef");
		click(two, R.id.tv_regist_sure);
		assertTrue(lastDialogText().contains("请输入正确格式的账号密码"));
		type(two, R.id.et_psw, "abc123");
		type(two, R.id.et_psw_2, "abc124");
		click(two, R.id.tv_regist_sure);
		assertTrue(lastDialogText().contains("请输入相同的账号密码"));
	}
}
