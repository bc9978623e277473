/*
 * Walks the app from WelocomeActivity to the index. It creates the account on PayServer and the
 * chat server, lets the welcome screen's delay pass, pages the guide, presses its button and logs
 * in through LoginActivity's fields. Each next call checks that the expected screen was started
 * and prints its name.
 */
package org.garnoza.yunzhifu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.LoginActivity;
import org.garnoza.yunzhifu.activity.global.SplashActivity;
import org.garnoza.yunzhifu.activity.global.WelocomeActivity;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.PayServer;

/**
 * The app's start in its host, Robolectric (README: mvn -B test -Dtest=StartApp): from the launcher
 * through the guide pages to the log-in screen, then a log-in with an account made on the server
 * stand-in and Prosody (-Daccount, -Dpassword), printing each screen it reaches.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// System properties override the account and password, so the run can be repeated with a
		// new account.
		String account = System.getProperty("account", "13800000000");
		String password = System.getProperty("password", "abc123");
		PayServer.addUser(account, Md5Utils.encryptH(password), account);
		prosody("register", account, IM_PASSWORD);

		System.out.println("screen: WelocomeActivity");
		WelocomeActivity welcome = Robolectric.setupActivity(WelocomeActivity.class);
		// Advancing the main looper's clock by two seconds lets the welcome screen's delayed tasks
		// run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		SplashActivity splash = next(welcome, SplashActivity.class);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_guide);
		pager.setCurrentItem(2);
		// Idling after switching to item 2 lets the pager lay out that page before its button is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.button).performClick();
		LoginActivity login = next(splash, LoginActivity.class);
		login.et_name.setText(account);
		login.et_psw.setText(password);
		login.tv_login_sure.performClick();
		next(login, IndexFragmentActivity.class);
	}
}
