package org.garnoza.yunzhifu.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.SettingDao;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.xutils.http.RequestParams;

import java.time.Duration;

import standin.PayServer;

/** The start (guide pages, automatic log-in) and logging in. */
public class StartAndLoginTest extends AppTest {

	private static WelocomeActivity launch() {
		WelocomeActivity welcome = Robolectric.setupActivity(WelocomeActivity.class);
		// Two seconds of main-looper time let the messages the welcome screen posts during setup
		// run, so it can start the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return welcome;
	}

	@Test
	public void firstRunShowsTheGuideThenTheStoredAccountLogsInByItself() throws Exception {
		// With nothing stored, the welcome screen leads to the guide.
		SplashActivity splash = next(launch(), SplashActivity.class);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_guide);
		assertEquals(3, pager.getAdapter().getCount());
		// The button that leaves the guide is on the last of the three pages, index 2.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.button).performClick();
		next(splash, LoginActivity.class);

		// Storing an account and its hashed password before a second launch makes the welcome
		// screen log in and skip the login screen.
		PayServer.addUser("13900000101", Md5Utils.encryptH("abc123"), "13900000101");
		UserStateDao.setAccount(MyApplication._instance, "13900000101");
		UserStateDao.setPsw(MyApplication._instance, Md5Utils.encryptH("abc123"));
		IndexFragmentActivity index = next(launch(), IndexFragmentActivity.class);
		assertEquals("13900000101", UserStateDao.getLoginName(index));
	}

	@Test
	public void anAccountLogsInAndTheIndexShowsItsFourTabs() throws Exception {
		PayServer.addUser("13900000102", Md5Utils.encryptH("abc123"), "13900000102");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.et_name.setText("13900000102");
		login.et_psw.setText("abc123");
		login.tv_login_sure.performClick();
		IndexFragmentActivity index = next(login, IndexFragmentActivity.class);
		for (int id : new int[] {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4}) {
			assertEquals(View.VISIBLE, index.findViewById(id).getVisibility());
		}
		// AppTest clears f1 before each test, so a non-null, added tab was built by this index.
		assertTrue(IndexFragmentActivity.f1.isAdded());

		// a call made logged in carries the password in its body, not in its address
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_USER);
		params.addBodyParameter("queryType", "3");
		assertEquals("13900000102", user(answer(back -> Xutils3.postHttpLogin(0, params, back))).getLoginName());
		assertTrue(params.getQueryStringParams().isEmpty());
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordKeepsTheLoginScreen() throws Exception {
		PayServer.addUser("13900000103", Md5Utils.encryptH("abc123"), "13900000103");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Remember-password starts checked; one click turns the stored setting off.
		assertTrue(login.cb.isChecked());
		login.cb.performClick();
		assertFalse(SettingDao.getRememberPsw(login));
		// With both fields empty, the first check asks for the account name.
		login.tv_login_sure.performClick();
		assertTrue(lastDialogText().contains("请输入账号名称"));

		login.et_name.setText("13900000103");
		login.et_psw.setText("wrong1");
		// The wait clears the click guard left by the first tap.
		Thread.sleep(350);
		login.tv_login_sure.performClick();
		waitFor(() -> lastDialogText().contains("账号或密码错误"));
		// A wrong password shows the error and starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
