/*
 * Drives the friend profile screen under Robolectric. Three accounts are created and me53 is
 * befriended with two of them. qian53 sends one picture over his own connection, and the profile
 * is then opened by login name. The first test walks the profile's actions in order: remark name,
 * chat pictures, clearing history, opening the chat, blocking one friend and deleting the other.
 * Each step relies on state left by the one before, such as the one stored image and the
 * still-mutual roster. The second test covers the refusals when there are no chat files and when
 * the remark is empty.
 */
package org.garnoza.yunzhifu.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.FriendsAppTest;
import org.garnoza.yunzhifu.activity.im.ChatActivity;
import org.garnoza.yunzhifu.activity.myself.GlobalEditInputActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A friend's profile: remark name, chat pictures, clearing the history, a message; block and delete. */
public class UserProfileTest extends FriendsAppTest {

	/**
	 * Builds and fully sets up the profile for loginName, then polls until the screen has loaded
	 * the user's data and its chat service is bound and authenticated. The actions below use that
	 * data and that service; a screen used before then is checked separately further down.
	 */
	private static UserInfoActivity profile(String loginName) throws Exception {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra(ConstantsResult.ACCOUNT, loginName)).setup().get();
		waitFor(() -> info.info != null && info.mXxService != null && info.mXxService.isAuthenticated());
		return info;
	}

	/**
	 * The popup most recently shown in the application. Menus and confirm dialogs open new popups,
	 * so this must be read right after the click that opened the one wanted.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aFriendIsRenamedHisPicturesShownTheHistoryClearedThenBlockedAndAnotherDeleted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser("me53", "13900053000");
		newUser("qian53", "13900053001");
		newUser("feng53", "13900053002");
		befriend("me53", "qian53");
		befriend("me53", "feng53");
		XMPPTCPConnection qian = chatPeer("qian53");
		XMPPTCPConnection feng = chatPeer("feng53");
		logIn("me53");
		chatLogin();
		// qian53 sends one image message to me53 before the profile opens, so the chat-pictures
		// row later has exactly one entry; the wait checks that it reached the local store.
		Message picture = new Message(jid("me53"), Message.Type.chat);
		picture.setBody("upload/chat/1_small.jpg", Message.Body.Type.img);
		qian.sendPacket(picture);
		waitFor(() -> DBUtil.getImgs(app, jid("qian53")).size() == 1);

		UserInfoActivity info = profile("qian53");
		assertEquals("qian53", info.tv_name.getText().toString());
		// ll_all_both is the view shown while the two are mutual friends; after blocking or
		// deleting, ll_all_none shows instead.
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_all_both).getVisibility());

		// the remark name: on the chat server's roster and in the local one
		info.findViewById(R.id.rl_note).performClick();
		// The note row opens the input screen. Its chat service must be bound before saving, since
		// the saved remark is checked on the server roster below.
		GlobalEditInputActivity edit = next(info, GlobalEditInputActivity.class);
		waitFor(() -> edit.mXxService != null);
		((EditText) edit.findViewById(R.id.et_input)).setText("钱老板");
		Thread.sleep(350);
		edit.findViewById(R.id.ibtn_rigth).performClick();
		// The input screen finishes with result code 113. That result is handed back to the
		// profile with receiveResult, after which the profile shows the alias and the local store
		// holds it.
		assertEquals(113, shadowOf(edit).getResultCode());
		shadowOf(info).receiveResult(edit.getIntent(), 113, shadowOf(edit).getResultIntent());
		assertEquals("钱老板", ((TextView) info.findViewById(R.id.alias)).getText().toString());
		assertEquals("钱老板", DBUtil.getAlias(app, jid("qian53")));
		// A separate connection as me53 reads the roster from the server, to check that the alias
		// became the entry's name; it is disconnected at once.
		XMPPTCPConnection mine = chatPeer("me53");
		waitFor(() -> mine.getRoster().getEntry(jid("qian53")) != null);
		assertEquals("钱老板", mine.getRoster().getEntry(jid("qian53")).getName());
		mine.disconnect();

		// the chat pictures, then the history cleared
		Thread.sleep(350);
		info.findViewById(R.id.rl_chat_file).performClick();
		Intent gallery = shadowOf(app).getNextStartedActivity();
		// The gallery receives full-size paths: the sent body 1_small.jpg is listed without the
		// _small suffix, as 1.jpg.
		assertEquals("[upload/chat/1.jpg]", gallery.getStringArrayListExtra("imgs").toString());
		Thread.sleep(350);
		info.findViewById(R.id.rl_empty_record).performClick();
		// Confirming the clear popup deletes the stored history, so qian53's image count drops
		// from 1 to 0.
		popup().getContentView().findViewById(R.id.pop_check_sure).performClick();
		assertTrue(lastDialogText().endsWith("聊天记录清除成功！"));
		assertEquals(0, DBUtil.getImgs(app, jid("qian53")).size());

		// a message: the chat with him
		Thread.sleep(350);
		info.findViewById(R.id.tv_send_msg).performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is addressed by the friend's jid, carried as the intent's data.
		assertEquals(jid("qian53"), chat.getDataString());

		// block: not on the block list yet; confirmed, he is no longer a friend on either side
		Thread.sleep(350);
		info.findViewById(R.id.global_top_right_ibn).performClick();
		// The blacklist item in the menu popup opens a newer confirm popup, so popup() is called
		// again to reach it.
		popup().getContentView().findViewById(R.id.id_add_blacklist).performClick();
		assertEquals("是否加入黑名单", ((TextView) popup().getContentView().findViewById(R.id.pop_check_des))
				.getText().toString());
		popup().getContentView().findViewById(R.id.pop_check_sure).performClick();
		waitFor(() -> info.findViewById(R.id.ll_all_none).getVisibility() == View.VISIBLE);
		// Blocking ends the friendship on both sides: the local view switches to ll_all_none, and
		// qian53's own roster entry for me53 drops to type none.
		waitFor(() -> entry(qian, "me53") == RosterPacket.ItemType.none);

		// resumed, before his data and the chat service have come, his menu does nothing; closed, his
		// page hears no more broadcasts
		Thread.sleep(350);
		// Taken only through resume and used at once, before the user's data or the chat service
		// arrive; the menu tap must then leave checkSexPop null rather than open a popup.
		ActivityController<UserInfoActivity> early = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra(ConstantsResult.ACCOUNT, "feng53")).create().start().postCreate(null).resume();
		early.get().findViewById(R.id.global_top_right_ibn).performClick();
		assertNull(early.get().checkSexPop);
		early.destroy();
		// After destroy, the screen's receiver must be unregistered, so the application's receiver
		// list no longer holds it.
		assertFalse(receivers().contains(early.get().friendRequestsAgreeReceiver));

		// delete the other friend
		UserInfoActivity other = profile("feng53");
		Thread.sleep(350);
		other.findViewById(R.id.global_top_right_ibn).performClick();
		popup().getContentView().findViewById(R.id.id_delete).performClick();
		// The delete item opens choicePopDel; confirming it removes feng53 from the local friends
		// and sets his own roster entry for me53 to none.
		assertTrue(other.choicePopDel.isShowing());
		popup().getContentView().findViewById(R.id.pop_check_sure).performClick();
		waitFor(() -> other.findViewById(R.id.ll_all_none).getVisibility() == View.VISIBLE);
		assertTrue(!DBUtil.isFriendsByJid(app, jid("feng53")));
		waitFor(() -> entry(feng, "me53") == RosterPacket.ItemType.none);
		tapBackArrow(other);
	}

	@Test
	public void anEmptyRemarkAndNoChatPicturesAreRefused() throws Exception {
		newUser("me53b", "13900053100");
		newUser("chu53", "13900053101");
		logIn("me53b");
		UserInfoActivity info = profile("chu53");
		info.findViewById(R.id.rl_chat_file).performClick();
		assertTrue(lastDialogText().endsWith("暂无聊天文件！"));

		Thread.sleep(350);
		info.findViewById(R.id.rl_note).performClick();
		GlobalEditInputActivity edit = next(info, GlobalEditInputActivity.class);
		((EditText) edit.findViewById(R.id.et_input)).setText("");
		Thread.sleep(350);
		// An empty remark is refused with a dialog, and the input screen stays open.
		edit.findViewById(R.id.ibtn_rigth).performClick();
		assertTrue(lastDialogText().endsWith("请输入备注名！"));
		assertTrue(!edit.isFinishing());
	}
}
