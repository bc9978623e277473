package org.garnoza.yunzhifu.fragment.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.PopupWindow;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PayServer;

/** The Me tab opens a partner app when it is installed, and offers its download when not. */
public class PartnerAppsTest extends AppTest {

	private static Intent nextStarted(IndexFragmentActivity index) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(index).getNextStartedActivity()) != null
				&& (Intent.ACTION_VIEW.equals(started[0].getAction()) || Intent.ACTION_MAIN.equals(started[0].getAction())));
		return started[0];
	}

	private static void confirm(PopupWindow pop) throws Exception {
		Thread.sleep(350);
		pop.getContentView().findViewById(R.id.pop_check_sure).performClick();
	}

	@Test
	public void theDressAppIsDownloadedThenOpened() throws Exception {
		PayServer.addUser("13900000651", Md5Utils.encryptH("abc123"), "13900000651");
		LoginUserBean user = new LoginUserBean();
		user.loginName = "13900000651";
		UserStateDao.saveLoginUser(MyApplication._instance, user);
		UserStateDao.setHttpPsw(MyApplication._instance, Md5Utils.encryptH("abc123"));
		IndexFragmentActivity index = Robolectric.setupActivity(IndexFragmentActivity.class);
		index.findViewById(R.id.v4).performClick();
		waitFor(() -> IndexFragmentActivity.f4 != null && IndexFragmentActivity.f4.getView() != null);
		Fragment4 me = IndexFragmentActivity.f4;

		Thread.sleep(350);
		me.getView().findViewById(R.id.rl_dress).performClick();
		confirm(me.choicePopDel1);
		PopupWindow download = shadowOf(index.getApplication()).getLatestPopupWindow();
		assertTrue(download.isShowing());
		confirm(download);
		String url = nextStarted(index).getDataString();
		assertEquals("https://server.example/pay/static/app_dress.html", url);
		assertTrue(PayServer.get(url).contains("com.aiten.yunfu"));

		ComponentName app = new ComponentName("com.aiten.yunfu", "com.aiten.yunfu.MainActivity");
		shadowOf(index.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(index.getPackageManager()).addIntentFilterForActivity(app, launcher);
		Thread.sleep(350);
		me.getView().findViewById(R.id.rl_dress).performClick();
		confirm(me.choicePopDel1);
		assertEquals(app, nextStarted(index).getComponent());
		index.finish();
	}
}
