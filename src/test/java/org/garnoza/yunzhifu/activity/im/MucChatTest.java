/*
 * Creates a group room from the room list, reloads the list to find it by its default name (the
 * creator's account followed by 的群聊), and chats in it with a second account. That account joins
 * through Smack's MultiUserChat. Room messages are JSON MyMessage bodies, which the peer parses
 * and builds with Gson. focused() builds a screen and gives it window focus before the chat
 * screens are used.
 */
package org.garnoza.yunzhifu.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.bean.im.MucRoom;
import org.garnoza.yunzhifu.bean.im.MyMessage;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Group chat: create a room, find it in the list, chat in it with a second user, see its members. */
public class MucChatTest extends AppTest {

	private static <T extends android.app.Activity> T focused(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void aNewRoomIsListedAndItsMembersChat() throws Exception {
		String a = "13900080501", b = "13900080502";
		newUser(a);
		logIn(a);
		newUser(b);
		chatLogin();
		ActivityController<MucListActivity> listScreen = Robolectric.buildActivity(MucListActivity.class).setup();
		MucListActivity list = listScreen.get();
		list.findViewById(R.id.global_top_right_ibn).performClick();
		MucAddActivity add = next(list, MucAddActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(350);
		add.findViewById(R.id.btn_sure).performClick();
		assertTrue(lastDialogText().contains("建群成功"));

		// Pausing and resuming the list reloads it, so the new room appears among its rows.
		listScreen.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		MucRoom room = null;
		for (Object o : list.mAdapter.mObjects) {
			if ((a + "的群聊").equals(((MucRoom) o).getName())) {
				room = (MucRoom) o;
			}
		}
		// The room's jid begins with the creator's account.
		assertEquals(a, room.getJid().substring(0, a.length()));
		list.onItemClickListener(room);
		ChatMucActivity chat = focused(ChatMucActivity.class, shadowOf(list).getNextStartedActivity());

		MultiUserChat peerRoom = new MultiUserChat(chatPeer(b), room.getJid());
		// b joins under his own account as nickname, so his room copy receives the app's messages.
		peerRoom.join(b);
		Gson gson = new Gson();
		((EditText) chat.findViewById(R.id.input)).setText("大家好");
		chat.findViewById(R.id.send).performClick();
		Message[] got = new Message[1];
		// Polls until a message arrives whose body contains the text, skipping room packets
		// without a body.
		waitFor(() -> (got[0] = peerRoom.pollMessage()) != null && got[0].getBody() != null && got[0].getBody().contains("大家好"));
		MyMessage sent = gson.fromJson(got[0].getBody(), MyMessage.class);
		assertEquals("大家好", sent.getMsg());
		assertEquals(a + DOMAIN, sent.getJid());

		// The peer sends the same JSON shape, so the chat shows two rows: the app's message and
		// his.
		peerRoom.sendMessage(gson.toJson(new MyMessage(b + DOMAIN, "你好", b, "")));
		waitFor(() -> ChatTest.rowCount(chat) == 2);

		Thread.sleep(350);
		chat.findViewById(R.id.global_top_right_ibn).performClick();
		ChatMessagesActivity info = focused(ChatMessagesActivity.class, shadowOf(chat).getNextStartedActivity());
		waitFor(() -> "全部群成员(2)".equals(((TextView) info.findViewById(R.id.tv_all)).getText().toString()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The members screen first shows a count of two; extra looper time lets its member list
		// fill before the adapter is checked.
		assertEquals(2, info.mAdapter.getItemCount());
		assertEquals(a + "的群聊", info.chat_message_name.getText().toString());
		tapBackArrow(chat);
	}
}
