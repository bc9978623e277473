/*
 * Checks the contacts tab of the index screen against users and friendships set up on the server.
 * Friends appear sorted by letter, a pending request shows as a badge on the new-friends row, the
 * side bar jumps to a letter, and each head row or list row opens its own screen. Loading happens
 * in the background, so each check waits with waitFor. Finally the screen is destroyed and no
 * broadcast receiver of the index screen or its contacts fragment may still be registered.
 */
package org.garnoza.yunzhifu.fragment.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.FriendsAppTest;
import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.activity.homepage.FriendsAddActivity;
import org.garnoza.yunzhifu.activity.im.ChatHelpActivity;
import org.garnoza.yunzhifu.activity.im.FriendRequestsActivity;
import org.garnoza.yunzhifu.activity.im.MucListActivity;
import org.garnoza.yunzhifu.adapter.friends.FriendsAdapter;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The contacts tab: the roster by letter, the head rows, a contact's profile. */
public class ContactsTest extends FriendsAppTest {

	@Test
	public void theFriendsTabListsTheContactsByLetterAndOpensOne() throws Exception {
		newUser("me50", "13900050000");
		newUser("zhao50", "13900050001");
		newUser("li50", "13900050002");
		newUser("wang50", "13900050003");
		befriend("me50", "zhao50");
		befriend("me50", "li50");
		request(chatPeer("wang50"), "me50", "我是王五");
		logIn("me50");

		// The controller is kept so the same screen can be destroyed at the end.
		ActivityController<IndexFragmentActivity> indexScreen = Robolectric.buildActivity(IndexFragmentActivity.class).setup();
		IndexFragmentActivity index = indexScreen.get();
		index.findViewById(R.id.v3).performClick();
		// Running the main looper lets the tab switch finish, so fragment f3 has a view to search.
		shadowOf(Looper.getMainLooper()).idle();
		View tab = IndexFragmentActivity.f3.getView();
		ListView list = (ListView) tab.findViewById(R.id.lstfriends);
		// The list has header rows, so its adapter wraps the FriendsAdapter and must be unwrapped.
		FriendsAdapter adapter = (FriendsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View newFriends = tab.findViewById(R.id.frnew);
		// Two friends are expected, and the new-friends row becomes visible because of wang50's
		// request.
		waitFor(() -> names(adapter).size() == 2 && newFriends.getVisibility() == View.VISIBLE);
		// Friends are sorted by name, li50 before zhao50; wang50 is not a friend yet and only
		// counts toward the badge of 1.
		assertEquals("[li50, zhao50]", names(adapter).toString());
		assertEquals("1", ((TextView) tab.findViewById(R.id.igvnewicon)).getText().toString());

		// the side bar: "Z" shows the letter and finds zhao50
		View sideBar = tab.findViewById(R.id.sidebar);
		// The bar is split into 27 equal rows and this touches the middle of row 25 counted from
		// 0, e.g. 510 on a 540-pixel bar, the row the check below expects to be Z.
		float y = sideBar.getHeight() * (25 + 0.5f) / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("Z", ((TextView) tab.findViewById(R.id.floating_header)).getText().toString());
		// Z's section starts at adapter position 1, right after li50 at 0.
		assertEquals(1, adapter.getPositionForSection('Z'));

		// "+" to add a friend; the head rows: requests, group chats, help
		tab.findViewById(R.id.global_top_right_ibn).performClick();
		assertEquals(FriendsAddActivity.class.getName(),
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		newFriends.performClick();
		assertEquals(FriendRequestsActivity.class.getName(),
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.frmuc).performClick();
		assertEquals(MucListActivity.class.getName(),
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.ddhelp).performClick();
		assertEquals(ChatHelpActivity.class.getName(),
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		// a contact: li50's profile, as a friend's
		list.performItemClick(list, 2, 2);
		UserInfoActivity info = next(index, UserInfoActivity.class);
		waitFor(() -> info.info != null);
		assertEquals("会员号：li50", info.tv_login_name.getText().toString());
		// A friend's profile shows the ll_all_both block.
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_all_both).getVisibility());

		// closed, the index and its contacts tab hear no more broadcasts
		indexScreen.destroy();
		// A receiver still registered whose enclosing class is the index screen or FriendFragment
		// means one was not unregistered on destroy.
		for (BroadcastReceiver r : receivers()) {
			assertNotEquals(IndexFragmentActivity.class, r.getClass().getEnclosingClass());
			assertNotEquals(FriendFragment.class, r.getClass().getEnclosingClass());
		}
	}

	/**
	 * The aliases in adapter order, so the sorting shows up in a single string.
	 */
	private static List<String> names(FriendsAdapter adapter) {
		List<String> names = new ArrayList<>();
		for (Roster r : adapter.getData()) {
			names.add(r.getAlias());
		}
		return names;
	}
}
