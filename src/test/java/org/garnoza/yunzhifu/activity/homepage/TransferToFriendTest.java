/*
 * Checks the transfer screen's route through the friend list. friends opens the list from the
 * transfer home and waits for the contacts to load, and adapter reaches the friend data under the
 * list's header wrapper. Each test then clicks the first friend. A friend with a pay account leads
 * to the transfer pay screen, while one that exists only on the chat server gets a message and no
 * screen.
 */
package org.garnoza.yunzhifu.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.FriendsAppTest;
import org.garnoza.yunzhifu.activity.global.FriendFragmentActivity;
import org.garnoza.yunzhifu.adapter.friends.FriendsAdapter;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A transfer to a friend, as far as the transfer screen showing the friend chosen. */
public class TransferToFriendTest extends FriendsAppTest {

	/** The friend list that "my friends" opens, with its contacts loaded. */
	private static FriendFragmentActivity friends(int count) throws Exception {
		HomeTransferActivity transfer = Robolectric.setupActivity(HomeTransferActivity.class);
		transfer.findViewById(R.id.ll_transfer_friend).performClick();
		FriendFragmentActivity friends = next(transfer, FriendFragmentActivity.class);
		// The contacts arrive after the screen opens, so it waits until the expected number are
		// there.
		waitFor(() -> adapter(friends).getCount() == count);
		return friends;
	}

	private static FriendsAdapter adapter(FriendFragmentActivity friends) {
		ListView list = (ListView) friends.findViewById(R.id.lstfriends);
		// The list wraps its adapter to add a header, and the friend data sits in the wrapped
		// adapter.
		return (FriendsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void aFriendChosenFromTheListIsTheOneToPay() throws Exception {
		newUser("me13", "13900013000");
		newUser("he13", "13900013001");
		befriend("me13", "he13");
		logIn("me13");
		chatLogin();

		FriendFragmentActivity friends = friends(1);
		assertEquals("he13", adapter(friends).getData().get(0).getAlias());
		ListView list = (ListView) friends.findViewById(R.id.lstfriends);
		// Position 1 is data row 0, because the list's header takes position 0.
		list.performItemClick(list, 1, 1);
		HomeTransferAccountDoActivity_2 pay = next(friends, HomeTransferAccountDoActivity_2.class);
		assertEquals("he13", pay.tv_name.getText().toString());
		assertEquals("13900013001", pay.tv_num.getText().toString());
	}

	@Test
	public void aFriendWithoutAnAccountIsRefused() throws Exception {
		newUser("me13b", "13900013100");
		// chat13b is registered only on the chat server and has no pay account, so the lookup made
		// on the click fails.
		prosody("register", "chat13b", IM_PASSWORD);
		befriend("me13b", "chat13b");
		logIn("me13b");
		chatLogin();

		FriendFragmentActivity friends = friends(1);
		ListView list = (ListView) friends.findViewById(R.id.lstfriends);
		list.performItemClick(list, 1, 1);
		waitFor(() -> lastDialogText().contains("该用户不存在"));
		assertNull(shadowOf(friends).getNextStartedActivity());
	}
}
