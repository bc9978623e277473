/*
 * Runs the app's XMPP client as a bound Android service that owns one Smack TCP connection. Login
 * connects on a background thread, syncs the roster into RosterProvider and rejoins remembered
 * group rooms. Packet and roster listeners store incoming chats, room messages and friend requests
 * as ChatProvider rows keyed by account, peer jid and packet id. The public send, friend and room
 * methods use the same connection, so they need a prior successful Login. mConnection, mAccount
 * and mJoinedRooms are shared by the caller's thread, the login thread, Smack's listener threads
 * and the single worker thread.
 */
package org.garnoza.yunzhifu.im.xmpp.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.justep.yunpay.R;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.garnoza.yunzhifu.activity.global.LoginConflictActivity;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.im.Audio;
import org.garnoza.yunzhifu.bean.im.MucRoom;
import org.garnoza.yunzhifu.bean.im.MyMessage;
import org.garnoza.yunzhifu.bean.im.Vidio;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.db.RosterProvider;
import org.garnoza.yunzhifu.imp.broadcast.FriendRequestsAgreeReceiver;
import org.garnoza.yunzhifu.imp.broadcast.RecentChatReceiver;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.ConnectivityUtil;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.xmlpull.v1.XmlPullParser;
import org.xutils.http.RequestParams;

/**
 * xmpp聊天服务：登录，好友（通讯录），单聊，群聊，图片、语音、视频的上传和发送。
 * 收到的消息、好友请求和通讯录变化存入 ChatProvider / RosterProvider，并在通知栏提示。
 * 连接的地址在 res/values/xmpp.xml（xmpp_host、xmpp_port），jid的域名是 203.0.113.10。
 */
public class XXService extends BaseService {

	/** xmpp的域名 */
	private static final String SERVER_NAME = "203.0.113.10";
	/** 群聊服务 */
	private static final String CONFERENCE_SERVER = "conference." + SERVER_NAME;
	/**
	 * Resource part of the full jid passed to login, so this client's session is the "android"
	 * resource of the account.
	 */
	private static final String RESOURCE = "android";

	/** 连接状态：已连接、连接中、已断开 */
	private static final int CONNECTED = 0;
	/**
	 * These codes reach IConnectionStatusCallback.connectionStatusChanged through
	 * postConnectionStatus. DISCONNECTED comes with the failure message or with "conflict".
	 */
	private static final int CONNECTING = 1;
	private static final int DISCONNECTED = -1;

	/** 聊天库：好友请求、普通消息 */
	private static final int SUBSCRIPTION_REQUEST = 3;
	/**
	 * Value stored in the "subscription" column for ordinary messages. hasRequest looks only for
	 * rows holding SUBSCRIPTION_REQUEST.
	 */
	private static final int SUBSCRIPTION_NORMAL = 4;
	/** 聊天库：单聊、群聊；也是发送图片语音视频时的chatType */
	private static final int EVENT_CHAT = 4;
	/**
	 * Stored in the "eventtype" column. eventType maps every chatType other than 100 to
	 * EVENT_CHAT. It shares the value 4 with SUBSCRIPTION_NORMAL, but the two go into different
	 * columns.
	 */
	private static final int EVENT_MUC = 100;

	/** 拉黑列表（XEP-0191） */
	private static final String BLOCKING_NAMESPACE = "urn:xmpp:blocking";

	static {
		// Registered once when the class loads, before any connection exists. A reply IQ whose
		// child is <blocklist> in this namespace is then parsed into a BlockList, and
		// inPrivacyList depends on that.
		ProviderManager.addIQProvider("blocklist", BLOCKING_NAMESPACE, new BlockListProvider());
	}

	/** 网络是否可用 */
	public boolean isNetting;

	/**
	 * Returns the service object itself, so bound clients call its public methods directly.
	 */
	private final IBinder mBinder = new XXBinder();
	/**
	 * Main-looper handler. Status callbacks, toasts and the conflict activity are posted through
	 * it from the login, Smack and worker threads.
	 */
	private Handler mMainHandler;
	/** 处理收到的好友请求（要等通讯录，不能占着smack的监听线程） */
	private ExecutorService mWorker;
	/**
	 * Replaced by Login and set to null by a failed login and by onDestroy. Readers first copy it
	 * into a local so it cannot change between the check and the use.
	 */
	private XMPPTCPConnection mConnection;
	private IConnectionStatusCallback mConnectionStatusCallback;
	/** 当前登录的账号（jid）和密码 */
	private String mAccount;
	private String mPassword;
	/**
	 * Set to true only inside synchronized(this) in Login, and cleared in the login thread's
	 * finally block.
	 */
	private boolean mIsLogging;
	/** 正在打开的聊天界面的jid，这个人的消息不在通知栏提示 */
	private String mChatPartner;
	/** 加入的群：群jid -> 群 */
	private final Map<String, MultiUserChat> mJoinedRooms = new HashMap<String, MultiUserChat>();
	/** 通知栏里提示过的好友请求 */
	private final Set<String> mRequestNotified = new HashSet<String>();
	private final Gson gson = new Gson();

	/**
	 * Binder handed out by onBind. getService gives the caller this same instance.
	 */
	public class XXBinder extends Binder {
		public XXService getService() {
			return XXService.this;
		}
	}

	/** 网络变化：恢复网络后重新登录 */
	private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Keeps isNetting current on every connectivity change. It logs in again only if an
			// earlier Login set mAccount and the connection is not authenticated. Login itself
			// returns early while another login is running.
			isNetting = ConnectivityUtil.isOnline(context);
			if (isNetting && mAccount != null && !isAuthenticated()) {
				Login(mAccount, mPassword);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Handler bound to the main looper, so posted runnables run on the UI thread whichever
		// thread posts them.
		mMainHandler = new Handler(Looper.getMainLooper());
		// One worker thread, so subscribe handling, room rejoins after reconnect and the final
		// close run one at a time, in the order they were queued.
		mWorker = Executors.newSingleThreadExecutor();
		isNetting = ConnectivityUtil.isOnline(this);
		registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A bind intent whose data is a jid marks that chat as open, which suppresses
		// notifications from that peer.
		setChatPartner(intent);
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		setChatPartner(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Clears the open chat only when the unbinding intent names the same jid
		// (case-insensitive), so unbinding another screen keeps the current partner.
		String jid = intent.getDataString();
		if (jid != null && jid.equalsIgnoreCase(mChatPartner)) {
			mChatPartner = null;
		}
		// 再绑定时走onRebind，以便记下聊天对象
		return true;
	}

	private void setChatPartner(Intent intent) {
		// Intents without data leave the current partner unchanged. Otherwise the jid is reduced
		// to its bare form before it is stored and its notification and counter are reset.
		String jid = intent.getDataString();
		if (jid != null) {
			mChatPartner = XMPPHelper.getJabberID(jid);
			clearNotification(mChatPartner);
			resetNotificationCounter(mChatPartner);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetworkReceiver);
		// Nulls the field before closing, so isAuthenticated and the listeners already see no
		// connection. The close is queued behind any pending worker task.
		final XMPPTCPConnection connection = mConnection;
		mConnection = null;
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				closeConnection(connection);
			}
		});
		// shutdown lets already queued tasks, including the close, finish but accepts no new ones.
		// Any later mWorker.execute throws RejectedExecutionException.
		mWorker.shutdown();
	}

	// ------------------------------------------------------------------
	// 连接
	// ------------------------------------------------------------------

	/**
	 * 登录（在后台线程连接）；已用这个账号登录时什么也不做，换账号时先断开原来的
	 */
	public void Login(final String account, final String password) {
		// Check and set happen under one lock, so two concurrent calls cannot both start a login.
		// Calling again with the authenticated account (case-insensitive) is a no-op. A different
		// account goes on and replaces the connection.
		synchronized (this) {
			if (mIsLogging || (isAuthenticated() && account.equalsIgnoreCase(mAccount))) {
				return;
			}
			mIsLogging = true;
		}
		mAccount = account;
		mPassword = password;
		// CONNECTING is posted before the thread starts, so the UI shows progress at once.
		postConnectionStatus(CONNECTING, "");
		new Thread("XXService-login") {
			@Override
			public void run() {
				// Closing the old connection fires its connectionClosed callback, so the UI may
				// get DISCONNECTED after CONNECTING before the new login finishes.
				XMPPTCPConnection old = mConnection;
				mConnection = null;
				closeConnection(old);
				XMPPTCPConnection connection = null;
				try {
					ConnectionConfiguration config = new ConnectionConfiguration(getString(R.string.xmpp_host),
							Integer.parseInt(getString(R.string.xmpp_port)), SERVER_NAME);
					config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
					// 好友请求由用户决定是否同意
					Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
					connection = new XMPPTCPConnection(config);
					connection.addConnectionListener(mConnectionListener);
					// Listeners are attached before connect, so messages and requests the server
					// delivers right after login are not lost.
					connection.addPacketListener(mChatListener, new MessageTypeFilter(Message.Type.chat));
					connection.addPacketListener(mPresenceListener, new PacketTypeFilter(Presence.class));
					// Published before connect, so receiveSubscribe and the roster listener can
					// use it while the login is still running.
					mConnection = connection;
					connection.connect();
					// The server expects the local part of the account jid as the user name. For
					// "u1@host", "u1" is sent.
					connection.login(XMPPHelper.splitJidAndServer(account), password, RESOURCE);
					Roster roster = connection.getRoster();
					// The roster is synced before the listener is attached, so the initial load is
					// stored once here and not again through entriesAdded. The rooms remembered
					// from the previous connection are then rejoined, which needs the connection
					// to be authenticated.
					syncRoster(roster);
					roster.addRosterListener(mRosterListener);
					rejoinRooms();
					postConnectionStatus(CONNECTED, "");
				} catch (Exception e) {
					// Any failure (connect, login, roster or room) drops and closes the new
					// connection and reports the exception message, which may be null.
					mConnection = null;
					closeConnection(connection);
					postConnectionStatus(DISCONNECTED, e.getMessage());
				} finally {
					// Always cleared, so a later Login or a network change can try again.
					mIsLogging = false;
				}
			}
		}.start();
	}

	/**
	 * 是否已登录xmpp服务器
	 */
	public boolean isAuthenticated() {
		// Local copy, because the login thread or onDestroy may null the field between the null
		// check and the call.
		XMPPTCPConnection connection = mConnection;
		return connection != null && connection.isAuthenticated();
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback callback) {
		mConnectionStatusCallback = callback;
	}

	public void unRegisterConnectionStatusCallback() {
		mConnectionStatusCallback = null;
	}

	/**
	 * The callback is read when the runnable runs on the main thread, so a callback unregistered
	 * before then gets nothing.
	 */
	private void postConnectionStatus(final int connectedState, final String reason) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mConnectionStatusCallback != null) {
					mConnectionStatusCallback.connectionStatusChanged(connectedState, reason);
				}
			}
		});
	}

	/**
	 * Accepts null and skips connections that are not connected. A disconnect failure is only
	 * printed.
	 */
	private static void closeConnection(XMPPTCPConnection connection) {
		if (connection != null && connection.isConnected()) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One instance is attached to every connection Login creates. An old connection closed by a
	 * new login therefore also posts DISCONNECTED.
	 */
	private final ConnectionListener mConnectionListener = new ConnectionListener() {
		@Override
		public void connected(XMPPConnection connection) {
		}

		@Override
		public void authenticated(XMPPConnection connection) {
		}

		@Override
		public void connectionClosed() {
			postConnectionStatus(DISCONNECTED, "");
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			// A stream error with code "conflict" means the server ended this session because the
			// account logged in again elsewhere.
			if (e instanceof XMPPException.StreamErrorException
					&& "conflict".equals(((XMPPException.StreamErrorException) e).getStreamError().getCode())) {
				// 同一账号在别处登录
				postConnectionStatus(DISCONNECTED, "conflict");
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Started from the service context, so FLAG_ACTIVITY_NEW_TASK is needed.
						// All open activities are finished after the conflict screen is launched.
						Intent intent = new Intent(XXService.this, LoginConflictActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						ActiivtyUtils.finishAllActivity();
					}
				});
				// Returning here stops the generic message from being posted as a second status.
				return;
			}
			postConnectionStatus(DISCONNECTED, e.getMessage());
		}

		@Override
		public void reconnectingIn(int seconds) {
			postConnectionStatus(CONNECTING, "");
		}

		@Override
		public void reconnectionSuccessful() {
			// Room rejoin goes to the worker, so CONNECTED is posted at once and does not wait for
			// the rooms to be joined.
			mWorker.execute(new Runnable() {
				@Override
				public void run() {
					rejoinRooms();
				}
			});
			postConnectionStatus(CONNECTED, "");
		}

		@Override
		public void reconnectionFailed(Exception e) {
			postConnectionStatus(DISCONNECTED, e.getMessage());
		}
	};

	// ------------------------------------------------------------------
	// 收到的消息
	// ------------------------------------------------------------------

	private final PacketListener mChatListener = new PacketListener() {
		// Only "chat" type messages reach this listener, because of the filter added in Login.
		// Group messages come through MucMessageListener.
		@Override
		public void processPacket(Packet packet) {
			Message message = (Message) packet;
			// Bare jid of the sender, so every resource of one peer maps to the same chat.
			String from = XMPPHelper.getJabberID(message.getFrom());
			// Notifies only when the message was newly stored and its sender is not the open chat
			// partner. A repeated packet id or a message without a body produces no notification.
			if (saveReceivedMessage(from, message, 0, EVENT_CHAT) && !from.equalsIgnoreCase(mChatPartner)) {
				notifyClient(from, XMPPHelper.splitJidAndServer(from),
						summary(message.getBodyType(), message.getBody()), true);
			}
		}
	};

	/**
	 * 群里的消息（包括自己发的回显，以及加入时的历史消息）
	 */
	private class MucMessageListener implements PacketListener {
		private final String roomJid;

		/**
		 * One listener per room, created when the room object is made, so each stored row gets the
		 * room's bare jid rather than the occupant's.
		 */
		MucMessageListener(String roomJid) {
			this.roomJid = roomJid;
		}

		@Override
		public void processPacket(Packet packet) {
			Message message = (Message) packet;
			// An occupant's address is room@service/nick, so the resource is the sender's room
			// nickname. A nick equal to myNick marks the server's echo of our own message.
			String nick = StringUtils.parseResource(message.getFrom());
			// The echo usually finds its row already stored by saveSentMessage under the same room
			// jid and packet id, so hasMessage skips it. Room messages are stored without a
			// notification.
			saveReceivedMessage(roomJid, message, myNick().equals(nick) ? 1 : 0, EVENT_MUC);
		}
	}

	/**
	 * 存一条收到的消息；已存过的跳过（红包则更新它的状态）。新存入时返回true
	 */
	private boolean saveReceivedMessage(String jid, Message message, int fromMe, int eventtype) {
		String body = message.getBody();
		// Messages without a body, such as state-only packets, are not stored.
		if (body == null) {
			return false;
		}
		// A message without an id gets a fresh one, so it can never match an earlier row.
		String pid = message.getPacketID() != null ? message.getPacketID() : Packet.nextID();
		Message.Body.Type type = message.getBodyType();
		// A duplicate is matched on peer, packet id and account. A resent envelope with the same
		// id updates the stored body, for example a red packet's new status. Other duplicates are
		// ignored.
		if (hasMessage(jid, pid)) {
			if (type == Message.Body.Type.envelope) {
				DBUtil.updateChatMessageToDB(jid, body, pid);
			}
			return false;
		}
		// fromMe fills both from_me and read, so own echoes are read and others unread.
		// messageremind is 1 only for messages from others.
		addChatMessageToDB(fromMe, jid, body, fromMe, sentTime(message), pid, type, SUBSCRIPTION_NORMAL,
				eventtype, 1, fromMe == 1 ? 0 : 1);
		// Tells the recent-chat list to reload after each newly stored message.
		RecentChatReceiver.sendBroadCastAction(this);
		return true;
	}

	/**
	 * 发送时间：离线消息和群历史消息带着延迟信息，否则为现在
	 */
	private static long sentTime(Message message) {
		// Prefers the XEP-0203 delay element and falls back to the legacy XEP-0091 one. Offline
		// and room-history messages therefore keep their original send time.
		PacketExtension delay = message.getExtension("delay", "urn:xmpp:delay");
		if (delay == null) {
			delay = message.getExtension("x", "jabber:x:delay");
		}
		// Without a stamp the arrival time is used instead.
		if (delay instanceof DelayInformation && ((DelayInformation) delay).getStamp() != null) {
			return ((DelayInformation) delay).getStamp().getTime();
		}
		return System.currentTimeMillis();
	}

	/**
	 * 通知栏里显示的内容
	 */
	private static String summary(Message.Body.Type type, String body) {
		// Media and envelope bodies hold JSON or paths, so the notification shows a fixed label.
		// Text bodies are shown as they are.
		if (type == Message.Body.Type.img) {
			return "[图片]";
		} else if (type == Message.Body.Type.aud) {
			return "[语音]";
		} else if (type == Message.Body.Type.vidio) {
			return "[视频]";
		} else if (type == Message.Body.Type.envelope) {
			return "[红包]";
		}
		return body;
	}

	private boolean hasMessage(String jid, String pid) {
		// Duplicate check for one peer, one packet id and the current account only.
		return DBUtil.hasChats(this, "jid = ? AND pid = ? AND myid = ?", new String[] { jid, pid, mAccount });
	}

	/**
	 * 存一条消息
	 */
	private void addChatMessageToDB(int direction, String jid, String message, int read, long ts, String pid,
			Message.Body.Type type, int isSubscription, int eventtype, int isShowRecent, int messageRemind) {
		// The bare jid and the previous message time are read before the insert, so the comparison
		// uses the last existing row.
		jid = XMPPHelper.getJabberID(jid);
		long lasttime = DBUtil.getLastOneTime(this, jid, mAccount);
		ContentValues values = new ContentValues();
		values.put("from_me", direction);
		values.put("jid", jid);
		values.put("message", message);
		values.put("read", read);
		values.put("date", ts);
		values.put("pid", pid);
		values.put("myid", mAccount);
		// A null body type is stored as text.
		values.put("media", (type != null ? type : Message.Body.Type.text).toString());
		values.put("subscription", isSubscription);
		values.put("eventtype", eventtype);
		values.put("isshowrecent", isShowRecent);
		values.put("messageremind", messageRemind);
		// The time header shows for the first message, or when more than 300000 ms passed. Last
		// 1000000 and new 1300001: gap 300001, so 1. New 1300000: gap 300000, so 0.
		values.put("isshowtime", lasttime == 0 || ts - lasttime > 5 * 60 * 1000 ? 1 : 0);
		values.put("jsonid", "0");
		values.put("reciept", 1);
		getContentResolver().insert(ChatProvider.CONTENT_URI, values);
	}

	// ------------------------------------------------------------------
	// 好友
	// ------------------------------------------------------------------

	private final PacketListener mPresenceListener = new PacketListener() {
		// Only subscribe presences are handled. The work goes to the worker, in arrival order,
		// because receiveSubscribe reads the roster and the database and sends presence.
		@Override
		public void processPacket(Packet packet) {
			final Presence presence = (Presence) packet;
			if (presence.getType() == Presence.Type.subscribe) {
				mWorker.execute(new Runnable() {
					@Override
					public void run() {
						receiveSubscribe(presence);
					}
				});
			}
		}
	};

	/**
	 * 收到加好友的请求：自己先加的对方时直接同意，否则存为好友请求并提示
	 */
	private void receiveSubscribe(Presence presence) {
		// A request that arrives after the connection was dropped is discarded.
		XMPPTCPConnection connection = mConnection;
		if (connection == null) {
			return;
		}
		String from = XMPPHelper.getJabberID(presence.getFrom());
		RosterEntry entry = connection.getRoster().getEntry(from);
		// When we already subscribe to them (to or both), or our own request to them is pending,
		// the request is accepted at once. For example, after we called addFriendsInviteItem their
		// subscribe is answered with subscribed and no request row is stored.
		if (entry != null && (entry.getType() == RosterPacket.ItemType.to || entry.getType() == RosterPacket.ItemType.both
				|| entry.getStatus() == RosterPacket.ItemStatus.SUBSCRIPTION_PENDING)) {
			sendPresence(Presence.Type.subscribed, from);
			return;
		}
		// 没处理的请求，服务器在每次登录时会再发，只记一次
		if (hasRequest(from)) {
			return;
		}
		// Uses the sender's presence status as the greeting text, or a default string when it is
		// empty.
		String validation = TextUtils.isEmpty(presence.getStatus())
				? getString(R.string.global_add_friend_validation) : presence.getStatus();
		// A roster row of type "none" is created only if none exists. updateType is false, so an
		// existing row keeps its type.
		saveRosterItem(from, null, RosterPacket.ItemType.none.toString(), false);
		// 请求在好友标签和新朋友一行都提示；看过好友请求页后才出现在消息页
		addChatMessageToDB(0, from, validation, 1, System.currentTimeMillis(),
				presence.getPacketID() != null ? presence.getPacketID() : Packet.nextID(), Message.Body.Type.text,
				SUBSCRIPTION_REQUEST, EVENT_CHAT, 0, 2);
		// Remembers which jids got a request notification, so remindrequest can clear it once the
		// request is handled.
		synchronized (mRequestNotified) {
			mRequestNotified.add(from);
		}
		notifyClient(from, XMPPHelper.splitJidAndServer(from), validation, true);
		remindrequest();
	}

	/**
	 * True when any request row exists for this peer under the current account, read or not.
	 */
	private boolean hasRequest(String jid) {
		return DBUtil.hasChats(this, "jid = ? AND myid = ? AND subscription = ?",
				new String[] { jid, mAccount, String.valueOf(SUBSCRIPTION_REQUEST) });
	}

	/**
	 * Uses the current field directly. Any failure, including a missing connection, is printed and
	 * swallowed.
	 */
	private void sendPresence(Presence.Type type, String to) {
		try {
			Presence presence = new Presence(type);
			presence.setTo(to);
			mConnection.sendPacket(presence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final RosterListener mRosterListener = new RosterListener() {
		@Override
		public void entriesAdded(Collection<String> addresses) {
			// New entries are stored the same way as updates.
			entriesUpdated(addresses);
		}

		@Override
		public void entriesUpdated(Collection<String> addresses) {
			// The connection is read once per batch. Every address gets a broadcast even when its
			// entry has already gone from the roster.
			XMPPTCPConnection connection = mConnection;
			if (connection == null) {
				return;
			}
			for (String address : addresses) {
				RosterEntry entry = connection.getRoster().getEntry(address);
				if (entry != null) {
					// updateType true, so the server's subscription type and name overwrite the
					// local row.
					saveRosterItem(address, entry.getName(), entry.getType().toString(), true);
				}
				rosterChanged(address);
			}
		}

		@Override
		public void entriesDeleted(Collection<String> addresses) {
			for (String address : addresses) {
				// Only the roster row for this account is deleted. Chat and request rows for the
				// peer stay.
				getContentResolver().delete(RosterProvider.CONTENT_URI, "jid = ? AND myid = ?",
						new String[] { XMPPHelper.getJabberID(address), mAccount });
				rosterChanged(address);
			}
		}

		// Online status is not tracked.
		@Override
		public void presenceChanged(Presence presence) {
		}
	};

	/**
	 * 好友关系变了（同意、删除、拉黑）：告诉好友请求页和资料页
	 */
	private void rosterChanged(String address) {
		// The bare jid is broadcast under "id" so receivers can match it against the peer they
		// show.
		Intent intent = new Intent();
		intent.putExtra("id", XMPPHelper.getJabberID(address));
		FriendRequestsAgreeReceiver.sendBroadCastAction(this, intent);
	}

	/**
	 * 登录后：服务器的通讯录存入本地，登录前已被删掉的好友从本地删掉
	 */
	private void syncRoster(Roster roster) {
		// Collects the bare jids on the server while storing each entry. These decide which local
		// rows to keep.
		Set<String> jids = new HashSet<String>();
		for (RosterEntry entry : roster.getEntries()) {
			String jid = XMPPHelper.getJabberID(entry.getUser());
			jids.add(jid);
			saveRosterItem(jid, entry.getName(), entry.getType().toString(), true);
		}
		// Rows of type "none" are pending friend requests that are not on the server roster, so
		// the query leaves them out and they are not deleted.
		Cursor cursor = getContentResolver().query(RosterProvider.CONTENT_URI, new String[] { "jid" },
				"myid = ? AND rostertype != ?", new String[] { mAccount, RosterPacket.ItemType.none.toString() },
				null);
		if (cursor != null) {
			List<String> gone = new ArrayList<String>();
			// Stale jids are collected first and deleted after the cursor closes. Local {a, b, c}
			// and server {a, b} delete only c.
			while (cursor.moveToNext()) {
				if (!jids.contains(cursor.getString(0))) {
					gone.add(cursor.getString(0));
				}
			}
			cursor.close();
			for (String jid : gone) {
				getContentResolver().delete(RosterProvider.CONTENT_URI, "jid = ? AND myid = ?",
						new String[] { jid, mAccount });
			}
		}
	}

	/**
	 * 存一个联系人；新联系人向服务器取头像和昵称
	 *
	 * @param alias      备注名（通讯录里的名字），null为不改；名字就是jid本身时不算备注
	 * @param updateType 已有的联系人是否改成这个订阅状态
	 */
	private void saveRosterItem(String jid, String alias, String rosterType, boolean updateType) {
		jid = XMPPHelper.getJabberID(jid);
		// A name equal to the full jid or to its local part is stored as an empty alias. For
		// "u1@host", both "u1@host" and "u1" become "".
		if (alias != null && (alias.equalsIgnoreCase(jid) || alias.equalsIgnoreCase(XMPPHelper.splitJidAndServer(jid)))) {
			alias = "";
		}
		ContentValues values = new ContentValues();
		if (alias != null) {
			values.put("alias", alias);
		}
		if (updateType) {
			values.put("rostertype", rosterType);
		}
		// The update runs only when there is something to set. If it changes a row for this
		// account, nothing is inserted.
		if (values.size() > 0 && getContentResolver().update(RosterProvider.CONTENT_URI, values,
				"jid = ? AND myid = ?", new String[] { jid, mAccount }) > 0) {
			return;
		}
		// Also covers the case where nothing was updated because no values were set, so an
		// existing contact is not inserted twice.
		if (DBUtil.getRoster(this, jid) != null) {
			return;
		}
		values.put("jid", jid);
		values.put("myid", mAccount);
		values.put("rostertype", rosterType);
		// The local part of the jid is the default nickname and user id until loadUserInfo
		// replaces them.
		values.put("nickname", XMPPHelper.splitJidAndServer(jid));
		values.put("user_id", XMPPHelper.splitJidAndServer(jid));
		getContentResolver().insert(RosterProvider.CONTENT_URI, values);
		loadUserInfo(jid);
	}

	/**
	 * 向服务器取联系人的头像和昵称，存入通讯录
	 */
	private void loadUserInfo(final String jid) {
		// The account is captured now, so a reply arriving after a switch still writes to the row
		// that was inserted.
		final String myId = mAccount;
		RequestData.listHeadPic(0, XMPPHelper.splitJidAndServer(jid), new IXutilsBack() {
			@Override
			public void onXutilsError(int type, String error) {
			}

			@Override
			public void onXutilsSuccess(int type, String json) {
				ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
				// Only a reply whose flag is "1" is applied. Error replies are ignored and the
				// defaults stay.
				if (rtnMsg == null || !"1".equals(rtnMsg.is())) {
					return;
				}
				// data is serialized to JSON again and read as an array of users. Only the first
				// user is used.
				LoginUserBean[] users = gson.fromJson(gson.toJson(rtnMsg.getData()), LoginUserBean[].class);
				if (users == null || users.length == 0) {
					return;
				}
				ContentValues values = new ContentValues();
				values.put("photo", users[0].getHeadPic());
				// The nickname is replaced only when the server has one, so the local-part default
				// is not blanked.
				if (!TextUtils.isEmpty(users[0].getNickName())) {
					values.put("nickname", users[0].getNickName());
				}
				getContentResolver().update(RosterProvider.CONTENT_URI, values, "jid = ? AND myid = ?",
						new String[] { jid, myId });
			}
		});
	}

	/**
	 * 加好友：加入通讯录，并发出带验证信息的请求
	 */
	public boolean addFriendsInviteItem(String jid, String nickName, String group, String validation) {
		// Blocks the calling thread on network round trips.
		XMPPTCPConnection connection = mConnection;
		if (!isAuthenticated()) {
			return false;
		}
		jid = XMPPHelper.getJabberID(jid);
		try {
			RosterPacket rosterPacket = new RosterPacket();
			rosterPacket.setType(IQ.Type.SET);
			RosterPacket.Item item = new RosterPacket.Item(jid, nickName);
			if (!TextUtils.isEmpty(group)) {
				item.addGroupName(group);
			}
			rosterPacket.addRosterItem(item);
			// The roster item is set and the server's result awaited. A failure or timeout throws,
			// returns false and sends no request.
			connection.createPacketCollectorAndSend(rosterPacket).nextResultOrThrow();
			Presence subscribe = new Presence(Presence.Type.subscribe);
			subscribe.setTo(jid);
			// The greeting goes in the presence status. The other side shows it through
			// receiveSubscribe.
			subscribe.setStatus(validation);
			connection.sendPacket(subscribe);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除好友（拉黑也是删除）
	 */
	public boolean removeRosterItem(String jid) {
		// Returns false when not logged in, when the jid is not in the server roster or when
		// removal fails. A successful removal reaches entriesDeleted, which deletes the local row.
		XMPPTCPConnection connection = mConnection;
		if (!isAuthenticated()) {
			return false;
		}
		try {
			Roster roster = connection.getRoster();
			RosterEntry entry = roster.getEntry(XMPPHelper.getJabberID(jid));
			if (entry == null) {
				return false;
			}
			roster.removeEntry(entry);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 修改备注名
	 */
	public void renameRosterItem(String jid, String alias) {
		// setName pushes the new name to the server. The roster push returns through
		// entriesUpdated, which stores the alias.
		XMPPTCPConnection connection = mConnection;
		if (!isAuthenticated()) {
			return;
		}
		RosterEntry entry = connection.getRoster().getEntry(XMPPHelper.getJabberID(jid));
		if (entry != null) {
			try {
				entry.setName(alias);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 同意好友请求：同意对方，并加对方为好友
	 */
	public void agreedTo(String jid) {
		// Accepts their subscription first. We subscribe back only when we do not already: no
		// entry, "none" or "from". "to" and "both" need nothing more.
		XMPPTCPConnection connection = mConnection;
		if (!isAuthenticated()) {
			return;
		}
		jid = XMPPHelper.getJabberID(jid);
		sendPresence(Presence.Type.subscribed, jid);
		try {
			RosterEntry entry = connection.getRoster().getEntry(jid);
			if (entry == null || entry.getType() == RosterPacket.ItemType.none
					|| entry.getType() == RosterPacket.ItemType.from) {
				// The new entry is named with the local alias, or the jid's local part when there
				// is none.
				String name = DBUtil.getAlias(this, jid);
				connection.getRoster().createEntry(jid, TextUtils.isEmpty(name) ? XMPPHelper.splitJidAndServer(jid) : name,
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拒绝好友请求
	 */
	public void refusedTo(String jid) {
		if (!isAuthenticated()) {
			return;
		}
		// Sends unsubscribed only. Local request rows are left to the caller.
		sendPresence(Presence.Type.unsubscribed, XMPPHelper.getJabberID(jid));
	}

	/**
	 * 刷新好友请求的提示：广播未处理的请求数，已处理的请求从通知栏清掉
	 */
	public void remindrequest() {
		DBUtil.getCountUnreadInvite(this, SUBSCRIPTION_REQUEST);
		// Walks with an explicit iterator so handled jids can be removed during the loop. A jid
		// with no remaining request rows has its notification and counter reset.
		synchronized (mRequestNotified) {
			for (Iterator<String> it = mRequestNotified.iterator(); it.hasNext();) {
				String jid = it.next();
				if (!hasRequest(jid)) {
					clearNotification(jid);
					resetNotificationCounter(jid);
					it.remove();
				}
			}
		}
	}

	/**
	 * 是否在拉黑列表里（XEP-0191）
	 */
	public boolean inPrivacyList(String jid) {
		// Queries the server's block list on every call and blocks until the reply or a timeout.
		XMPPTCPConnection connection = mConnection;
		if (!isAuthenticated()) {
			return false;
		}
		try {
			Packet reply = connection.createPacketCollectorAndSend(new BlockList()).nextResultOrThrow();
			// Compares bare jids. A reply that was not parsed as BlockList counts as not blocked.
			return reply instanceof BlockList && ((BlockList) reply).jids.contains(XMPPHelper.getJabberID(jid));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 拉黑列表的查询和结果
	 */
	private static class BlockList extends IQ {
		/**
		 * Empty in the outgoing query and filled by BlockListProvider from the reply.
		 */
		final List<String> jids = new ArrayList<String>();

		@Override
		public CharSequence getChildElementXML() {
			// An IQ without a set type is a get, so this is the block-list request itself.
			return "<blocklist xmlns='" + BLOCKING_NAMESPACE + "'/>";
		}
	}

	private static class BlockListProvider implements IQProvider {
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			BlockList blockList = new BlockList();
			// Reads events until the closing blocklist tag. Each item's jid attribute is added as
			// a bare jid.
			int event = parser.next();
			while (!(event == XmlPullParser.END_TAG && "blocklist".equals(parser.getName()))) {
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					blockList.jids.add(XMPPHelper.getJabberID(parser.getAttributeValue(null, "jid")));
				}
				event = parser.next();
			}
			return blockList;
		}
	}

	// ------------------------------------------------------------------
	// 发送
	// ------------------------------------------------------------------

	/** 自己在群里的昵称：登录名 */
	private String myNick() {
		// The room nickname is the local part of the account. The same value detects our own
		// echoes in MucMessageListener.
		return XMPPHelper.splitJidAndServer(mAccount);
	}

	/**
	 * 群聊的消息内容带上发送人（jid、昵称、头像），单聊直接是内容
	 */
	private String content(int chatType, String msg) {
		// Only room messages are wrapped as MyMessage JSON (account, text, nickname and head
		// picture), so room members can show who sent them.
		if (chatType != EVENT_MUC) {
			return msg;
		}
		return gson.toJson(new MyMessage(mAccount, msg, UserStateDao.getNickName(this),
				UserStateDao.getHeadPic(this)));
	}

	/**
	 * Any chatType other than EVENT_MUC is treated as a one-to-one chat.
	 */
	private static int eventType(int chatType) {
		return chatType == EVENT_MUC ? EVENT_MUC : EVENT_CHAT;
	}

	/**
	 * 自己发出的消息存入库（同一id的红包已存在时只更新内容）
	 */
	private void saveSentMessage(String toJid, String message, Message.Body.Type type, String pid, int chatType) {
		// A row for this peer and id already exists when the same red packet id is sent again.
		// Only its body is replaced then.
		if (hasMessage(XMPPHelper.getJabberID(toJid), pid)) {
			DBUtil.updateChatMessageToDB(toJid, message, pid);
			return;
		}
		// Own messages are stored as from_me and read, with messageremind 0.
		addChatMessageToDB(1, toJid, message, 1, System.currentTimeMillis(), pid, type, SUBSCRIPTION_NORMAL,
				eventType(chatType), 1, 0);
	}

	private void send(String toJid, String body, Message.Body.Type type, String pid, int chatType) {
		try {
			// Room messages join the room first, or reuse the joined one. If joining fails, a
			// toast is shown and nothing is sent.
			if (chatType == EVENT_MUC) {
				MultiUserChat muc = joinMuc(toJid);
				if (muc == null) {
					showToast("消息发送失败，请检查网络");
					return;
				}
				Message message = muc.createMessage();
				// The stored row's id is reused, so the room echo and later envelope updates match
				// the same row.
				message.setPacketID(pid);
				message.setBody(body, type);
				muc.sendMessage(message);
			} else {
				Message message = new Message(XMPPHelper.getJabberID(toJid), Message.Type.chat);
				message.setPacketID(pid);
				message.setBody(body, type);
				mConnection.sendPacket(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("消息发送失败，请检查网络");
		}
	}

	/**
	 * Posted to the main thread because sends may run on upload callbacks or the caller's thread.
	 */
	private void showToast(final String text) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(XXService.this, text);
			}
		});
	}

	public void sendMessage(String toJid, String text, Message.Body.Type type) {
		// The row is stored before sending, so the chat shows the message at once. A failed send
		// only shows a toast and keeps the row.
		String pid = Packet.nextID();
		saveSentMessage(toJid, text, type, pid, EVENT_CHAT);
		send(toJid, text, type, pid, EVENT_CHAT);
	}

	/**
	 * 发红包：消息id就是红包id，领取后以同一id再发一次更新状态
	 */
	public void sendMessageWithId(String toJid, String json, Message.Body.Type type, String packedId) {
		// The caller's id is both the packet id and the row key, so sending again with it updates
		// the same row.
		saveSentMessage(toJid, json, type, packedId, EVENT_CHAT);
		send(toJid, json, type, packedId, EVENT_CHAT);
	}

	public void sendMessageMuc(String roomJid, String text, Message.Body.Type type) {
		String pid = Packet.nextID();
		// The wrapped JSON is both stored and sent, so the sender's row has the same format as the
		// members' rows.
		String body = content(EVENT_MUC, text);
		saveSentMessage(roomJid, body, type, pid, EVENT_MUC);
		send(roomJid, body, type, pid, EVENT_MUC);
	}

	public void sendMessageWithIdMuc(String roomJid, String json, Message.Body.Type type, String packedId) {
		String body = content(EVENT_MUC, json);
		saveSentMessage(roomJid, body, type, packedId, EVENT_MUC);
		send(roomJid, body, type, packedId, EVENT_MUC);
	}

	/**
	 * 上传结果
	 */
	private interface UploadBack {
		void onUploaded(String savePath);

		void onFailed();
	}

	/**
	 * 把文件传到服务器，得到它在服务器上的路径（之后按 BASE_URL + "/" + 路径 下载）
	 */
	private void upload(String url, String path, final UploadBack back) {
		// The upload form carries the user's login name, HTTP password and the file.
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("loginName", UserStateDao.getLoginName(this));
		params.addBodyParameter("password", UserStateDao.getHttpPsw(this));
		params.addBodyParameter("file", new File(path));
		Xutils3.postFileHttp2(0, params, new IXutilsBack() {
			@Override
			public void onXutilsError(int type, String error) {
				back.onFailed();
			}

			@Override
			public void onXutilsSuccess(int type, String json) {
				ReturnMsg rtnMsg = null;
				try {
					// A parse error leaves rtnMsg null and ends in onFailed.
					rtnMsg = gson.fromJson(json, ReturnMsg.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success needs flag "1" and a non-empty "url" inside data. Anything else calls
				// onFailed.
				String savePath = rtnMsg != null && "1".equals(rtnMsg.is())
						? JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url") : null;
				if (TextUtils.isEmpty(savePath)) {
					back.onFailed();
				} else {
					back.onUploaded(savePath);
				}
			}
		});
	}

	/**
	 * 发图片：先存一条"上传中"的消息，上传后发出服务器路径；失败时标记失败
	 */
	public void sendPhoto(final String path, final String toJid, final int chatType) {
		final String pid = Packet.nextID();
		// The body holds "localimg" plus the local path while uploading. It is updated in place
		// under the same id with the server path, or with "error" plus the path on failure.
		saveSentMessage(toJid, content(chatType, "localimg" + path), Message.Body.Type.img, pid, chatType);
		upload(IConstants.UrlAds.UPLOAD_CHAT_PIC, path, new UploadBack() {
			@Override
			public void onUploaded(String savePath) {
				String body = content(chatType, savePath);
				DBUtil.updateChatMessageToDB(toJid, body, pid);
				// The message is sent only after the upload, with the same id as the stored row.
				send(toJid, body, Message.Body.Type.img, pid, chatType);
			}

			@Override
			public void onFailed() {
				DBUtil.updateChatMessageToDB(toJid, content(chatType, "error" + path), pid);
			}
		});
	}

	/**
	 * 发选中的多张图片
	 */
	public void sendPic(ArrayList<PhotoModel> photos, String toJid, int chatType) {
		// Each photo becomes its own message with its own id and upload.
		for (PhotoModel photo : photos) {
			sendPhoto(photo.getOriginalPath(), toJid, chatType);
		}
	}

	/**
	 * 发语音：savePath由本地文件换成服务器路径
	 */
	public void sendVoice(final Audio audio, final String toJid, final int chatType) {
		final String pid = Packet.nextID();
		// state 0 is uploading, 1 uploaded, 2 failed. The object is changed and serialized again,
		// so each stored body reflects its current state.
		audio.state = 0;
		saveSentMessage(toJid, content(chatType, gson.toJson(audio)), Message.Body.Type.aud, pid, chatType);
		upload(IConstants.UrlAds.UPLOAD_CHAT_AUDIO, audio.savePath, new UploadBack() {
			@Override
			public void onUploaded(String savePath) {
				// savePath now holds the server path, and the JSON is sent with that path.
				audio.savePath = savePath;
				audio.state = 1;
				String body = content(chatType, gson.toJson(audio));
				DBUtil.updateChatMessageToDB(toJid, body, pid);
				send(toJid, body, Message.Body.Type.aud, pid, chatType);
			}

			@Override
			public void onFailed() {
				audio.state = 2;
				DBUtil.updateChatMessageToDB(toJid, content(chatType, gson.toJson(audio)), pid);
			}
		});
	}

	/**
	 * 发视频：savePath由本地文件换成服务器路径（缩略图由收到的一方从视频生成）
	 */
	public void sendVidio(final Vidio vidio, final String toJid, final int chatType) {
		final String pid = Packet.nextID();
		// Same 0/1/2 state flow as sendVoice, using the video upload URL.
		vidio.state = 0;
		saveSentMessage(toJid, content(chatType, gson.toJson(vidio)), Message.Body.Type.vidio, pid, chatType);
		upload(IConstants.UrlAds.UPLOAD_CHAT_VIDIO, vidio.savePath, new UploadBack() {
			@Override
			public void onUploaded(String savePath) {
				vidio.savePath = savePath;
				vidio.state = 1;
				String body = content(chatType, gson.toJson(vidio));
				DBUtil.updateChatMessageToDB(toJid, body, pid);
				send(toJid, body, Message.Body.Type.vidio, pid, chatType);
			}

			@Override
			public void onFailed() {
				vidio.state = 2;
				DBUtil.updateChatMessageToDB(toJid, content(chatType, gson.toJson(vidio)), pid);
			}
		});
	}

	// ------------------------------------------------------------------
	// 群聊
	// ------------------------------------------------------------------

	/**
	 * 加入群（已加入时直接返回），收取加入前没收到的消息；失败时为null
	 */
	public MultiUserChat joinMuc(String jid) {
		// Returns null when the jid is null, when not logged in or when joining fails.
		XMPPTCPConnection connection = mConnection;
		if (jid == null || !isAuthenticated()) {
			return null;
		}
		String roomJid = XMPPHelper.getJabberID(jid);
		// The lock makes concurrent sends to one room join it only once.
		synchronized (mJoinedRooms) {
			MultiUserChat muc = mJoinedRooms.get(roomJid);
			if (muc != null && muc.isJoined()) {
				return muc;
			}
			try {
				// An existing room object that is no longer joined is reused, so it keeps its one
				// listener instead of getting a second.
				if (muc == null) {
					muc = new MultiUserChat(connection, roomJid);
					muc.addMessageListener(new MucMessageListener(roomJid));
				}
				DiscussionHistory history = new DiscussionHistory();
				long lastTime = DBUtil.getLastOneTime(this, roomJid, mAccount);
				// History is requested only after the newest stored row. With no stored rows, the
				// server's default history applies. Overlap at the boundary time is removed by the
				// packet-id check.
				if (lastTime > 0) {
					history.setSince(new Date(lastTime));
				}
				muc.join(myNick(), null, history, connection.getPacketReplyTimeout());
				// Only a successful join is remembered. A failed first join stores nothing.
				mJoinedRooms.put(roomJid, muc);
				return muc;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * 重新登录后，原来加入的群重新加入
	 */
	private void rejoinRooms() {
		List<String> rooms;
		synchronized (mJoinedRooms) {
			// Copies and clears under the lock, then joins outside it. joinMuc creates new room
			// objects on the current connection, and rooms that fail to rejoin are dropped from
			// the map.
			rooms = new ArrayList<String>(mJoinedRooms.keySet());
			mJoinedRooms.clear();
		}
		for (String room : rooms) {
			joinMuc(room);
		}
	}

	/**
	 * 建群：自己为群主，公开、长期存在，建好后在群列表里
	 */
	public void newMuc() {
		XMPPTCPConnection connection = mConnection;
		if (!isAuthenticated()) {
			ToastUtil.showToast(this, "建群失败，请检查网络");
			return;
		}
		String nick = myNick();
		// The room id is the nick plus the current milliseconds, in lower case. Nick "u1" at 12345
		// gives "u112345@conference." plus the server name.
		String roomJid = (nick + System.currentTimeMillis()).toLowerCase() + "@" + CONFERENCE_SERVER;
		String name = TextUtils.isEmpty(UserStateDao.getNickName(this)) ? nick : UserStateDao.getNickName(this);
		try {
			MultiUserChat muc = new MultiUserChat(connection, roomJid);
			muc.addMessageListener(new MucMessageListener(roomJid));
			// create makes us the owner. The answer form then names the room and makes it public
			// and persistent, so it appears in getAllHostedRooms.
			muc.create(nick);
			Form form = muc.getConfigurationForm().createAnswerForm();
			form.setAnswer("muc#roomconfig_roomname", name + "的群聊");
			form.setAnswer("muc#roomconfig_publicroom", true);
			form.setAnswer("muc#roomconfig_persistentroom", true);
			muc.sendConfigurationForm(form);
			// Remembered, so send and rejoinRooms can use the room without joining again.
			synchronized (mJoinedRooms) {
				mJoinedRooms.put(roomJid, muc);
			}
			ToastUtil.showToast(this, "建群成功");
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, "建群失败");
		}
	}

	/**
	 * 群聊服务上的所有群，带在线人数
	 */
	public List<MucRoom> getAllHostedRooms() {
		// Makes one discovery request plus one room-info request per room. An exception stops the
		// loop and returns the rooms collected so far.
		XMPPTCPConnection connection = mConnection;
		List<MucRoom> rooms = new ArrayList<MucRoom>();
		if (!isAuthenticated()) {
			return rooms;
		}
		try {
			for (HostedRoom hostedRoom : MultiUserChat.getHostedRooms(connection, CONFERENCE_SERVER)) {
				MucRoom room = new MucRoom();
				room.setJid(hostedRoom.getJid());
				room.setName(hostedRoom.getName());
				room.setOccupants(MultiUserChat.getRoomInfo(connection, hostedRoom.getJid()).getOccupantsCount());
				rooms.add(room);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rooms;
	}
}
