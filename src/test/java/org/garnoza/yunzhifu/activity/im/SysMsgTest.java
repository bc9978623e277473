/*
 * Checks the urgent notice and the system message list across two accounts. A notice is published,
 * the first user confirms it from the pop-up on the index screen, and its link is followed. That
 * user then opens the system messages from the Messages tab and reads one. The test checks that
 * the notice stays read after that user logs in again but is still delivered to the second user.
 * followLink() drives the detail screen's WebView client directly and reads the served page. The
 * @After step withdraws the notice, so it does not carry over into other tests.
 */
package org.garnoza.yunzhifu.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.homepage.WebSysActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.PayServer;

/** The urgent notice and the system messages, read by one user and still unread for another. */
public class SysMsgTest extends AppTest {

	@After
	public void withdrawTheNotice() {
		PayServer.admin("publishNotice?on=0");
	}

	/** Opens a message's detail and follows its link: the page the stand-in serves there. */
	private static String followLink(ChatSysDetialActivity detail) throws Exception {
		WebView web = (WebView) detail.findViewById(R.id.web);
		// The detail page's HTML is loaded with loadDataWithBaseURL, so the test waits until that
		// data contains a link.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href"));
		// The leading (?s).* is greedy, so when the HTML holds several links the last href's value
		// is the one extracted.
		String url = shadowOf(web).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
		// Calling the client's shouldOverrideUrlLoading stands in for a tap on the link; the
		// screen must start WebSysActivity with that URL as an extra.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		Intent toWeb = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebSysActivity.class.getName(), toWeb.getComponent().getClassName());
		assertEquals(url, toWeb.getStringExtra(ConstantsResult.URL));
		// The fixed base address is stripped and the remaining path is used to fetch the served
		// page, decoded as UTF-8.
		return new String(ChatTest.served(url.substring("https://server.example/pay/".length())), "UTF-8");
	}

	private static String title(ChatSysDetialActivity detail) {
		return ((TextView) detail.findViewById(R.id.tv_title_sys)).getText().toString();
	}

	@Test
	public void theNoticeAndTheMessagesAreReadPerUser() throws Exception {
		String a = "13900080601", b = "13900080602";
		newUser(a);
		newUser(b);
		// The notice is published before either user logs in, so both should be offered it.
		PayServer.admin("publishNotice");

		logIn(a);
		IndexFragmentActivity index = Robolectric.setupActivity(IndexFragmentActivity.class);
		waitFor(() -> MyApplication._instance.systemMsgNotice != null);
		// Window focus is what makes the index screen show choicePop, so it is given only after
		// the notice has loaded.
		index.onWindowFocusChanged(true);
		index.choicePop.getContentView().findViewById(R.id.pop_check_sure).performClick();
		ActivityController<ChatSysDetialActivity> notice = Robolectric.buildActivity(ChatSysDetialActivity.class,
				shadowOf(index).getNextStartedActivity()).setup();
		assertEquals("紧急公告：系统维护", title(notice.get()));
		assertTrue(followLink(notice.get()).contains("系统维护"));
		notice.pause().stop().destroy();

		// the Messages tab: the system messages' row opens their list, a message its detail
		index.findViewById(R.id.v2).performClick();
		waitFor(() -> IndexFragmentActivity.f2.getView() != null);
		ListView recent = (ListView) IndexFragmentActivity.f2.getView().findViewById(R.id.recent_listview);
		// The adapter count includes headers and footers, so the wait ends only when at least one
		// real row exists.
		waitFor(() -> recent.getAdapter().getCount() > recent.getHeaderViewsCount() + recent.getFooterViewsCount());
		// The first real row sits right after the headers; its view is built directly from the
		// adapter and clicked.
		recent.getAdapter().getView(recent.getHeaderViewsCount(), null, recent).findViewById(R.id.rl_all).performClick();
		Intent toSys = shadowOf(index).getNextStartedActivity();
		assertEquals(ConstantsResult.HELP_SYS, toSys.getDataString());
		ChatSysActivity sys = Robolectric.buildActivity(ChatSysActivity.class, toSys).setup().get();
		waitFor(() -> ChatTest.rowCount(sys) == 3);
		View safety = null;
		// The safety message is found by its title, not by position, among the three rows.
		for (int i = 0; i < 3; i++) {
			View row = ChatTest.row(sys, i);
			if ("账户安全提醒".equals(((TextView) row.findViewById(R.id.textView2)).getText().toString())) {
				safety = row;
			}
		}
		assertEquals(View.VISIBLE, safety.findViewById(R.id.tv_remind_msg).getVisibility());
		safety.findViewById(R.id.rltext).performClick();
		ActivityController<ChatSysDetialActivity> detail = Robolectric.buildActivity(ChatSysDetialActivity.class,
				shadowOf(sys).getNextStartedActivity()).setup();
		assertTrue(followLink(detail.get()).contains("安全指南"));
		detail.pause().stop().destroy();
		// After reading, the list is expected to show that message at index 1 with its unread
		// marker hidden.
		assertEquals(View.INVISIBLE, ChatTest.row(sys, 1).findViewById(R.id.tv_remind_msg).getVisibility());
		tapBackArrow(sys);

		// the notice is read for this user only
		MyApplication._instance.systemMsgNotice = null;
		logIn(a);
		Robolectric.setupActivity(IndexFragmentActivity.class);
		// After re-login the first user's notice flag is 0 and no notice is loaded.
		assertEquals(0, UserStateDao.getIsNotice(MyApplication._instance));
		assertEquals(null, MyApplication._instance.systemMsgNotice);
		logIn(b);
		Robolectric.setupActivity(IndexFragmentActivity.class);
		// The second user never confirmed the notice, so it loads again for them.
		waitFor(() -> MyApplication._instance.systemMsgNotice != null);
	}
}
