/*
 * Covers the password screens end to end. ChangeMyLoginPwd takes the old password and then the new
 * one twice. The pay password is reached through the security question and entered with typePin.
 * The gesture password is drawn twice with draw and then switched on in MyInfoActivity. Accounts
 * and their security data are set with addUser and admin before logIn. Each failure case checks
 * that a dialog reports the failure and that the screen stays on its current step.
 */
package org.garnoza.yunzhifu.activity.myself;

import static org.garnoza.yunzhifu.activity.global.SecuritySetupTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.nornevel.fund.GestureEditActivity;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.LoginActivity;
import org.garnoza.yunzhifu.activity.global.SecurityQuestionChangePayPwdActivity;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Changing the login password, changing the pay password, the gesture password and its switch. */
public class PasswordsTest extends AppTest {

	/** Draws a pattern through the given points (1 to 9) on the screen's gesture pad. */
	public static void draw(Activity screen, int... points) {
		// Cells are taken to be the pad's first nine children, so point n is child n-1. The view
		// that receives the touches is taken to be the pad's last child.
		ViewGroup pad = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0);
		View line = pad.getChildAt(pad.getChildCount() - 1);
		// The loop runs one step past the points. Step 0 is ACTION_DOWN on the first cell, the
		// middle steps are MOVE onto each later cell, and the extra step is ACTION_UP on the last
		// cell again, with Math.min keeping the index in range. For 1,2,3,5,7 the sequence is DOWN
		// at 1, MOVE to 2, 3, 5 and 7, then UP at 7.
		for (int i = 0; i <= points.length; i++) {
			View cell = pad.getChildAt(points[Math.min(i, points.length - 1)] - 1);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			long now = SystemClock.uptimeMillis();
			// Each event lands on the cell's centre in the pad's coordinates; for example, a cell
			// spanning 0 to 160 gives 80.
			line.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
					(cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0));
		}
	}

	@Test
	public void theLoginPasswordChangesAfterTheOldOneAndTheNewOneTwice() throws Exception {
		addUser("13900000511");
		logIn("13900000511");
		ChangeMyLoginPwd change = Robolectric.setupActivity(ChangeMyLoginPwd.class);
		// The same field takes all three entries: the old password, the new one, and its repeat.
		// After the third entry the screen saves and finishes.
		for (String psw : new String[] {"abc123", "abc456", "abc456"}) {
			type(change, R.id.et_pwd, psw);
			change.findViewById(R.id.bt_next).performClick();
		}
		waitFor(() -> change.isFinishing());
		// The stored HTTP password becomes the hash of the new one. A fresh login with it reaching
		// IndexFragmentActivity shows that the server accepted the change.
		assertEquals(Md5Utils.encryptH("abc456"), UserStateDao.getHttpPsw(change));
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		again.et_name.setText("13900000511");
		again.et_psw.setText("abc456");
		click(again, R.id.tv_login_sure);
		next(again, IndexFragmentActivity.class);
	}

	@Test
	public void thePayPasswordChangesAfterTheAnswerAndTheOldOne() throws Exception {
		addUser("13900000512");
		// Sets on the server this user's hashed pay password, a security question id and its
		// answer.
		admin("security", "loginName", "13900000512", "payPwd", Md5Utils.encryptH("135790"), "questionId", "4", "answer", "杭州");
		logIn("13900000512");
		Robolectric.setupActivity(MyInfoSetSafeActivity.class); // the screen the user comes from, which shows the answer's message
		SecurityQuestionChangePayPwdActivity question = Robolectric.setupActivity(SecurityQuestionChangePayPwdActivity.class);
		TextView asked = (TextView) question.findViewById(R.id.tv_question);
		// The question text arrives asynchronously, so the test waits for it before answering.
		waitFor(() -> "您的出生地是？".equals(asked.getText().toString()));
		type(question, R.id.et_answer, "杭州");
		click(question, R.id.tv_sure);
		ChangePayPwdActivity change = next(question, ChangePayPwdActivity.class);
		TextView tips = (TextView) change.findViewById(R.id.tv_tips);
		typePin(change, "135790");
		// The right old pin moves the screen to its new-pin step, which the tips label signals.
		// The new pin is then typed twice to confirm it.
		waitFor(() -> "输入新密码".equals(tips.getText().toString()));
		typePin(change, "246801");
		typePin(change, "246801");
		waitFor(() -> change.isFinishing());
		assertTrue(lastDialogText().contains("支付密码修改成功"));
	}

	@Test
	public void aGesturePasswordIsDrawnTwiceAfterTheLoginPasswordThenTurnedOn() throws Exception {
		addUser("13900000513");
		logIn("13900000513");
		// The gesture flow first asks for the login password, here abc123, the password this
		// account logs in with.
		MyInfoGesturePwdActivity_1 check = Robolectric.setupActivity(MyInfoGesturePwdActivity_1.class);
		type(check, R.id.et_psw, "abc123");
		click(check, R.id.tv_sure);
		GestureEditActivity edit = next(check, GestureEditActivity.class);
		draw(edit, 1, 2, 3, 5, 7);
		// Idling between the two drawings lets posted work from the first drawing run before the
		// confirming one.
		shadowOf(Looper.getMainLooper()).idle();
		draw(edit, 1, 2, 3, 5, 7);
		MyInfoActivity settings = next(edit, MyInfoActivity.class);
		// The gesture is stored as the point digits in order, so 1,2,3,5,7 gives "12357".
		assertEquals("12357", UserStateDao.getGesturePwd(settings));
		CheckBox on = (CheckBox) settings.findViewById(R.id.cb_gestures_psw);
		click(settings, R.id.cb_gestures_psw);
		// Ticking the switch turns gesture login on, stored as 1 once the change completes.
		waitFor(() -> UserStateDao.getIsGesturePwd(settings) == 1);
		assertTrue(on.isChecked());
	}

	@Test
	public void aWrongOldPasswordOrAnswerKeepsThingsAsTheyWere() throws Exception {
		addUser("13900000514");
		admin("security", "loginName", "13900000514", "payPwd", Md5Utils.encryptH("135790"), "questionId", "4", "answer", "杭州");
		logIn("13900000514");
		// login password: a wrong old one
		ChangeMyLoginPwd login = Robolectric.setupActivity(ChangeMyLoginPwd.class);
		type(login, R.id.et_pwd, "abc999");
		login.findViewById(R.id.bt_next).performClick();
		assertTrue(lastDialogText().contains("密码错误"));
		// After a wrong old password, the screen keeps its first-step label instead of moving on
		// to the new password.
		assertEquals("输入原密码", ((TextView) login.findViewById(R.id.tv_old)).getText().toString());

		// pay password: a wrong old one
		ChangePayPwdActivity pay = Robolectric.setupActivity(ChangePayPwdActivity.class);
		typePin(pay, "111111");
		waitFor(() -> lastDialogText().contains("支付密码错误"));
		// A wrong old pin likewise leaves the tips on the old-pin step.
		assertEquals("输入原支付密码", ((TextView) pay.findViewById(R.id.tv_tips)).getText().toString());

		// security answer before the pay password: a wrong one
		SecurityQuestionChangePayPwdActivity question = Robolectric.setupActivity(SecurityQuestionChangePayPwdActivity.class);
		waitFor(() -> ((TextView) question.findViewById(R.id.tv_question)).length() > 0);
		type(question, R.id.et_answer, "北京");
		click(question, R.id.tv_sure);
		waitFor(() -> lastDialogText().contains("密保问题答案错误"));
		// No screen was started, so the flow stops at the question.
		assertNull(shadowOf(question).getNextStartedActivity());

		// gesture: an empty login password, then a wrong one
		MyInfoGesturePwdActivity_1 gesture = Robolectric.setupActivity(MyInfoGesturePwdActivity_1.class);
		// Pressing sure with an empty field is refused at once, without any wait.
		click(gesture, R.id.tv_sure);
		assertTrue(lastDialogText().contains(gesture.getString(R.string.my_info_gesture_login_psw)));
		type(gesture, R.id.et_psw, "abc999");
		click(gesture, R.id.tv_sure);
		waitFor(() -> lastDialogText().contains("登录密码错误"));
		assertNull(shadowOf(gesture).getNextStartedActivity());
		assertFalse(gesture.isFinishing());
	}
}
