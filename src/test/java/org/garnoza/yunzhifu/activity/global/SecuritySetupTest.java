/*
 * Runs the security-setup screens under Robolectric against the app's back end. Each test
 * registers and logs in its own phone number, opens a prompt or form activity, fills its views,
 * and checks both the screen it reaches and what UserStateDao reports. typePin and pickQuestion
 * handle the two inputs that are not plain text fields: the pin grid, and the question list opened
 * for a result. The last test chains several refusal cases on one account, so its steps depend on
 * running in the order written.
 */
package org.garnoza.yunzhifu.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.myself.MyInfoRealNameActivity;
import org.garnoza.yunzhifu.activity.myself.QuestionActivity;
import org.garnoza.yunzhifu.activity.myself.SetPayPwdActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Real-name verification, setting the pay password, setting and changing the security question. */
public class SecuritySetupTest extends AppTest {

	/** Types into the six-cell pay password box. */
	public static void typePin(Activity screen, String pin) {
		((EditText) ((ViewGroup) screen.findViewById(R.id.grid_pwd)).getChildAt(1)).setText(pin);
		// The whole pin goes into the grid's child at index 1 in one setText. Advancing the main
		// looper 150 ms of virtual time then lets the screen's reaction to a full pin run before
		// the caller checks or types again. That is how two calls in a row act as first entry and
		// confirmation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	/** Opens the question list from the setting screen and picks the given row. */
	private static void pickQuestion(SecurityQuestionSettingActivity setting, int row) throws Exception {
		// Waits for questionModels before the tap, so the list opens only once the setting screen
		// has its questions.
		waitFor(() -> setting.questionModels != null);
		click(setting, R.id.tv_check);
		// Peeking leaves the started intent queued for next on the following line, and the intent
		// is kept to address the result sent back below.
		Intent toList = shadowOf(setting).peekNextStartedActivityForResult().intent;
		QuestionActivity list = next(setting, QuestionActivity.class);
		// Idling lays out the list's rows so getChildAt(row) returns a view. The tests show row 1
		// saved as question id 2 and row 2 as id 3.
		shadowOf(Looper.getMainLooper()).idle();
		list.recyclerView.getChildAt(row).performClick();
		// The list's result is handed back by hand with TO_QUESTION_SET_SUCCESS through the
		// original request intent. This is what fills tv_question on the setting screen.
		shadowOf(setting).receiveResult(toList, ConstantsResult.TO_QUESTION_SET_SUCCESS, shadowOf(list).getResultIntent());
	}

	@Test
	public void aVerifiedIdNumberAndNameMakeTheUserVerified() throws Exception {
		addUser("13900000501");
		logIn("13900000501");
		RealNameActivity prompt = Robolectric.setupActivity(RealNameActivity.class);
		click(prompt, R.id.tv_go);
		MyInfoRealNameActivity form = next(prompt, MyInfoRealNameActivity.class);
		type(form, R.id.et_real_name, "张三");
		type(form, R.id.et_identity, "11010519491231002X");
		click(form, R.id.tv_my_info_safe_save);
		// The save button's own text changes once the server accepts the data, so waiting on it
		// keeps the status from being read before the response.
		waitFor(() -> "已通过审核".equals(form.tv_my_info_safe_save.getText().toString()));
		assertEquals(1, UserStateDao.getStatusRealname(form));
		// The prompt opened at the start is finishing too, not only the form.
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void thePayPasswordIsSetTwiceTypedThenRealNameIsAsked() throws Exception {
		addUser("13900000502");
		logIn("13900000502");
		PayPswActivity prompt = Robolectric.setupActivity(PayPswActivity.class);
		click(prompt, R.id.tv_go);
		SetPayPwdActivity set = next(prompt, SetPayPwdActivity.class);
		// The same pin is typed twice; success goes on to RealNameActivity, which is left through
		// its back arrow.
		typePin(set, "135790");
		typePin(set, "135790");
		tapBackArrow(next(set, RealNameActivity.class));
		// The flag reads "YES" once a pay password is set; the last test shows "NO" when none is.
		assertEquals("YES", UserStateDao.getPayPwd(set));
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void aPickedQuestionAndAnswerAreSavedThenThePayPasswordIsAsked() throws Exception {
		addUser("13900000503");
		logIn("13900000503");
		SecurityQuestionActivity prompt = Robolectric.setupActivity(SecurityQuestionActivity.class);
		click(prompt, R.id.tv_go);
		SecurityQuestionSettingActivity setting = next(prompt, SecurityQuestionSettingActivity.class);
		// Row 1 is stored as question id 2, as the assertion after saving confirms.
		pickQuestion(setting, 1);
		assertEquals("您父亲的姓名是？", setting.tv_question.getText().toString());
		type(setting, R.id.et_answer, "李四");
		click(setting, R.id.tv_sure);
		next(setting, PayPswActivity.class);
		assertEquals(2, UserStateDao.getQuestionId(MyApplication._instance));
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void anEmptyOrMalformedFieldOrAWrongAnswerKeepsThingsAsTheyWere() throws Exception {
		addUser("13900000504");
		// The account is given stored question 1 and its answer before logging in, so the change
		// screen has an old answer to compare against.
		admin("security", "loginName", "13900000504", "questionId", "1", "answer", "王五");
		logIn("13900000504");
		// real name: refused before (the reason shows), then an empty name, then an ID number whose check character is wrong
		UserStateDao.setStatusRealname(MyApplication._instance, 3);
		// Because of the status set just above, the form shows its refusal text in tv_error as
		// soon as it opens.
		MyInfoRealNameActivity form = Robolectric.setupActivity(MyInfoRealNameActivity.class);
		assertEquals("审核未通过", form.tv_error.getText().toString());
		// Saving with both fields empty: the name is checked first.
		click(form, R.id.tv_my_info_safe_save);
		assertTrue(lastDialogText().contains("请输入真实姓名"));
		type(form, R.id.et_real_name, "张三");
		// This number differs from the accepted one in the first test only in its last character.
		type(form, R.id.et_identity, "110105194912310021");
		click(form, R.id.tv_my_info_safe_save);
		waitFor(() -> lastDialogText().contains("身份证号码不正确"));
		// After the refused save the stored status reads 0, not the value set before the form
		// opened.
		assertEquals(0, UserStateDao.getStatusRealname(form));

		// pay password: the second entry differs
		SetPayPwdActivity set = Robolectric.setupActivity(SetPayPwdActivity.class);
		typePin(set, "135790");
		// The confirmation differs in the last digit, so the flag stays NO.
		typePin(set, "135791");
		assertTrue(lastDialogText().contains("两次密码不一致"));
		assertEquals("NO", UserStateDao.getPayPwd(set));

		// security question: no question picked; a wrong old answer, then the right one leads on
		SecurityQuestionSettingActivity setting = Robolectric.setupActivity(SecurityQuestionSettingActivity.class);
		// With no question picked, saving is refused before any answer is looked at.
		click(setting, R.id.tv_sure);
		assertTrue(lastDialogText().contains("请选择密保问题"));
		SecurityQuestionChangeActivity_1 change = Robolectric.setupActivity(SecurityQuestionChangeActivity_1.class);
		TextView question = (TextView) change.findViewById(R.id.tv_question);
		// The change screen loads the stored question (id 1) before an answer can be checked.
		waitFor(() -> "您母亲的姓名是？".equals(question.getText().toString()));
		type(change, R.id.et_answer, "赵六");
		click(change, R.id.tv_sure);
		waitFor(() -> lastDialogText().contains("密保问题答案错误"));
		// After a wrong answer no screen is started; the right one on the next lines opens the
		// second change screen.
		assertNull(shadowOf(change).getNextStartedActivity());
		type(change, R.id.et_answer, "王五");
		click(change, R.id.tv_sure);
		SecurityQuestionChangeActivity_2 change2 = next(change, SecurityQuestionChangeActivity_2.class);
		// Row 2 saves question id 3, checked at the end.
		pickQuestion(change2, 2);
		type(change2, R.id.et_answer, "赵六");
		click(change2, R.id.tv_sure);
		// Success finishes the second change screen rather than opening another.
		waitFor(() -> change2.isFinishing());
		assertEquals(3, UserStateDao.getQuestionId(MyApplication._instance));
	}
}
