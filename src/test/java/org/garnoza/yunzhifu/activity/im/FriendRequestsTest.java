/*
 * Exercises incoming friend requests. Two accounts send me52 requests over their own connections
 * before me52 logs in, and the contacts tab then counts two new requests. Accepting zhou52 makes
 * his roster entry mutual, and deleting wu52's request sends wu52 an unsubscribed presence. The
 * contacts list then holds only zhou52. The row helpers idle the main looper briefly and scan the
 * RecyclerView's laid-out children by name, since the list refills as the roster changes.
 */
package org.garnoza.yunzhifu.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.FriendsAppTest;
import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.adapter.friends.FriendsAdapter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Friend requests: one accepted, one deleted; the two friends then list each other. */
public class FriendRequestsTest extends FriendsAppTest {

	@Test
	public void oneRequestIsAcceptedAndOneDeleted() throws Exception {
		newUser("me52", "13900052000");
		newUser("zhou52", "13900052001");
		newUser("wu52", "13900052002");
		XMPPTCPConnection zhou = chatPeer("zhou52");
		XMPPTCPConnection wu = chatPeer("wu52");
		// Captures the presence wu52 receives when his request is deleted; the filter passes only
		// the unsubscribed type.
		Presence[] answer = new Presence[1];
		wu.addPacketListener(p -> answer[0] = (Presence) p, p -> p instanceof Presence
				&& ((Presence) p).getType() == Presence.Type.unsubscribed);
		request(zhou, "me52", "我是周");
		request(wu, "me52", "我是吴");
		logIn("me52");

		IndexFragmentActivity index = Robolectric.buildActivity(IndexFragmentActivity.class).setup().get();
		// Tab v3 shows the fragment f3; its new-requests badge must read 2 once both requests have
		// arrived.
		index.findViewById(R.id.v3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = IndexFragmentActivity.f3.getView();
		waitFor(() -> "2".equals(((TextView) tab.findViewById(R.id.igvnewicon)).getText().toString()));
		tab.findViewById(R.id.frnew).performClick();
		FriendRequestsActivity requests = next(index, FriendRequestsActivity.class);
		RecyclerView rows = requests.recyclerView;
		waitFor(() -> row(rows, "zhou52") != null && row(rows, "wu52") != null);
		assertEquals("我是周", ((TextView) shownRow(rows, "zhou52").findViewById(R.id.tv_content)).getText().toString());

		shownRow(rows, "zhou52").findViewById(R.id.rl_all).performClick();
		// Tapping the row opens the asker's profile, which shows his member number; goHome then
		// leaves it.
		UserInfoActivity asker = next(requests, UserInfoActivity.class);
		waitFor(() -> asker.info != null);
		assertEquals("会员号：zhou52", asker.tv_login_name.getText().toString());
		asker.goHome(null);

		shownRow(rows, "zhou52").findViewById(R.id.tv_accept).performClick();
		waitFor(() -> lastDialogText().endsWith("接受成功"));
		// Accepting shows a success dialog and makes zhou52's roster entry for me52 type both.
		waitFor(() -> entry(zhou, "me52") == RosterPacket.ItemType.both);

		shownRow(rows, "wu52").findViewById(R.id.delete).performClick();
		waitFor(() -> answer[0] != null);
		// After the delete, wu52 gets his unsubscribed presence and the requests screen is
		// finishing.
		assertTrue(requests.isFinishing());

		// both lists: zhou52 on the contacts tab, me52 on zhou52's; the new-requests row is gone
		ListView list = (ListView) tab.findViewById(R.id.lstfriends);
		// The list's adapter is wrapped for its header views; the FriendsAdapter inside holds the
		// friends.
		FriendsAdapter adapter = (FriendsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> adapter.getCount() == 1 && tab.findViewById(R.id.frnew).getVisibility() == View.GONE);
		assertEquals("zhou52", adapter.getData().get(0).getAlias());
		assertEquals(RosterPacket.ItemType.none, entry(wu, "me52"));

		// closed, the screen hears no more broadcasts
		ActivityController<FriendRequestsActivity> closed = Robolectric.buildActivity(FriendRequestsActivity.class,
				requests.getIntent()).setup();
		closed.destroy();
		assertFalse(receivers().contains(closed.get().friendRequestsAgreeReceiver));
	}

	/** The row showing the name, once the list (which refills itself as the roster changes) shows it. */
	private static View shownRow(RecyclerView rows, String name) throws Exception {
		View[] found = new View[1];
		waitFor(() -> (found[0] = row(rows, name)) != null);
		return found[0];
	}

	/** The laid-out row showing the name, or null. */
	private static View row(RecyclerView rows, String name) {
		// Idles 100 ms of looper time first so pending refills and layout run. Only laid-out
		// children are searched, so a row not laid out gives null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				return row;
			}
		}
		return null;
	}
}
