package org.garnoza.yunzhifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import standin.PayServer;

/**
 * Base of the app's tests: the app runs in Robolectric against the server stand-in and Prosody,
 * both started here once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The chat password every account has, as UserStateDao.getIMPsw gives it. */
	public static final String IM_PASSWORD = "IM_PASSWORD_PLACEHOLDER";
	/** The chat domain of the app's JIDs, as XXService names it: login name + DOMAIN. */
	public static final String DOMAIN = "@203.0.113.10";

	@BeforeClass
	public static void startStandIns() throws Exception {
		PayServer.start();
		if (!listening(5222)) {
			prosody("start");
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					prosody("stop");
				} catch (Exception ignored) {
				}
			}));
		}
	}

	/** What Android does and Robolectric leaves to its user: runs XXService for the screens that bind it. */
	private ServiceController<XXService> chatService;

	@Before
	public void provideChatService() throws InterruptedException {
		Thread.sleep(350); // xUtils ignores a click within 300 ms of the last one, the previous test's too
		// each test starts the app afresh: the index's tabs (static fields) go with the old process
		IndexFragmentActivity.f1 = null;
		IndexFragmentActivity.f2 = null;
		IndexFragmentActivity.f3 = null;
		IndexFragmentActivity.f4 = null;
		Application app = RuntimeEnvironment.getApplication();
		chatService = Robolectric.buildService(XXService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XXService.class),
				chatService.get().onBind(new Intent()));
	}

	/** Ends the chat connections, so that Smack stops reconnecting after the test. */
	@After
	public void stopChatService() {
		chatService.destroy();
		for (XMPPTCPConnection peer : peers) {
			try {
				peer.disconnect();
			} catch (Exception ignored) {
			}
		}
	}

	/** The chat service that the screens bind, logged in as the stored user, as IndexFragmentActivity does. */
	public XXService chatLogin() throws Exception {
		XXService service = chatService.get();
		Application app = RuntimeEnvironment.getApplication();
		service.Login(UserStateDao.getIMAccount(app), UserStateDao.getIMPsw(app));
		waitFor(service::isAuthenticated);
		return service;
	}

	private final List<XMPPTCPConnection> peers = new ArrayList<>();

	/** Another chat user beside the app: a plain Smack connection as loginName (an account on Prosody), closed after the test. */
	public XMPPTCPConnection chatPeer(String loginName) throws Exception {
		return chatPeer(loginName, "peer");
	}

	/**
	 * The same with the given resource ("android", the app's own, takes the app's place); it reaches
	 * the chat server where XXService does (res/values/xmpp.xml) and accepts every subscription.
	 */
	public XMPPTCPConnection chatPeer(String loginName, String resource) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectionConfiguration config = new ConnectionConfiguration(app.getString(R.string.xmpp_host),
				Integer.parseInt(app.getString(R.string.xmpp_port)), DOMAIN.substring(1));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPTCPConnection peer = new XMPPTCPConnection(config);
		peers.add(peer);
		peer.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		peer.connect();
		peer.login(loginName, IM_PASSWORD, resource);
		return peer;
	}

	public static String jid(String loginName) {
		return loginName + DOMAIN;
	}

	/** The type of the entry for loginName in the connection's roster, or null. */
	public static RosterPacket.ItemType entry(XMPPTCPConnection c, String loginName) {
		RosterEntry e = c.getRoster().getEntry(jid(loginName));
		return e == null ? null : e.getType();
	}

	/** Makes two chat accounts friends (each subscribed to the other), before the app logs in. */
	public void befriend(String a, String b) throws Exception {
		XMPPTCPConnection ca = chatPeer(a), cb = chatPeer(b);
		ca.getRoster().createEntry(jid(b), b, null);
		cb.getRoster().createEntry(jid(a), a, null);
		waitFor(() -> entry(ca, b) == RosterPacket.ItemType.both && entry(cb, a) == RosterPacket.ItemType.both);
		ca.disconnect();
		cb.disconnect();
	}

	/** A user on the stand-in (login password abc123, phone = account). */
	public static void addUser(String account) {
		PayServer.addUser(account, Md5Utils.encryptH("abc123"), account);
	}

	/** A user on the stand-in and on Prosody (login password abc123, login name = phone). */
	public static void newUser(String loginName) throws Exception {
		newUser(loginName, loginName);
	}

	/** A user on the stand-in, with this phone, and on Prosody. */
	public static void newUser(String loginName, String mobile) throws Exception {
		PayServer.addUser(loginName, Md5Utils.encryptH("abc123"), mobile);
		prosody("register", loginName, IM_PASSWORD);
	}

	/** Logs the user (password abc123) in as LoginActivity does: the app's login call, its answer stored. */
	public static void logIn(String account) throws Exception {
		String md5 = Md5Utils.encryptH("abc123");
		LoginUserBean user = user(answer(back -> RequestData.login(0, account, md5, back)));
		UserStateDao.saveLoginUser(MyApplication._instance, user);
		UserStateDao.setHttpPsw(MyApplication._instance, md5);
		UserStateDao.setPsw(MyApplication._instance, md5);
		UserStateDao.setAccount(MyApplication._instance, user.loginName);
	}

	/** The user in an answer's data. */
	public static LoginUserBean user(String answer) {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(gson.fromJson(answer, ReturnMsg.class).getData()), LoginUserBean.class);
	}

	/** The answer of one of the app's calls (RequestData) made by the test. */
	public static String answer(Consumer<IXutilsBack> call) throws Exception {
		final String[] out = new String[1];
		call.accept(new IXutilsBack() {
			@Override
			public void onXutilsError(int type, String error) {
				out[0] = error;
			}

			@Override
			public void onXutilsSuccess(int type, String string) {
				out[0] = string;
			}
		});
		waitFor(() -> out[0] != null);
		return out[0];
	}

	/** A test's call to the stand-in with name=value pairs. */
	public static String admin(String name, String... pairs) throws Exception {
		StringBuilder sb = new StringBuilder(name).append('?');
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
		}
		return PayServer.admin(sb.toString());
	}

	/** Closes the screens the test left open, as leaving the app does (the index forgets its tabs). */
	@After
	public void closeScreens() {
		ActiivtyUtils.finishAllActivity();
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs stubs/prosody/prosody.sh with the given arguments. */
	public static void prosody(String... args) throws Exception {
		String[] cmd = new String[args.length + 2];
		cmd[0] = "bash";
		cmd[1] = new File("stubs/prosody/prosody.sh").getAbsolutePath();
		System.arraycopy(args, 0, cmd, 2, args.length);
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		assertEquals("prosody.sh " + String.join(" ", args), 0, p.waitFor());
	}

	/** Runs the main looper until the condition holds (background requests included), at most 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Types text into a screen's field. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Clicks a view after xUtils' 300 ms guard against double clicks. */
	public static void click(Activity screen, int id) throws InterruptedException {
		Thread.sleep(350);
		screen.findViewById(id).performClick();
	}

	/** The text of the QR code the view shows. */
	public static String decode(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/** The receivers still registered (the app's receivers register with the application). */
	public static List<BroadcastReceiver> receivers() {
		List<BroadcastReceiver> receivers = new ArrayList<>();
		shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()
				.forEach(w -> receivers.add(w.broadcastReceiver));
		return receivers;
	}

	/**
	 * The texts of the dialogs shown in this test, the last one last (ToastUtil shows its messages as
	 * dialogs, and a progress dialog may follow a message at once).
	 */
	public static String lastDialogText() {
		StringBuilder sb = new StringBuilder();
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			collectTexts(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void collectTexts(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Taps the title bar's back arrow (global_top_left_ibn): it closes the screen as the back key does. */
	public static void tapBackArrow(Activity screen) throws Exception {
		Thread.sleep(350); // xUtils' guard against double clicks
		screen.findViewById(R.id.global_top_left_ibn).performClick();
		assertTrue(screen.isFinishing());
	}

	/** Waits for the screen that the given one starts, checks its class, and opens it. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, started[0]).setup().get();
		System.out.println("screen: " + expected.getSimpleName());
		assertNotNull(activity);
		return activity;
	}
}
