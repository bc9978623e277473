/*
 * Exercises the web pages shown inside the app against PayServer. login puts a user there with a
 * pay password and a balance, and writes the login state the app reads. donationPage opens the
 * donation page, and donate does what the page's button does through the JavaScript bridge, then
 * types the pay password. shows checks a page screen's title, the URL it loaded and that the
 * served page carries the same title.
 */
package org.garnoza.yunzhifu.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.myself.MyInfoActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.WebJavaScriptInterface;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.PayServer;

/** Donating on the public-benefit page, help, version notes, about and agreements. */
public class WebPagesTest extends AppTest {

	/**
	 * Every URL the page screens load starts here, with the page's file name appended.
	 */
	private static final String PAGES = "https://server.example/pay/static/";

	/** A user on the stand-in, logged in as LoginActivity leaves it, with pay password 123456 and 500.00. */
	private static void login(String account) {
		PayServer.addUser(account, Md5Utils.encryptH("abc123"), account);
		PayServer.admin("payPassword?loginName=" + account + "&payPwd=" + Md5Utils.encryptH("123456"));
		PayServer.admin("cash?loginName=" + account + "&amount=500");
		// Writes the saved user and the hashed password the requests use, with no login screen in
		// between.
		LoginUserBean user = new LoginUserBean();
		user.loginName = account;
		UserStateDao.saveLoginUser(MyApplication._instance, user);
		UserStateDao.setHttpPsw(MyApplication._instance, Md5Utils.encryptH("abc123"));
	}

	/** The donation page as Fragment4's "public benefit" row opens it, loaded. */
	private static WebAgreementPublicActivity donationPage() throws Exception {
		WebAgreementPublicActivity page = Robolectric.buildActivity(WebAgreementPublicActivity.class,
				new Intent(MyApplication._instance, WebAgreementPublicActivity.class).putExtra("agreementtype", 5)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.global_goodinfo_web);
		// Waits until the WebView has been asked to load donate.html.
		waitFor(() -> (PAGES + "donate.html").equals(shadowOf(web).getLastLoadedUrl()));
		return page;
	}

	/** What the page's button does in a WebView: calls the bridge; then the pay password goes in. */
	private static void donate(WebAgreementPublicActivity page, String id, String money, String payPassword) throws Exception {
		WebView web = (WebView) page.findViewById(R.id.global_goodinfo_web);
		((WebJavaScriptInterface) shadowOf(web).getJavascriptInterface("Android")).payWelPare(id, money);
		// Every call goes on to the popup, even with an empty amount or project, and the messages
		// are checked only after the password.
		waitFor(() -> page.inputPop != null && page.inputPop.isShowing());
		((EditText) page.inputPop.getContentView().findViewById(R.id.security_edit)).setText(payPassword);
		// Advances the main looper 500 ms, the popup's delay before it sends the digits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void aDonationFromThePageLeavesTheBalanceAndTellsThePage() throws Exception {
		login("13900000641");
		WebAgreementPublicActivity page = donationPage();
		assertEquals("公益说明", ((TextView) page.findViewById(R.id.global_top_title)).getText().toString());
		// The served page's button calls payWelPare with project 1 and amount 100, the values the
		// test then sends.
		assertTrue(PayServer.get(PAGES + "donate.html").contains("Android.payWelPare('1','100')"));

		donate(page, "1", "100", "123456");
		WebView web = (WebView) page.findViewById(R.id.global_goodinfo_web);
		// Success is reported back to the page by loading isPay with an empty argument.
		waitFor(() -> "javascript:isPay('')".equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(lastDialogText().contains("捐款成功"));
		// The page now shows 100.00 raised, and the balance has dropped from 500 to 400.00.
		assertTrue(PayServer.get(PAGES + "donate.html").contains("已筹 100.00 元"));
		// Asked with an amount of 0, PayServer's answer is checked as the current balance.
		assertEquals("400.00", PayServer.admin("cash?loginName=13900000641&amount=0"));
	}

	@Test
	public void noAmountNoProjectAWrongPayPasswordOrTooLittleMoneyDonatesNothing() throws Exception {
		login("13900000642");
		WebAgreementPublicActivity page = donationPage();
		// An empty amount and an empty project each get their own message; a wrong password and
		// 600 against a balance of 500 are refused after the popup, so the balance stays 500.00.
		donate(page, "1", "", "123456");
		assertTrue(lastDialogText().contains("请选择捐款金额"));
		donate(page, "", "10", "123456");
		assertTrue(lastDialogText().contains("请选择捐款对象"));
		donate(page, "2", "10", "654321");
		waitFor(() -> lastDialogText().contains("支付密码错误"));
		donate(page, "2", "600", "123456");
		waitFor(() -> lastDialogText().contains("余额不足"));
		assertEquals("500.00", PayServer.admin("cash?loginName=13900000642&amount=0"));
	}

	@Test
	public void helpVersionNotesAboutAndTheAgreementsShowTheirPages() throws Exception {
		login("13900000643");
		MyInfoActivity info = Robolectric.setupActivity(MyInfoActivity.class);
		int[] rows = {R.id.my_info_help, R.id.my_info_version, R.id.my_info_about};
		String[] titles = {"帮助中心", "版本说明", "关于我们"};
		String[] pages = {"help.html", "version.html", "about.html"};
		for (int i = 0; i < rows.length; i++) {
			// Sleeps past the 300 ms click guard between one row's click and the next.
			Thread.sleep(350);
			info.findViewById(rows[i]).performClick();
			shows(next(info, WebAgreementActivity.class), titles[i], pages[i]);
		}
		// the user agreement (registration, upgrade) and the merchant agreement (merchant screens)
		shows(Robolectric.buildActivity(WebAgreementActivity.class, new Intent(info, WebAgreementActivity.class)
				.putExtra("agreementtype", 1)).setup().get(), "用户协议", "user_agreement.html");
		shows(Robolectric.buildActivity(WebAgreementActivity.class, new Intent(info, WebAgreementActivity.class)
				.putExtra("agreementtype", 6)).setup().get(), "商户协议", "merchant_agreement.html");
	}

	private static void shows(WebAgreementActivity screen, String title, String page) throws Exception {
		assertEquals(title, ((TextView) screen.findViewById(R.id.global_top_title)).getText().toString());
		WebView web = (WebView) screen.findViewById(R.id.global_goodinfo_web);
		waitFor(() -> (PAGES + page).equals(shadowOf(web).getLastLoadedUrl()));
		// The served page must carry the same title in its h3, which ties the screen's title to
		// the page it loaded.
		assertTrue(PayServer.get(PAGES + page).contains("<h3>" + title + "</h3>"));
	}
}
