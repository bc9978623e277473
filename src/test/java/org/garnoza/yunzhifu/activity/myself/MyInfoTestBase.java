package org.garnoza.yunzhifu.activity.myself;

import android.view.View;

import com.google.gson.Gson;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;

import java.util.function.Consumer;

import standin.PayServer;

/** The "me" screens' tests: each starts with a user logged in as LoginActivity leaves it. */
public abstract class MyInfoTestBase extends AppTest {

	/** The answer of one of the app's calls (RequestData) made by the test. */
	static String answer(Consumer<IXutilsBack> call) throws Exception {
		final String[] out = new String[1];
		call.accept(new IXutilsBack() {
			@Override
			public void onXutilsError(int type, String error) {
				out[0] = error;
			}

			@Override
			public void onXutilsSuccess(int type, String string) {
				out[0] = string;
			}
		});
		waitFor(() -> out[0] != null);
		return out[0];
	}

	/** Puts the user (password abc123) on the stand-in and logs in as LoginActivity does. */
	static void logIn(String account) throws Exception {
		String md5 = Md5Utils.encryptH("abc123");
		PayServer.addUser(account, md5, account);
		String answer = answer(back -> RequestData.login(0, account, md5, back));
		UserStateDao.saveLoginUser(MyApplication._instance, user(answer));
		UserStateDao.setHttpPsw(MyApplication._instance, md5);
		UserStateDao.setPsw(MyApplication._instance, md5);
		UserStateDao.setAccount(MyApplication._instance, account);
	}

	/** Clicks the view, then waits out the 300 ms in which xUtils ignores a second click. */
	static void click(View view) throws InterruptedException {
		view.performClick();
		Thread.sleep(350);
	}

	/** The logged-in user as the server has it now (getUser). */
	static LoginUserBean me() throws Exception {
		return user(answer(back -> RequestData.getUser(0, 3, "", back)));
	}

	/** The user in an answer's data. */
	private static LoginUserBean user(String answer) {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(gson.fromJson(answer, ReturnMsg.class).getData()), LoginUserBean.class);
	}
}
