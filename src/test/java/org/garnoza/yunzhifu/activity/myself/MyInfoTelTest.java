/*
 * Tests changing the bound mobile number on MyInfoTelActivity. open registers and logs in a user,
 * waits for the picture code image, and types the code PayServer drew. The first test then
 * requests an SMS for the new number, types it and saves. It checks the number both in local
 * storage and on the server. The second test tries an empty number, a 10-digit number, and a
 * well-formed number with a code never sent to it.
 */
package org.garnoza.yunzhifu.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PayServer;

/** Changing the bound mobile number with a picture code and an SMS code. */
public class MyInfoTelTest extends MyInfoTestBase {

	/**
	 * Every test needs the picture code already filled in, so this runs before any number is
	 * typed.
	 */
	private static MyInfoTelActivity open(String account) throws Exception {
		addUser(account);
		logIn(account);
		MyInfoTelActivity tel = Robolectric.setupActivity(MyInfoTelActivity.class);
		// the picture has loaded (xUtils' own drawable): its code is the last one the server drew
		ImageView picture = (ImageView) tel.findViewById(R.id.iv_graphics_verify);
		// Until the download finishes the view holds another drawable, so reading pictureCode
		// earlier could pair the field with a code drawn before this screen's picture.
		waitFor(() -> picture.getDrawable().getClass().getSimpleName().equals("ReusableBitmapDrawable"));
		((EditText) tel.findViewById(R.id.et_graphics_verify)).setText(PayServer.pictureCode());
		return tel;
	}

	@Test
	public void theNewNumberIsBoundAfterItsSmsCode() throws Exception {
		MyInfoTelActivity tel = open("13900003501");
		((EditText) tel.findViewById(R.id.et_tel)).setText("13900003599");
		click(tel.findViewById(R.id.btn_my_info_tel_verify));
		// The SMS is sent asynchronously; smsCode stays empty until the server has issued one for
		// that number.
		waitFor(() -> !PayServer.smsCode("13900003599").isEmpty());
		((EditText) tel.findViewById(R.id.et_sms_verify)).setText(PayServer.smsCode("13900003599"));
		click(tel.findViewById(R.id.tv_my_info_safe_save));
		waitFor(tel::isFinishing);
		assertEquals("13900003599", UserStateDao.getMobile(tel));
		// Both copies must change: the local one via UserStateDao and the server's via me().
		assertEquals("13900003599", me().mobile);
	}

	@Test
	public void anEmptyOrMalformedNumberOrAWrongSmsCodeIsRefused() throws Exception {
		MyInfoTelActivity tel = open("13900003502");
		// With no number typed, the request button is refused by a dialog.
		click(tel.findViewById(R.id.btn_my_info_tel_verify));
		assertTrue(lastDialogText().contains("请输入新手机号"));

		((EditText) tel.findViewById(R.id.et_tel)).setText("1390000359");
		((EditText) tel.findViewById(R.id.et_sms_verify)).setText("123456");
		// 1390000359 has only 10 digits, so saving is refused with the format message.
		click(tel.findViewById(R.id.tv_my_info_safe_save));
		assertTrue(lastDialogText().contains("请输入正确的手机号"));

		((EditText) tel.findViewById(R.id.et_tel)).setText("13900003598");
		// 13900003598 is well formed, but 123456 was never sent to it, so the server refuses it;
		// the screen stays open and the server still has the old number.
		click(tel.findViewById(R.id.tv_my_info_safe_save));
		waitFor(() -> lastDialogText().contains("短信验证码错误或已失效"));
		assertFalse(tel.isFinishing());
		assertEquals("13900003502", me().mobile);
	}
}
