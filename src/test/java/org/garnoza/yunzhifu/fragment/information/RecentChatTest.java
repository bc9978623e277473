package org.garnoza.yunzhifu.fragment.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.LoginActivity;
import org.garnoza.yunzhifu.activity.im.ChatActivity;
import org.garnoza.yunzhifu.activity.im.ChatHelpActivity;
import org.garnoza.yunzhifu.activity.im.ChatMucActivity;
import org.garnoza.yunzhifu.activity.im.ChatSysActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.im.MyMessage;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** The recent conversations: a friend, the help account, a group and the system messages. */
public class RecentChatTest extends AppTest {


	/** The rows of the Messages tab, by the name each shows. */
	private static Map<String, View> rows(ListView list) {
		Map<String, View> rows = new LinkedHashMap<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.put(((TextView) row.findViewById(R.id.recent_list_item_name)).getText().toString(), row);
		}
		return rows;
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private static void send(XMPPTCPConnection from, String to, String body) throws Exception {
		Message message = new Message(to, Message.Type.chat);
		message.setBody(body);
		from.sendPacket(message);
	}

	@Test
	public void eachConversationIsOneRowWithItsUnreadCountAndOpensItsChat() throws Exception {
		String a = "13900080401", b = "13900080402", roomJid = "j54room@conference.203.0.113.10";
		newUser(a);
		newUser(b);
		newUser("test");
		befriend(a, b);
		XMPPTCPConnection friend = chatPeer(b), help = chatPeer("test");
		MultiUserChat room = new MultiUserChat(friend, roomJid);
		room.create(b);
		room.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.et_name.setText(a);
		login.et_psw.setText("abc123");
		login.tv_login_sure.performClick();
		IndexFragmentActivity index = next(login, IndexFragmentActivity.class);
		XXService service = chatLogin();
		waitFor(() -> service.joinMuc(roomJid) != null);
		send(friend, a + DOMAIN, "第一条");
		send(friend, a + DOMAIN, "第二条");
		send(help, a + DOMAIN, "您好，有什么可以帮您？");
		room.sendMessage(new Gson().toJson(new MyMessage(b + DOMAIN, "大家好", b, "")));
		// two from the friend, one from help, one in the group, the two system messages
		waitFor(() -> DBUtil.getUnReadMsgCount(MyApplication._instance) == 6);
		waitFor(() -> "6".equals(text(index, R.id.tv_remind_msg)));

		index.findViewById(R.id.v2).performClick();
		waitFor(() -> IndexFragmentActivity.f2.getView() != null);
		ListView list = (ListView) IndexFragmentActivity.f2.getView().findViewById(R.id.recent_listview);
		waitFor(() -> rows(list).size() == 4);
		Map<String, View> rows = rows(list);
		assertEquals("第二条", text(rows.get(b), R.id.tv_message));
		assertEquals("2", text(rows.get(b), R.id.tv_unread));
		assertEquals("大家好", text(rows.get("j54room"), R.id.tv_message));
		String helpName = index.getString(R.string.help), sysName = index.getString(R.string.sys);
		assertEquals("1", text(rows.get(helpName), R.id.tv_unread));
		assertEquals("2", text(rows.get(sysName), R.id.tv_unread));

		Map<String, Class<?>> opens = new LinkedHashMap<>();
		opens.put(b, ChatActivity.class);
		opens.put(helpName, ChatHelpActivity.class);
		opens.put("j54room", ChatMucActivity.class);
		opens.put(sysName, ChatSysActivity.class);
		for (Map.Entry<String, Class<?>> e : opens.entrySet()) {
			rows.get(e.getKey()).findViewById(R.id.rl_all).performClick();
			assertEquals(e.getValue().getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		}

		rows.get(b).findViewById(R.id.delete).performClick();
		waitFor(() -> rows(list).size() == 3 && !rows(list).containsKey(b));
	}

	private static String text(IndexFragmentActivity index, int id) {
		return text(index.getWindow().getDecorView(), id);
	}
}
