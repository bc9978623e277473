package org.garnoza.yunzhifu.fragment.homepage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.myself.MyRecommendActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PayServer;

/** The home tab's share button and "invite" in my referrals share the registration link. */
public class InviteTest extends AppTest {

	/** The text of the share sheet that the screen opens next. */
	private static String shared(Activity from) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
				&& Intent.ACTION_CHOOSER.equals(started[0].getAction()));
		return ((Intent) started[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void theShareButtonsShareTheRegistrationLinkWithMeAsReferrer() throws Exception {
		PayServer.addUser("13900000601", Md5Utils.encryptH("abc123"), "13900000601");
		LoginUserBean user = new LoginUserBean();
		user.loginName = "13900000601";
		user.lev = 1;
		UserStateDao.saveLoginUser(MyApplication._instance, user);
		UserStateDao.setHttpPsw(MyApplication._instance, Md5Utils.encryptH("abc123"));
		String link = "http://server.example/pay/static/invite.html?referrer=13900000601";

		IndexFragmentActivity index = Robolectric.setupActivity(IndexFragmentActivity.class);
		IndexFragmentActivity.f1.getView().findViewById(R.id.global_top_right_ibn).performClick();
		assertTrue(shared(index).endsWith(" " + link));
		// the page a friend opens (the stand-in serves it over HTTPS)
		assertTrue(PayServer.get(link.replace("http:", "https:")).contains("推荐人：13900000601"));
		index.finish();

		MyRecommendActivity recommend = Robolectric.setupActivity(MyRecommendActivity.class);
		recommend.findViewById(R.id.tv_my_recommend_invite).performClick();
		assertTrue(shared(recommend).endsWith(" " + link));
	}
}
