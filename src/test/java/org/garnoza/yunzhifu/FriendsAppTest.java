package org.garnoza.yunzhifu;

import android.content.Context;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Base of the friend jobs' tests (J50-J53, J13): the app's user and the other users, each on the
 * server stand-in and on Prosody; the other users chat through AppTest's chat peers.
 */
public abstract class FriendsAppTest extends AppTest {

	public static final String PASSWORD = "abc123";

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

	/** A friend request from the peer to loginName, as the app sends it (roster item, subscribe). */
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
}
