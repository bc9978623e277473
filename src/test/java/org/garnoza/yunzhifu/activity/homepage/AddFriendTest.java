/*
 * Drives the add-friend paths: the screen's own QR code, search by nickname, and scanning, all
 * leading to UserInfoActivity, where a request is sent. Before anything is sent, the target's own
 * chat connection registers a listener for subscribe presences, so the request and its message are
 * captured when they arrive. scan feeds a code through views inside CaptureActivity's content root
 * rather than a camera. row lays out a RecyclerView before reading a holder.
 */
package org.garnoza.yunzhifu.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ateng.zxing.activity.CaptureActivity;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.FriendsAppTest;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Adding a friend: my code, search, scan; the request with its message. */
public class AddFriendTest extends FriendsAppTest {

	@Test
	public void aUserFoundBySearchOrScanGetsTheRequestWithItsMessage() throws Exception {
		newUser("me51", "13900051000");
		newUser("sun51", "13900051001");
		XMPPTCPConnection sun = chatPeer("sun51");
		// A one-element array lets the listener lambda store the received presence, and the filter
		// passes only subscribe presences.
		Presence[] got = new Presence[1];
		sun.addPacketListener(p -> got[0] = (Presence) p,
				p -> p instanceof Presence && ((Presence) p).getType() == Presence.Type.subscribe);
		logIn("me51");
		FriendsAddActivity add = Robolectric.setupActivity(FriendsAddActivity.class);
		assertEquals("我的会员号：me51", add.tvAccount.getText().toString());

		// my code: the add-friend code that the scanner takes
		add.ivQrCode.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// The popup's code decodes to "addfriend:" followed by the login name, the same form scan
		// feeds in later.
		assertEquals("addfriend:me51", decode((ImageView) pop.getContentView().findViewById(R.id.iv_qr)));
		pop.dismiss();

		// search by part of the nickname, open the user, ask with a message
		add.viewSearch.performClick();
		FriendsAddSearchActivity search = next(add, FriendsAddSearchActivity.class);
		search.et_title.setText("sun");
		search.iv_search.performClick();
		RecyclerView rows = search.recyclerView;
		// Searching "sun" matches sun51 by part of its name, giving exactly one row.
		waitFor(() -> rows.getAdapter().getItemCount() == 1);
		View row = row(rows, 0);
		assertEquals("sun51", ((TextView) row.findViewById(R.id.recent_list_item_name)).getText().toString());
		row.findViewById(R.id.rl_all).performClick();
		UserInfoActivity info = next(search, UserInfoActivity.class);
		// The send button must be enabled and the chat service authenticated before the request
		// goes out.
		waitFor(() -> info.tv_send_add.isEnabled() && info.mXxService != null && info.mXxService.isAuthenticated());
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_all_none).getVisibility());
		((EditText) info.findViewById(R.id.et_input)).setText("我是me51");
		Thread.sleep(350);
		info.tv_send_add.performClick();
		assertTrue(lastDialogText().endsWith("好友请求发送成功"));
		waitFor(() -> got[0] != null);
		// The sender address carries a resource after a slash; removing everything from the first
		// slash leaves the bare jid to compare.
		assertEquals(jid("me51"), got[0].getFrom().replaceAll("/.*", ""));
		// The request's message arrives as the presence status.
		assertEquals("我是me51", got[0].getStatus());

		// scan sun51's code: the same profile
		Thread.sleep(350);
		add.viewSaoyisao.performClick();
		CaptureActivity capture = next(add, CaptureActivity.class);
		scan(capture, "addfriend:sun51");
		UserInfoActivity scanned = next(capture, UserInfoActivity.class);
		waitFor(() -> scanned.info != null);
		assertEquals("会员号：sun51", scanned.tv_login_name.getText().toString());
	}

	@Test
	public void anEmptyKeyMyselfNoMatchAWrongCodeAndAnUnknownUserAreRefused() throws Exception {
		newUser("me51b", "13900051100");
		logIn("me51b");
		FriendsAddSearchActivity search = Robolectric.setupActivity(FriendsAddSearchActivity.class);
		search.iv_search.performClick();
		// An empty key is refused before any search runs.
		assertTrue(lastDialogText().endsWith("请输入！"));

		search.et_title.setText("nobody51");
		Thread.sleep(350);
		search.iv_search.performClick();
		// No match shows the empty-state panel instead of rows.
		waitFor(() -> search.reload_ll.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", search.reload_tv.getText().toString());

		search.et_title.setText("me51b");
		Thread.sleep(350);
		search.iv_search.performClick();
		waitFor(() -> search.recyclerView.getAdapter().getItemCount() == 1);
		row(search.recyclerView, 0).findViewById(R.id.rl_all).performClick();
		// The user's own account is found, but tapping it is refused.
		assertTrue(lastDialogText().endsWith("不能是自己"));

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
				new Intent().putExtra(ConstantsResult.FROM_FRIEND_ADD, true)).setup().get();
		scan(capture, "2:shop51");
		QrResultActivity wrong = next(capture, QrResultActivity.class);
		assertEquals("2:shop51", wrong.getIntent().getStringExtra(ConstantsResult.QR_WRONG));
		assertEquals("扫描结果", ((TextView) wrong.findViewById(R.id.global_top_title)).getText().toString());

		// Without that extra, an addfriend code for an unregistered user still opens the profile.
		// The profile then reports the missing user and keeps the send button disabled.
		capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		scan(capture, "addfriend:ghost51");
		UserInfoActivity info = next(capture, UserInfoActivity.class);
		waitFor(() -> lastDialogText().contains("该用户不存在"));
		assertFalse(info.tv_send_add.isEnabled());
	}

	/** The row at position, laid out. */
	private static View row(RecyclerView rows, int position) {
		// 100 ms of virtual time lets the list lay out. findViewHolderForAdapterPosition returns
		// null for a position not laid out, and reading itemView would then throw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return rows.findViewHolderForAdapterPosition(position).itemView;
	}

	/** What the camera would read: the code typed into the scanner and confirmed. */
	private static void scan(CaptureActivity capture, String code) {
		// Relies on the order inside the capture screen's first content child: child 1 is the text
		// field and child 2 the view that confirms it.
		ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) root.getChildAt(1)).setText(code);
		root.getChildAt(2).performClick();
	}
}
