/*
 * Base for the "me" screen tests, adding a click that waits out xUtils' double-click guard and a
 * lookup of the current user on the server.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.view.View;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.RequestData;

/** The "me" screens' tests: each starts with a user logged in as LoginActivity leaves it. */
public abstract class MyInfoTestBase extends AppTest {

	/** Clicks the view, then waits out the 300 ms in which xUtils ignores a second click. */
	static void click(View view) throws InterruptedException {
		view.performClick();
		// 350 ms leaves 50 ms over the 300 ms window, so consecutive click calls each register.
		Thread.sleep(350);
	}

	/** The logged-in user as the server has it now (getUser). */
	static LoginUserBean me() throws Exception {
		return user(answer(back -> RequestData.getUser(0, 3, "", back)));
	}
}
