/*
 * Checks the index screen after a log-in simulated by putting a user on PayServer and in
 * UserStateDao. Each homepage icon, friends-tab control and my-tab row must start its expected
 * screen. A newer published version must bring up an update popup, a forced one must close the app
 * when refused, and a user without a security question is sent to set one. noNewerVersion resets
 * the published version after every test.
 */
package org.garnoza.yunzhifu.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ateng.zxing.activity.CaptureActivity;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.homepage.CloundBusinessCircleActivity;
import org.garnoza.yunzhifu.activity.homepage.FriendsAddActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeBillActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeRechargeActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeTransferActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeWithdrawalActivity;
import org.garnoza.yunzhifu.activity.homepage.WebAgreementPublicActivity;
import org.garnoza.yunzhifu.activity.im.ChatHelpActivity;
import org.garnoza.yunzhifu.activity.im.ChatSysActivity;
import org.garnoza.yunzhifu.activity.im.ChatSysDetialActivity;
import org.garnoza.yunzhifu.activity.im.MucListActivity;
import org.garnoza.yunzhifu.activity.myself.MyBankCardActivity;
import org.garnoza.yunzhifu.activity.myself.MyChildAccountActivity;
import org.garnoza.yunzhifu.activity.myself.MyCouponsActivity;
import org.garnoza.yunzhifu.activity.myself.MyInfoActivity;
import org.garnoza.yunzhifu.activity.myself.MyNewFundActivity;
import org.garnoza.yunzhifu.activity.myself.MyRecommendActivity;
import org.garnoza.yunzhifu.activity.myself.MyUpgradeActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.broadcast.RecentChatReceiver;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import standin.PayServer;

/** The index screen: its tabs, the update check, the set-up prompts and the urgent notice. */
public class IndexTest extends AppTest {

	/**
	 * Puts the user (password abc123) on the stand-in and stores it as LoginActivity does; setUp
	 * gives it a security question, a pay password and real name, so that no prompt opens.
	 */
	static void store(String loginName, boolean setUp) {
		// The login name doubles as the phone, as in AppTest.addUser.
		PayServer.addUser(loginName, Md5Utils.encryptH("abc123"), loginName);
		LoginUserBean user = new LoginUserBean();
		user.loginName = loginName;
		user.mobile = loginName;
		// With setUp false all three fields are unset (0, "NO", 0), which is what makes the index
		// prompt first for a security question.
		user.questionId = setUp ? 1 : 0;
		user.payPwd = setUp ? "YES" : "NO";
		user.statusRealname = setUp ? 1 : 0;
		UserStateDao.saveLoginUser(MyApplication._instance, user);
		// No log-in request is made here. The stored hash must still match what PayServer holds,
		// so that the index's own requests are accepted.
		UserStateDao.setHttpPsw(MyApplication._instance, Md5Utils.encryptH("abc123"));
		UserStateDao.setAccount(MyApplication._instance, loginName);
		UserStateDao.setPsw(MyApplication._instance, Md5Utils.encryptH("abc123"));
	}

	/** Stores the user and opens the index, as a log-in does. */
	static IndexFragmentActivity logIn(String loginName, boolean setUp) {
		store(loginName, setUp);
		// Robolectric's setup does not report window focus, so focus is reported separately for
		// anything the index does when its window gains focus.
		return Robolectric.buildActivity(IndexFragmentActivity.class).setup().windowFocusChanged(true).get();
	}

	@After
	public void noNewerVersion() {
		// Runs after every test, so no published newer version carries over into the next one.
		PayServer.publishVersion("1.0", 0);
	}

	private static void opens(Activity from, View view, Class<?> screen) {
		view.performClick();
		// Read without idling the looper, so the click must start the screen synchronously. A
		// click that starts nothing leaves started null, and the next line then throws.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	private static void tab(IndexFragmentActivity index, int id) {
		index.findViewById(id).performClick();
		// Idling runs the pending fragment transaction for the tab, so its views can then be
		// found.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The popup the update check shows, once it is up. */
	private static PopupWindow popup(String text) throws Exception {
		// Waits until the latest popup is showing and its description contains the text. It then
		// fetches that popup again to return it.
		waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing()
					&& ((TextView) p.getContentView().findViewById(R.id.pop_check_des)).getText().toString().contains(text);
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void theTabsOpenTheirFirstScreens() throws Exception {
		IndexFragmentActivity a = logIn("13900000601", true);
		opens(a, a.findViewById(R.id.iv_sweep_yard_payment), CaptureActivity.class);
		opens(a, a.findViewById(R.id.iv_homepage_transfer), HomeTransferActivity.class);
		opens(a, a.findViewById(R.id.iv_homepage_recharge), HomeRechargeActivity.class);
		opens(a, a.findViewById(R.id.iv_homepage_withdrawal), HomeWithdrawalActivity.class);
		opens(a, a.findViewById(R.id.iv_homepage_bill), HomeBillActivity.class);
		opens(a, a.findViewById(R.id.iv_homepage_cloud_business_circle), CloundBusinessCircleActivity.class);
		// This icon opens no screen; it shows a dialog with the homepage_proceeds_remind text.
		a.findViewById(R.id.iv_homepage_proceeds).performClick();
		assertTrue(lastDialogText().contains(a.getString(R.string.homepage_proceeds_remind)));

		tab(a, R.id.v3);
		ListView friends = (ListView) a.findViewById(R.id.lstfriends);
		// On a list with headers, getView at the last header position returns that header's own
		// view, so clicks reach the real controls.
		View friendsBar = friends.getAdapter().getView(friends.getHeaderViewsCount() - 1, null, friends);
		opens(a, friendsBar.findViewById(R.id.frmuc), MucListActivity.class);
		opens(a, friendsBar.findViewById(R.id.ddhelp), ChatHelpActivity.class);
		opens(a, IndexFragmentActivity.f3.getView().findViewById(R.id.global_top_right_ibn), FriendsAddActivity.class);

		tab(a, R.id.v4);
		opens(a, a.findViewById(R.id.rl_info), MyInfoActivity.class);
		opens(a, a.findViewById(R.id.rl_bank_card), MyBankCardActivity.class);
		opens(a, a.findViewById(R.id.rl_upgrade), MyUpgradeActivity.class);
		opens(a, a.findViewById(R.id.rl_coupons), MyCouponsActivity.class);
		opens(a, a.findViewById(R.id.rl_recommend), MyRecommendActivity.class);
		opens(a, a.findViewById(R.id.rl_child_account), MyChildAccountActivity.class);
		opens(a, a.findViewById(R.id.rl_public_benefit), WebAgreementPublicActivity.class);
		opens(a, a.findViewById(R.id.rl_fund), MyNewFundActivity.class);
	}

	@Test
	public void anOfferedUpdateOpensItsDownloadAndMyInfoFindsNoneWhenThereIsNone() throws Exception {
		// Published before the index opens, so the update check the index runs on start finds it.
		PayServer.publishVersion("1.1", 0);
		IndexFragmentActivity index = logIn("13900000603", true);
		PopupWindow offer = popup("发现新版本");
		offer.getContentView().findViewById(R.id.pop_check_sure).performClick();
		// Confirming the offer starts an ACTION_VIEW intent for the download address that
		// PayServer gives for that version.
		Intent download = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://server.example/pay/download/yunpay-1.1.apk", download.getDataString());
		offer.getContentView().findViewById(R.id.pop_check_cancel).performClick();
		// Cancelling an offer that is not forced only dismisses the popup and leaves the index
		// open.
		assertFalse(offer.isShowing());
		assertFalse(index.isFinishing());

		// With the older version published again, the manual check from MyInfoActivity must report
		// that no update is available.
		PayServer.publishVersion("1.0", 0);
		MyInfoActivity info = Robolectric.setupActivity(MyInfoActivity.class);
		click(info, R.id.my_info_update);
		waitFor(() -> lastDialogText().contains("当前已是最新版本"));
	}

	@Test
	public void cancellingAForcedUpdateClosesTheApp() throws Exception {
		PayServer.publishVersion("1.1", 1);
		IndexFragmentActivity index = logIn("13900000604", true);
		popup("发现新版本").getContentView().findViewById(R.id.pop_check_cancel).performClick();
		// With the second argument 1, cancelling finishes the index, unlike the cancel in the
		// previous test.
		assertTrue(index.isFinishing());
	}

	@Test
	public void aNewUserIsFirstAskedForASecurityQuestion() throws Exception {
		IndexFragmentActivity index = logIn("13900000605", false);
		// With setUp false, the index starts SecurityQuestionActivity by itself, without any
		// click.
		next(index, SecurityQuestionActivity.class);
	}
}
