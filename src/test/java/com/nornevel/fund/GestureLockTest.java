/*
 * Robolectric tests of the gesture lock on return from the background. Each test creates an
 * account with gesture setting 1478 switched on, logs in, and sends MyInfoActivity through pause,
 * stop, restart and resume. It then expects a GestureVerifyActivity to open next. One test follows
 * the forgotten-pattern path through the login password check to pattern editing; the other draws
 * a wrong pattern and then the right one.
 */
package com.nornevel.fund;

import static org.garnoza.yunzhifu.activity.myself.PasswordsTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.myself.MyInfoActivity;
import org.garnoza.yunzhifu.activity.myself.MyInfoGesturePwdActivity_1;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The gesture lock: back from the background, the lock screen asks for the pattern. */
public class GestureLockTest extends AppTest {

	/** A screen of the app that goes to the background and comes back: the lock screen it opens. */
	private static GestureVerifyActivity backFromTheBackground(String account) throws Exception {
		addUser(account);
		// 1478 is the pattern the second test draws as dots 1, 4, 7, 8; isGesturePwd 1 turns the
		// lock on.
		admin("security", "loginName", account, "gesturePwd", "1478", "isGesturePwd", "1");
		logIn(account);
		ActivityController<MyInfoActivity> screen = Robolectric.buildActivity(MyInfoActivity.class).setup();
		screen.pause().stop();
		screen.restart().resume();
		return next(screen.get(), GestureVerifyActivity.class);
	}

	@Test
	public void aForgottenPatternIsDrawnAnewAfterTheLoginPassword() throws Exception {
		GestureVerifyActivity lock = backFromTheBackground("13900000521");
		click(lock, R.id.text_forget_gesture);
		MyInfoGesturePwdActivity_1 check = next(lock, MyInfoGesturePwdActivity_1.class);
		type(check, R.id.et_psw, "abc123");
		click(check, R.id.tv_sure);
		GestureEditActivity edit = next(check, GestureEditActivity.class);
		// what the new pattern drawn twice sends (PasswordsTest draws it): then the lock closes
		RequestData.resetGesturePwdByPassword(0, "3578", "3578", edit);
		// The lock finishes only after the reset completes, so the test polls instead of asserting
		// at once.
		waitFor(() -> lock.isFinishing());
		assertTrue(check.isFinishing());
	}

	@Test
	public void aWrongPatternKeepsTheLockAndTheRightOneOpensIt() throws Exception {
		GestureVerifyActivity lock = backFromTheBackground("13900000522");
		draw(lock, 1, 4, 7, 8, 9);
		assertEquals(lock.getString(R.string.view_gesture_verify_wrong),
				((TextView) lock.findViewById(R.id.text_tip)).getText().toString());
		assertFalse(lock.isFinishing());
		// Lets 1.3 s of delayed main-looper work run after the wrong attempt before drawing again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		// Four dots matching the stored 1478 finish the lock; the earlier attempt failed because
		// of its extra 9.
		draw(lock, 1, 4, 7, 8);
		assertTrue(lock.isFinishing());
	}
}
