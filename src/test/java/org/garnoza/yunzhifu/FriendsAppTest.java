package org.garnoza.yunzhifu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.PayServer;

/**
 * Base of the friend jobs' tests (J50-J53, J13): the app's user and the other users, each on the
 * server stand-in and on Prosody. The other users chat through plain Smack clients of the test's own,
 * which accept every subscription.
 */
public abstract class FriendsAppTest extends AppTest {

	public static final String PASSWORD = "abc123";

	private final List<XMPPTCPConnection> clients = new ArrayList<>();

	@After
	public void closeClients() throws Exception {
		for (XMPPTCPConnection c : clients) {
			if (c.isConnected()) {
				c.disconnect();
			}
		}
	}

	public static String jid(String loginName) {
		return loginName + "@203.0.113.10";
	}

	/** A registered user (login name, phone) with a chat account. */
	public static void user(String loginName, String mobile) throws Exception {
		PayServer.addUser(loginName, Md5Utils.encryptH(PASSWORD), mobile);
		prosody("register", loginName, IM_PASSWORD);
	}

	/** The app logged in as the user, stored the way LoginActivity stores it (set-up done). */
	public static void logIn(String loginName, String mobile) {
		Context ctx = MyApplication._instance;
		LoginUserBean bean = new LoginUserBean();
		bean.loginName = loginName;
		bean.mobile = mobile;
		bean.nickName = loginName;
		bean.questionId = 1;
		bean.payPwd = "YES";
		bean.statusRealname = 2;
		UserStateDao.saveLoginUser(ctx, bean);
		UserStateDao.setHttpPsw(ctx, Md5Utils.encryptH(PASSWORD));
		UserStateDao.setAccount(ctx, loginName);
		UserStateDao.setPsw(ctx, Md5Utils.encryptH(PASSWORD));
	}

	/** Another user's chat client, logged in; it accepts every subscription. */
	public XMPPTCPConnection client(String loginName) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "203.0.113.10");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPTCPConnection c = new XMPPTCPConnection(config);
		clients.add(c);
		c.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		c.connect();
		c.login(loginName, IM_PASSWORD, "test");
		return c;
	}

	/** The type of the entry for loginName in the client's roster, or null. */
	public static RosterPacket.ItemType entry(XMPPTCPConnection c, String loginName) {
		RosterEntry e = c.getRoster().getEntry(jid(loginName));
		return e == null ? null : e.getType();
	}

	/** Makes the app's user and the others friends on Prosody, before the app's chat logs in. */
	public void befriend(String me, XMPPTCPConnection... others) throws Exception {
		XMPPTCPConnection mine = client(me);
		for (XMPPTCPConnection other : others) {
			String name = other.getUser().replaceAll("@.*", "");
			mine.getRoster().createEntry(jid(name), name, null);
			other.getRoster().createEntry(jid(me), me, null);
			waitFor(() -> entry(mine, name) == RosterPacket.ItemType.both
					&& entry(other, me) == RosterPacket.ItemType.both);
		}
		mine.disconnect();
	}

	/** A friend request from the client to loginName, as the app sends it (roster item, subscribe). */
	public static void request(XMPPTCPConnection from, String loginName, String validation) throws Exception {
		RosterPacket item = new RosterPacket();
		item.setType(IQ.Type.SET);
		item.addRosterItem(new RosterPacket.Item(jid(loginName), loginName));
		from.createPacketCollectorAndSend(item).nextResultOrThrow();
		Presence subscribe = new Presence(Presence.Type.subscribe);
		subscribe.setTo(jid(loginName));
		subscribe.setStatus(validation);
		from.sendPacket(subscribe);
	}

	/** The chat service as the screens bind it, logged in as the app's user (as the index does). */
	public static XXService chat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		XXService[] service = new XXService[1];
		app.bindService(new Intent(app, XXService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service[0] = ((XXService.XXBinder) binder).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		waitFor(() -> service[0] != null);
		service[0].Login(UserStateDao.getIMAccount(app), UserStateDao.getIMPsw(app));
		waitFor(service[0]::isAuthenticated);
		return service[0];
	}
}
