package org.garnoza.yunzhifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.garnoza.yunzhifu.im.xmpp.service.XXService;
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
import java.util.concurrent.Callable;

import standin.PayServer;

/**
 * Base of the app's tests: the app runs in Robolectric against the server stand-in and Prosody,
 * both started here once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The chat password every account has, as UserStateDao.getIMPsw gives it. */
	public static final String IM_PASSWORD = "IM_PASSWORD_PLACEHOLDER";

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
	public void provideChatService() {
		Application app = RuntimeEnvironment.getApplication();
		chatService = Robolectric.buildService(XXService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XXService.class),
				chatService.get().onBind(new Intent()));
	}

	/** xUtils ignores a click within 300 ms of the one before, even one of the test before. */
	@Before
	public void pauseAfterTheLastClick() throws InterruptedException {
		Thread.sleep(350);
	}

	/** Ends the chat connection, so that Smack stops reconnecting after the test. */
	@After
	public void stopChatService() {
		chatService.destroy();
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

	/** The texts of the dialog shown last (ToastUtil shows its messages as dialogs). */
	public static String lastDialogText() {
		StringBuilder sb = new StringBuilder();
		collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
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
