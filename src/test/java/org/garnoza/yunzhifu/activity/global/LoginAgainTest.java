/*
 * Covers two ways a logged-in user is sent back to log in. A request rejected because PayServer
 * now holds another password leads to LoginSafeActivity, with the stored password cleared. A
 * second chat session under the app's own resource leads to LoginConflictActivity. Both tests end
 * by logging in again and reaching the index.
 */
package org.garnoza.yunzhifu.activity.global;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;

import standin.PayServer;

/** Logging in again: after the password changed elsewhere, and after the account logged in elsewhere. */
public class LoginAgainTest extends AppTest {

	@Test
	public void aCallWithAnOutdatedPasswordLeadsToLoggingInAgain() throws Exception {
		IndexFragmentActivity index = IndexTest.logIn("13900000501", true);
		// Adding the user again gives PayServer a new password hash, so the hash the app stored no
		// longer matches.
		PayServer.addUser("13900000501", Md5Utils.encryptH("new456"), "13900000501");
		// Switching to this tab makes a request with the stale hash; its rejection is what starts
		// LoginSafeActivity.
		index.findViewById(R.id.v4).performClick();
		LoginSafeActivity safe = next(index, LoginSafeActivity.class);
		assertEquals("", UserStateDao.getPsw(safe));
		assertEquals("13900000501", safe.et_name.getText().toString());
		safe.et_psw.setText("new456");
		click(safe, R.id.tv_login_sure);
		next(safe, IndexFragmentActivity.class);
	}

	@Test
	public void theSameAccountLoggingInElsewhereLeadsToTheConflictScreen() throws Exception {
		prosody("register", "13900000502", IM_PASSWORD);
		IndexFragmentActivity index = IndexTest.logIn("13900000502", true);
		waitFor(() -> index.getService() != null && index.getService().isAuthenticated());
		// A peer logging in with resource "android" takes over the app's own session, and the app
		// answers by opening the conflict screen.
		chatPeer("13900000502", "android");
		LoginConflictActivity conflict = next(index, LoginConflictActivity.class);
		// the stored password's placeholder clears at a touch; then the typed password counts
		conflict.et_psw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		conflict.et_psw.setText("wrong1");
		click(conflict, R.id.tv_login_sure);
		waitFor(() -> lastDialogText().contains("账号或密码错误"));
		conflict.et_psw.setText("abc123");
		click(conflict, R.id.tv_login_sure);
		next(conflict, IndexFragmentActivity.class);
	}
}
