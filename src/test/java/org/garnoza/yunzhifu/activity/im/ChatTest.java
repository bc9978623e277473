/*
 * End-to-end chat tests. The app user talks to a second account held as a plain Smack connection,
 * whose PacketCollector receives what the app sends. openChat starts a chat screen and focuses its
 * window, next polls the collector, and served fetches an upload back from the server so media can
 * be compared byte for byte. list, row and rowCount read the message list, skipping header and
 * footer views. The main test sends text, photo, voice and video in that order, so rows 0 to 3 are
 * those messages and row 4 is the reply.
 */
package org.garnoza.yunzhifu.activity.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;
import com.photoselector.ui.PhotoSelectorActivity;
import com.qd.recorder.FFmpegRecorderActivity;
import com.way.audio.AudioPlayerHandler;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.global.AppLargeImgNewActivity;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.im.Audio;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.bean.im.Vidio;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** One-to-one chat and the help chat, each with a second user (a plain Smack connection). */
public class ChatTest extends AppTest {

	/**
	 * Parses the JSON bodies of voice and video messages into their beans, to read savePath.
	 */
	private final Gson gson = new Gson();

	/** Opens the chat with jid as UserInfoActivity does, its window focused (which binds the chat service). */
	static <T extends Activity> T openChat(Class<T> screen, String jid) {
		Intent intent = new Intent(MyApplication._instance, screen);
		// The roster extra uses the part of the jid before '@' in every name slot, e.g.
		// 13900080102 for b's jid.
		String name = jid.substring(0, jid.indexOf('@'));
		intent.putExtra("roster", new Roster("", name, name, jid, name, name, true));
		intent.setData(Uri.parse(jid));
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// The focus change is what binds the chat service here; idling the main looper then runs
		// the work that binding posts.
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The next message the peer receives (the app's work on the main looper goes on meanwhile). */
	static Message next(PacketCollector collector) throws Exception {
		// A one-element array lets the lambda keep the polled message. pollResult returns null
		// until one arrives, so waitFor keeps polling.
		Message[] message = new Message[1];
		waitFor(() -> (message[0] = (Message) collector.pollResult()) != null);
		return message[0];
	}

	/** A file that the server stand-in serves at path (below its address). */
	static byte[] served(String path) throws Exception {
		try (InputStream in = new URL("https://server.example/pay/" + path).openStream()) {
			// Reads the whole response for path, relative to the server's base address.
			return in.readAllBytes();
		}
	}

	/** The chat's message list (the system messages' screen has its own). */
	static ListView list(Activity chat) {
		View list = chat.findViewById(R.id.msg_listView);
		// Falls back to swipe_target when the screen has no msg_listView.
		return (ListView) (list != null ? list : chat.findViewById(R.id.swipe_target));
	}

	/** A row view of the chat's message list, oldest first. */
	static View row(Activity chat, int position) {
		ListView list = list(chat);
		// The position is shifted past header views, so 0 is the oldest message. The adapter
		// builds a fresh row view on each call rather than reading one from the screen.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static int rowCount(Activity chat) {
		ListView list = list(chat);
		// Header and footer views are subtracted so only messages are counted; a list with no
		// adapter yet counts 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void textEmojiPhotoVoiceAndVideoReachTheFriendAndHisReplyShows() throws Exception {
		String a = "13900080101", b = "13900080102";
		newUser(a);
		logIn(a);
		newUser(b);
		befriend(a, b);
		chatLogin();
		// Waits until the friendship is in the local store before opening the chat with b.
		waitFor(() -> DBUtil.isFriendsByJid(MyApplication._instance, b + DOMAIN));
		XMPPTCPConnection friend = chatPeer(b);
		PacketCollector received = friend.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		ChatActivity chat = openChat(ChatActivity.class, b + DOMAIN);
		chat.findViewById(R.id.global_top_right_ibn).performClick();
		// The top-right button opens the friend's profile.
		assertEquals(UserInfoActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

		// text with an emoji from the face panel
		chat.findViewById(R.id.face_switch_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager faces = (ViewPager) chat.findViewById(R.id.face_pager);
		GridView page = (GridView) faces.getChildAt(0);
		page.performItemClick(page, 0, 0);
		// Cell 0 of the first face page inserts the face map's first key, so the sent body is that
		// key followed by the typed text.
		String face = MyApplication._instance.getFaceMap().keySet().iterator().next();
		((EditText) chat.findViewById(R.id.input)).append("你好");
		chat.findViewById(R.id.send).performClick();
		Message text = next(received);
		assertEquals(face + "你好", text.getBody());
		assertEquals(Message.Body.Type.text, text.getBodyType());
		// the face panel's delete cell after a bracket typed by hand
		EditText input = (EditText) chat.findViewById(R.id.input);
		input.setText("a]");
		input.setSelection(2);
		// Position MyApplication.NUM on a face page acts as delete: with the cursor after a
		// hand-typed ']', it removes only that bracket, leaving "a".
		page.performItemClick(page, MyApplication.NUM, MyApplication.NUM);
		assertEquals("a", input.getText().toString());

		// a photo through the photo selector
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		chat.startPicture(null);
		Intent toSelector = shadowOf(chat).getNextStartedActivity();
		PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, toSelector).setup().get();
		// The selector's own outgoing request is answered with the temp file. Its result is then
		// handed back to the chat, which uploads the file and sends an img message whose body is
		// the server path.
		shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		shadowOf(chat).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		Message pic = next(received);
		assertEquals(Message.Body.Type.img, pic.getBodyType());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), served(pic.getBody()));

		// voice through VoiceActivity (the device's recorder writes the file)
		chat.startVoice(null);
		Intent toVoice = shadowOf(chat).getNextStartedActivity();
		VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, toVoice).setup().get();
		View hold = voice.findViewById(R.id.btn_voice);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding the button spans two seconds of looper time, from down at 0 to up at 2000 ms.
		// The result names a savePath, and the test writes that file itself so the upload has
		// content before the result reaches the chat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		Audio recorded = (Audio) shadowOf(voice).getResultIntent().getSerializableExtra("audio");
		Files.write(new File(recorded.savePath).toPath(), "voice".getBytes());
		shadowOf(chat).receiveResult(toVoice, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
		Message aud = next(received);
		assertEquals(Message.Body.Type.aud, aud.getBodyType());
		// Voice and video bodies are JSON of Audio and Vidio; their savePath is the server path of
		// the upload.
		assertEquals("voice", new String(served(gson.fromJson(aud.getBody(), Audio.class).savePath)));

		// video through the recorder
		File video = File.createTempFile("video", ".mp4");
		Files.write(video.toPath(), "video".getBytes());
		chat.startVidio(null);
		FFmpegRecorderActivity recorder = Robolectric.buildActivity(FFmpegRecorderActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		// Only the recorder's outgoing request is answered; no result is handed to the chat by
		// hand, yet the video message arrives.
		shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(video)));
		Message vid = next(received);
		assertEquals(Message.Body.Type.vidio, vid.getBodyType());
		assertEquals("video", new String(served(gson.fromJson(vid.getBody(), Vidio.class).savePath)));
		// the uploads carry the password in their body, not in their address
		assertFalse(admin("queries").contains("password="));

		// the friend's reply shows in the chat
		Message reply = new Message(a + DOMAIN, Message.Type.chat);
		reply.setBody("收到");
		friend.sendPacket(reply);
		// Five rows: text, photo, voice and video, then the reply at position 4.
		waitFor(() -> rowCount(chat) == 5);
		assertEquals("收到", ((TextView) row(chat, 4).findViewById(R.id.textView2)).getText().toString());

		// the picture opens large, the voice plays
		row(chat, 1).findViewById(R.id.img).performClick();
		assertEquals(AppLargeImgNewActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		// ShadowMediaPlayer needs media info for a source before it can play; 2000 ms is given
		// here. The player is stopped afterwards so playback does not outlive the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		row(chat, 2).findViewById(R.id.aud).performClick();
		waitFor(() -> AudioPlayerHandler.getInstance().isPlaying());
		AudioPlayerHandler.getInstance().stopPlayer();

		// a message while the chat is not open shows a notification
		tapBackArrow(chat);
		Message later = new Message(a + DOMAIN, Message.Type.chat);
		later.setBody("在吗");
		friend.sendPacket(later);
		NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void anEmptyOrBlankMessageIsNotSent() throws Exception {
		String a = "13900080201", b = "13900080202";
		newUser(a);
		logIn(a);
		newUser(b);
		befriend(a, b);
		chatLogin();
		ChatActivity chat = openChat(ChatActivity.class, b + DOMAIN);
		// Empty input and whitespace-only input give different dialogs, and neither adds a row.
		chat.findViewById(R.id.send).performClick();
		assertTrue(lastDialogText().contains("请输入发送内容"));
		((EditText) chat.findViewById(R.id.input)).setText("   ");
		Thread.sleep(350);
		chat.findViewById(R.id.send).performClick();
		assertTrue(lastDialogText().contains("不能发送空白消息"));
		assertEquals(0, rowCount(chat));
	}

	@Test
	public void theHelpChatReachesTheHelpAccount() throws Exception {
		String a = "13900080301";
		newUser(a);
		logIn(a);
		newUser("test");
		chatLogin();
		// Messages sent from the help screen on HELP_JID arrive at the account named test, so that
		// account is created and connected first.
		XMPPTCPConnection help = chatPeer("test");
		PacketCollector received = help.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		ChatHelpActivity chat = openChat(ChatHelpActivity.class, ConstantsResult.HELP_JID);
		((EditText) chat.findViewById(R.id.input)).setText("怎么提现？");
		chat.findViewById(R.id.send).performClick();
		assertEquals("怎么提现？", next(received).getBody());
		Message reply = new Message(a + DOMAIN, Message.Type.chat);
		reply.setBody("在“我的”里绑定银行卡后即可提现");
		help.sendPacket(reply);
		// Two rows: the question and the help account's reply.
		waitFor(() -> rowCount(chat) == 2);
	}
}
