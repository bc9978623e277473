/*
 * Lets a chat peer send the app's user a friend request the way the app does, on top of AppTest's
 * chat helpers.
 */
package org.garnoza.yunzhifu;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Base of the friend jobs' tests: the app's user and the other users, each on the
 * server stand-in and on Prosody; the other users chat through AppTest's chat peers.
 */
public abstract class FriendsAppTest extends AppTest {

	/** A friend request from the peer to loginName, as the app sends it (roster item, subscribe). */
	public static void request(XMPPTCPConnection from, String loginName, String validation) throws Exception {
		RosterPacket item = new RosterPacket();
		item.setType(IQ.Type.SET);
		item.addRosterItem(new RosterPacket.Item(jid(loginName), loginName));
		// nextResultOrThrow blocks until the server answers the roster set and throws on an error
		// reply. The subscribe is therefore sent only after the item is on the sender's roster.
		from.createPacketCollectorAndSend(item).nextResultOrThrow();
		Presence subscribe = new Presence(Presence.Type.subscribe);
		subscribe.setTo(jid(loginName));
		subscribe.setStatus(validation);
		from.sendPacket(subscribe);
	}
}
