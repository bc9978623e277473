/*
 * Exercises red packets in one-to-one and help chats. The app's user faces a second account that
 * is driven as a plain Smack connection. friends() sets up two befriended accounts with pay
 * passwords and balances through PayServer admin calls. redBagScreen() and pay() drive the send
 * screen. sendFrom() creates a packet on the server and delivers it as an envelope message, and
 * claim() opens it from the chat row. Every outcome is checked both in the UI and in server
 * balances, and the peer's PacketCollector must be created before the action whose messages it
 * should catch.
 */
package org.garnoza.yunzhifu.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;

import java.time.Duration;
import java.util.UUID;

import standin.PayServer;

/** Sending a red packet in a chat and claiming one, with a second user (a plain Smack connection). */
public class RedBagTest extends AppTest {

	/**
	 * One Gson instance encodes and decodes the packet bodies carried in envelope messages for
	 * every test in this class.
	 */
	private final Gson gson = new Gson();

	/**
	 * The balance comes back as a string with two decimals, e.g. "500.00", so tests compare exact
	 * text.
	 */
	private static String balance(String loginName) {
		return PayServer.admin("balance?loginName=" + loginName);
	}

	/** Two friends with pay password 123456, the first logged in to the app with 500 yuan. */
	private XMPPTCPConnection friends(String a, String b) throws Exception {
		newUser(a);
		logIn(a);
		newUser(b);
		befriend(a, b);
		for (String user : new String[] {a, b}) {
			// Both accounts get the same pay password hash and a 500 cash balance, the starting
			// point for every amount checked below.
			PayServer.admin("payAccount?loginName=" + user + "&payPwd=" + Md5Utils.encryptH("123456") + "&cashBalance=500");
		}
		chatLogin();
		// The chat is opened only after the app's local database lists b as a friend.
		waitFor(() -> DBUtil.isFriendsByJid(MyApplication._instance, b + DOMAIN));
		return chatPeer(b);
	}

	/** The red packet screen from the chat's button, with an amount and a remark typed in. */
	private static RedBagNormalActivity redBagScreen(Activity chat, String money) throws Exception {
		chat.findViewById(R.id.btn_red_bag).performClick();
		RedBagNormalActivity redBag = next(chat, RedBagNormalActivity.class);
		redBag.et_money.setText(money);
		redBag.et_remark.setText("恭喜发财");
		return redBag;
	}

	/** Pays in the pay pop-up with this pay password. */
	private static void pay(RedBagNormalActivity redBag, String payPassword) throws Exception {
		// After tapping rl_do no confirm button is pressed: typing the password into security_edit
		// is all the test does, then 500 ms of looper time lets the payment run.
		Thread.sleep(350);
		redBag.rl_do.performClick();
		waitFor(() -> redBag.inputPop != null && redBag.inputPop.isShowing());
		((EditText) redBag.inputPop.getContentView().findViewById(R.id.security_edit)).setText(payPassword);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void aPacketSentInTheChatTakesTheAmountFromTheBalance() throws Exception {
		String a = "13900080701", b = "13900080702";
		XMPPTCPConnection friend = friends(a, b);
		// The collector is created before anything is sent, so the app's envelope cannot arrive
		// unobserved.
		PacketCollector received = friend.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		ChatActivity chat = ChatTest.openChat(ChatActivity.class, b + DOMAIN);
		RedBagNormalActivity redBag = redBagScreen(chat, "88");
		pay(redBag, "123456");
		waitFor(() -> shadowOf(redBag).getResultCode() == ConstantsResult.TO_RED_BAG_SUCCESS);
		// 500 - 88 = 412.00 is taken from the sender as soon as the payment succeeds.
		assertEquals("412.00", balance(a));
		Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
		// Robolectric does not route results between activities, so the red packet screen's result
		// is handed to the chat by hand; this is what makes the chat send the envelope.
		shadowOf(chat).receiveResult(request, shadowOf(redBag).getResultCode(), shadowOf(redBag).getResultIntent());

		Message envelope = ChatTest.next(received);
		assertEquals(Message.Body.Type.envelope, envelope.getBodyType());
		PayOrderWhenRecharge packet = gson.fromJson(envelope.getBody(), PayOrderWhenRecharge.class);
		assertEquals(88.0, packet.amount, 0);
		// The body's packedId must equal the message's packet ID, which ties the chat message to
		// the packet order.
		assertEquals(envelope.getPacketID(), packet.packedId);

		// the sender's own packet shows its details
		waitFor(() -> ChatTest.rowCount(chat) == 1);
		ChatTest.row(chat, 0).findViewById(R.id.img).performClick();
		RedBagMyActivity mine = next(chat, RedBagMyActivity.class);
		waitFor(() -> ((TextView) mine.findViewById(R.id.tv_money)).getText().toString().equals("红包金额88.0元，等待对方领取"));
	}

	@Test
	public void anAmountOver300OrAWrongPayPasswordSendsNothing() throws Exception {
		String a = "13900080801", b = "13900080802";
		friends(a, b);
		ChatActivity chat = ChatTest.openChat(ChatActivity.class, b + DOMAIN);
		RedBagNormalActivity redBag = redBagScreen(chat, "301");
		// 301 exceeds the 300 limit, so the pay button is disabled and the error text is shown
		// before any payment is attempted.
		assertFalse(redBag.rl_do.isEnabled());
		assertEquals("红包金额不能超过300", ((TextView) redBag.findViewById(R.id.tv_error)).getText().toString());

		redBag.et_money.setText("50");
		pay(redBag, "654321");
		waitFor(() -> lastDialogText().contains("支付密码错误"));
		// With the wrong password the result code stays 0 and the balance stays 500.00, so nothing
		// was charged or sent.
		assertEquals(0, shadowOf(redBag).getResultCode());
		assertEquals("500.00", balance(a));
	}

	/** The friend (the peer) sends a packet of 20 yuan to the app's user in the chat with him. */
	private PayOrderWhenRecharge sendFrom(XMPPTCPConnection friend, String b, String a) throws Exception {
		String answer = PayServer.admin("sendRedbag?loginName=" + b + "&password=" + Md5Utils.encryptH("abc123")
				+ "&payPwd=" + Md5Utils.encryptH("123456") + "&toLoginName=" + a + "&money=20&note=" + "%E5%A4%A7%E5%90%89");
		ReturnMsg sent = gson.fromJson(answer, ReturnMsg.class);
		// getData() is turned back into JSON and parsed again to convert the generic value Gson
		// produced into a PayOrderWhenRecharge.
		PayOrderWhenRecharge packet = gson.fromJson(gson.toJson(sent.getData()), PayOrderWhenRecharge.class);
		// A fresh random ID is set on both the body and the message, matching the
		// packedId/packet-ID link the app itself keeps.
		packet.packedId = UUID.randomUUID().toString();
		Message envelope = new Message(a + DOMAIN, Message.Type.chat);
		envelope.setPacketID(packet.packedId);
		envelope.setBody(gson.toJson(packet), Message.Body.Type.envelope);
		friend.sendPacket(envelope);
		return packet;
	}

	/** Taps the packet row, opens it in the pop-up, and waits for its detail screen. */
	private static void claim(Activity chat) throws Exception {
		ChatTest.row(chat, 0).findViewById(R.id.img).performClick();
		waitFor(() -> shadowOf(MyApplication._instance).getLatestPopupWindow() != null && shadowOf(MyApplication._instance).getLatestPopupWindow().isShowing());
		PopupWindow popup = shadowOf(MyApplication._instance).getLatestPopupWindow();
		// A short real-time pause before tapping the open button in the pop-up.
		Thread.sleep(500);
		popup.getContentView().findViewById(R.id.imgicon).performClick();
		next(chat, RedBagGetActivity.class);
	}

	@Test
	public void aReceivedPacketIsClaimedOnceAndTheSenderSeesIt() throws Exception {
		String a = "13900080901", b = "13900080902";
		XMPPTCPConnection friend = friends(a, b);
		PacketCollector received = friend.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		ChatActivity chat = ChatTest.openChat(ChatActivity.class, b + DOMAIN);
		PayOrderWhenRecharge packet = sendFrom(friend, b, a);
		waitFor(() -> ChatTest.rowCount(chat) == 1);

		claim(chat);
		// Claiming 20 raises the app user's balance from 500 to 520.00.
		assertEquals("520.00", balance(a));
		PayOrderWhenRecharge claimed = gson.fromJson(ChatTest.next(received).getBody(), PayOrderWhenRecharge.class);
		assertEquals(packet.id, claimed.id);
		// The app answers the sender with the same packet id and status 1.
		assertEquals(1, claimed.status);
		waitFor(() -> "您已领取对方的红包".equals(((TextView) ChatTest.row(chat, 0).findViewById(R.id.tv_status)).getText().toString()));

		// a second tap shows the details and gets nothing
		ChatTest.row(chat, 0).findViewById(R.id.img).performClick();
		next(chat, RedBagGetActivity.class);
		// A second tap only shows the details: the balances stay 520.00 and 500 - 20 = 480.00.
		assertEquals("520.00", balance(a));
		assertEquals("480.00", balance(b));
	}

	@Test
	public void aPacketInTheHelpChatCanBeClaimedToo() throws Exception {
		// This account never receives the 500 top-up, so after claiming 20 its balance reads
		// exactly 20.00.
		String a = "13900081001";
		newUser(a);
		logIn(a);
		newUser("test");
		PayServer.admin("payAccount?loginName=test&payPwd=" + Md5Utils.encryptH("123456") + "&cashBalance=100");
		chatLogin();
		XMPPTCPConnection help = chatPeer("test");
		PacketCollector received = help.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// The help chat is opened for HELP_JID while the packet comes from the "test" account's
		// connection.
		ChatHelpActivity chat = ChatTest.openChat(ChatHelpActivity.class, ConstantsResult.HELP_JID);
		sendFrom(help, "test", a);
		waitFor(() -> ChatTest.rowCount(chat) == 1);
		claim(chat);
		assertEquals("20.00", balance(a));
		assertEquals(1, gson.fromJson(ChatTest.next(received).getBody(), PayOrderWhenRecharge.class).status);
	}
}
