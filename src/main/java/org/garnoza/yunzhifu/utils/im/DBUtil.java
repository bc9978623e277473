/*
 * Reads and writes the local chat store and the roster through the ChatProvider and RosterProvider
 * content URIs, with almost every query limited to the account returned by myId. Rows enter
 * through addChatSysMessageToDB and insertSysMsg (used by the system-message methods). The count
 * and hasChats helpers read them, and the update and remove methods change them later. The
 * messageremind column is state shared by two groups: the badge queries (isExitIcon...) read it,
 * and updateIcon..., updateAllSys, updateChatHistory and updateMsgRead lower it. Changes that
 * affect the recent list are followed by a RecentChatReceiver broadcast.
 */
package org.garnoza.yunzhifu.utils.im;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.im.Imgs;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.bean.myself.SystemMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.db.RosterProvider;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.broadcast.FriendsRequestReceiver;
import org.garnoza.yunzhifu.imp.broadcast.RecentChatReceiver;
import org.garnoza.yunzhifu.imp.global.INoticeBack;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.jivesoftware.smack.packet.Message;

/**
 * 聊天库(ChatProvider)和通讯录(RosterProvider)的读写，都只读写当前账号(myid)的数据。
 *
 * 聊天库的 subscription：3 好友请求，4 普通消息，5 已拒绝，7 “还不是好友”的提示；
 * eventtype：4 单聊，99 系统消息，100 群聊；from_me：0 对方，1 自己，2 不显示，3 提示。
 * messageremind 是底部标签上的红点：消息为1；好友请求为2（好友标签和新朋友一行都提示），
 * 看过好友标签后为1（只剩新朋友一行），都看过为0。
 */
public class DBUtil {

	/** 好友请求 */
	private static final int SUBSCRIPTION_REQUEST = 3;
	/** 普通消息 */
	private static final int SUBSCRIPTION_NORMAL = 4;
	/** 系统消息 */
	private static final int EVENT_SYS = 99;

	/**
	 * Column order is fixed: getRoster reads these columns by index 0 to 5, so adding or moving a
	 * column here means changing those reads too.
	 */
	private static final String[] ROSTER_QUERY = new String[] { "photo", "nickname", "user_id", "jid", "alias",
			"rostertype" };

	/**
	 * 异步取到头像后回调
	 */
	public interface PicCallBack {
		/**
		 * Called with the photo address; getPic calls it at most once, and not at all when the
		 * server lookup fails or returns no photo.
		 */
		void getPicSuc(String pic);
	}

	/**
	 * Read again on every call, so the myid filter follows whichever account is logged in at that
	 * moment.
	 */
	private static String myId(Context context) {
		return UserStateDao.getIMAccount(context);
	}

	/**
	 * 有符合条件的聊天记录
	 */
	public static boolean hasChats(Context context, String selection, String[] selectionArgs) {
		// Only _id is fetched because only the row count matters; a null cursor counts as no
		// match.
		Cursor cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "_id" },
				selection, selectionArgs, null);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 添加一条本地消息（如“你还不是他（她）好友”的提示），不发送
	 */
	public static void addChatSysMessageToDB(int direction, String JID, String message, int delivery_status,
			long ts, String packetID, String ToID, Message.Body.Type type, int isSubscription, int eventtype) {
		// Uses the application instance rather than a caller context, so it needs no Activity.
		Context context = MyApplication._instance;
		ContentValues values = new ContentValues();
		values.put("from_me", direction);
		values.put("jid", XMPPHelper.getJabberID(JID));
		values.put("message", message);
		values.put("isshowrecent", 1);
		values.put("read", delivery_status);
		values.put("date", ts);
		values.put("reciept", 1);
		// Every row gets a non-empty pid: a new Message supplies a fresh packet id when none is
		// given.
		if (TextUtils.isEmpty(packetID)) {
			packetID = new Message().getPacketID();
		}
		values.put("pid", packetID);
		values.put("myid", myId(context));
		// A null type is stored as text.
		values.put("media", type != null ? type.toString() : Message.Body.Type.text.toString());
		values.put("subscription", isSubscription);
		// Zero keeps these local notes from lighting the message tab badge.
		values.put("messageremind", 0);
		values.put("eventtype", eventtype);
		values.put("jsonid", "0");
		// Worked out before the insert, so the new row is compared with the previous last message
		// and not with itself.
		values.put("isshowtime", isShowTime(context, JID, ts));
		context.getContentResolver().insert(ChatProvider.CONTENT_URI, values);
	}

	/**
	 * 距上一条超过5分钟（或是第一条）时显示时间
	 */
	private static int isShowTime(Context context, String jid, long ts) {
		long lasttime = getLastOneTime(context, jid, myId(context));
		// Example: last message at t and new one at t + 300001 ms gives 1; exactly t + 300000 ms
		// gives 0 because the test is strictly greater; no earlier message (0) also gives 1.
		return lasttime == 0 || ts - lasttime > 5 * 60 * 1000 ? 1 : 0;
	}

	/**
	 * 保存紧急公告；没看过的回调onSuccess（_id为库里的行），看过的回调onFail
	 */
	public static void addNoticeMsg(Context context, SystemMsg systemMsg, INoticeBack noticeBack) {
		if (systemMsg == null) {
			noticeBack.onFail();
			return;
		}
		// A notice is found by the system jid plus its id stored as pid, so one notice is stored
		// at most once per account here.
		String[] args = new String[] { ConstantsResult.HELP_SYS, String.valueOf(systemMsg.id), myId(context) };
		Cursor cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "_id", "read" },
				"jid = ? AND pid = ? AND myid = ?", args, null);
		// rowId stays -1 and read stays 0 when no row exists.
		long rowId = -1;
		int read = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rowId = cursor.getLong(0);
				read = cursor.getInt(1);
			}
			cursor.close();
		}
		// New notices go in unread; if the insert returns no Uri, rowId stays -1 and that is the
		// _id onSuccess receives.
		if (rowId < 0) {
			rowId = insertSysMsg(context, systemMsg, 0);
		}
		// Only a row already marked read leads to onFail; an existing unread row is reported again
		// with its old _id.
		if (read == 1) {
			noticeBack.onFail();
		} else {
			systemMsg._id = rowId;
			noticeBack.onSuccess(systemMsg);
		}
	}

	/**
	 * 系统消息存为一行：pid为消息id，msgjson为整条消息，图片消息的message是图片地址
	 */
	private static long insertSysMsg(Context context, SystemMsg systemMsg, int read) {
		ContentValues values = sysMsgValues(systemMsg);
		values.put("from_me", 0);
		values.put("jid", ConstantsResult.HELP_SYS);
		values.put("pid", String.valueOf(systemMsg.id));
		values.put("myid", myId(context));
		values.put("read", read);
		// A msgTime of 0 or below is replaced by the current time, so the row still gets a usable
		// date.
		values.put("date", systemMsg.msgTime > 0 ? systemMsg.msgTime : System.currentTimeMillis());
		values.put("subscription", SUBSCRIPTION_NORMAL);
		values.put("eventtype", EVENT_SYS);
		values.put("isshowrecent", 1);
		values.put("isshowtime", 1);
		// Rows stored unread also set the message tab badge; rows stored as read do not.
		values.put("messageremind", read == 1 ? 0 : 1);
		values.put("jsonid", String.valueOf(systemMsg.id));
		values.put("reciept", 1);
		Uri uri = context.getContentResolver().insert(ChatProvider.CONTENT_URI, values);
		// The returned Uri ends with the new row id, e.g. a Uri ending in /42 gives 42.
		return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
	}

	private static ContentValues sysMsgValues(SystemMsg systemMsg) {
		ContentValues values = new ContentValues();
		// Type 5 stores msgContent as an image address with media img; every other type stores the
		// title as text. Insert and update both use these same three columns.
		boolean isImg = systemMsg.type == 5;
		values.put("message", isImg ? systemMsg.msgContent : systemMsg.title);
		values.put("media", (isImg ? Message.Body.Type.img : Message.Body.Type.text).toString());
		// The whole SystemMsg is kept as JSON so the complete object can be rebuilt from the row.
		values.put("msgjson", new Gson().toJson(systemMsg));
		return values;
	}

	/**
	 * 保存（或更新）一条正在查看的系统消息
	 */
	public static void addSysMsg(Context context, SystemMsg systemMsg) {
		if (systemMsg == null) {
			return;
		}
		// Only message, media and msgjson change, so an existing row keeps its read and
		// messageremind state.
		int count = context.getContentResolver().update(ChatProvider.CONTENT_URI, sysMsgValues(systemMsg),
				"jid = ? AND pid = ? AND myid = ?",
				new String[] { ConstantsResult.HELP_SYS, String.valueOf(systemMsg.id), myId(context) });
		// No matching row: it is inserted already read, with no badge.
		if (count == 0) {
			insertSysMsg(context, systemMsg, 1);
		}
	}

	/**
	 * 保存未读的系统消息，已有的跳过
	 */
	public static void addSysMsgs(Context context, List<SystemMsg> systemMsgs) {
		// A null list returns without broadcasting.
		if (systemMsgs == null) {
			return;
		}
		for (SystemMsg systemMsg : systemMsgs) {
			// Checked one message at a time, so ids already stored, read or not, are left
			// untouched.
			if (!hasChats(context, "jid = ? AND pid = ? AND myid = ?",
					new String[] { ConstantsResult.HELP_SYS, String.valueOf(systemMsg.id), myId(context) })) {
				insertSysMsg(context, systemMsg, 0);
			}
		}
		// Sent once after the loop, even when nothing new was inserted.
		RecentChatReceiver.sendBroadCastAction(context);
	}

	/**
	 * 备注名，没有备注时为昵称，都没有时为空串
	 */
	public static String getAlias(Context context, String jid) {
		Cursor cursor = context.getContentResolver().query(RosterProvider.CONTENT_URI,
				new String[] { "alias", "nickname" }, "jid = ? AND myid = ?",
				new String[] { XMPPHelper.getJabberID(jid), myId(context) }, null);
		if (cursor == null) {
			return "";
		}
		try {
			if (!cursor.moveToFirst()) {
				return "";
			}
			// Empty strings count as missing: an empty alias falls through to the nickname, and an
			// empty nickname gives "".
			if (!TextUtils.isEmpty(cursor.getString(0))) {
				return cursor.getString(0);
			}
			return TextUtils.isEmpty(cursor.getString(1)) ? "" : cursor.getString(1);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 某种订阅状态的会话数（按jid计），如未处理的好友请求数
	 */
	public static int getCount(Context context, int subscription) {
		// Counts distinct jids, so three pending requests from the same person count as one.
		return countChats(context, "count(DISTINCT jid)", "myid = ? AND subscription = ?",
				new String[] { myId(context), String.valueOf(subscription) });
	}

	/**
	 * 聊天记录的一个计数（count列），没有时为0
	 */
	private static int countChats(Context context, String count, String selection, String[] selectionArgs) {
		// count is an SQL expression used as the projection, so the first column of the single
		// result row holds the number.
		Cursor cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { count },
				selection, selectionArgs, null);
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 把未处理的好友请求数广播出去（底部标签和新朋友一行）
	 */
	public static void getCountUnreadInvite(XXService xxService, int subscription) {
		// A null service returns before anything is counted or sent; otherwise the service itself
		// serves as the Context for the query.
		if (xxService == null) {
			return;
		}
		FriendsRequestReceiver.sendBroadCastAction(xxService, getCount(xxService, subscription));
	}

	/**
	 * 和某人（或某群）聊天里已发出的图片，按时间先后
	 */
	public static ArrayList<Imgs> getImgs(Context context, String jid) {
		// 上传中（localimg）和上传失败（error）的不算
		return queryImgs(context, "jid = ? AND myid = ? AND media = ? AND message NOT LIKE ? AND message NOT LIKE ?",
				new String[] { XMPPHelper.getJabberID(jid), myId(context), Message.Body.Type.img.toString(),
						"localimg%", "error%" });
	}

	/**
	 * 一条系统消息里的图片
	 */
	public static ArrayList<Imgs> getImgsSingle(Context context, String jid, String pid) {
		// Matches one message by pid and, unlike getImgs, does not skip localimg or error entries.
		return queryImgs(context, "jid = ? AND myid = ? AND media = ? AND pid = ?", new String[] {
				XMPPHelper.getJabberID(jid), myId(context), Message.Body.Type.img.toString(), pid });
	}

	/**
	 * Oldest first; each Imgs gets the message text (the image address) and the row _id.
	 */
	private static ArrayList<Imgs> queryImgs(Context context, String selection, String[] selectionArgs) {
		ArrayList<Imgs> imgs = new ArrayList<Imgs>();
		Cursor cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { "_id", "message" }, selection, selectionArgs, "date ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				imgs.add(new Imgs(cursor.getString(1), cursor.getInt(0)));
			}
			cursor.close();
		}
		return imgs;
	}

	/**
	 * 当前最上面的界面是不是这个界面
	 */
	public static boolean getIsNowActivity(Class<?> cls) {
		Activity activity = ActiivtyUtils.currentActivity();
		// Compares exact classes, so a subclass of cls does not match; no current activity gives
		// false.
		return activity != null && activity.getClass() == cls;
	}

	/**
	 * 和某人最后一条消息的时间，没有消息时为0
	 */
	public static long getLastOneTime(Context context, String JID, String iMAccount) {
		// The limit is carried in the sort order string so only the newest row comes back.
		Cursor cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "date" },
				"jid = ? AND myid = ?", new String[] { XMPPHelper.getJabberID(JID), iMAccount }, "date DESC limit 1");
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 联系人头像：通讯录里有就直接回调，没有向服务器取，存入通讯录后回调
	 */
	public static void getPic(final Context context, final String jid, final PicCallBack picCallBack) {
		Roster roster = getRoster(context, jid);
		// A stored roster photo answers at once, on the caller's thread, with no request.
		if (roster != null && !TextUtils.isEmpty(roster.getPhoto())) {
			picCallBack.getPicSuc(roster.getPhoto());
			return;
		}
		// Asks the server by the result of splitJidAndServer; errors are ignored, so the callback
		// never runs in that case.
		RequestData.listHeadPic(0, XMPPHelper.splitJidAndServer(jid), new IXutilsBack() {
			@Override
			public void onXutilsError(int type, String error) {
			}

			@Override
			public void onXutilsSuccess(int type, String json) {
				Gson gson = new Gson();
				ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
				// Only a response flag of "1" counts as success.
				if (rtnMsg != null && "1".equals(rtnMsg.is())) {
					// The data is turned back into JSON and parsed again to get a typed list of
					// users; only the first user's headPic is used.
					List<LoginUserBean> users = gson.fromJson(gson.toJson(rtnMsg.getData()),
							new TypeToken<List<LoginUserBean>>() {
							}.getType());
					if (users != null && users.size() > 0 && !TextUtils.isEmpty(users.get(0).getHeadPic())) {
						String headPic = users.get(0).getHeadPic();
						ContentValues values = new ContentValues();
						values.put("photo", headPic);
						// The photo is saved to the roster row first so the next call for this jid
						// is answered locally; if the contact has no roster row, nothing is saved
						// but the callback still runs.
						context.getContentResolver().update(RosterProvider.CONTENT_URI, values,
								"jid = ? AND myid = ?", new String[] { XMPPHelper.getJabberID(jid), myId(context) });
						picCallBack.getPicSuc(headPic);
					}
				}
			}
		});
	}

	/**
	 * 通讯录里的联系人（好友，或发来好友请求的人），没有时为null
	 */
	public static Roster getRoster(Context context, String jid) {
		// A null jid returns null before any query.
		if (jid == null) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(RosterProvider.CONTENT_URI, ROSTER_QUERY,
				"jid = ? AND myid = ?", new String[] { XMPPHelper.getJabberID(jid), myId(context) }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			String photo = cursor.getString(0);
			String nickName = cursor.getString(1);
			String userId = cursor.getString(2);
			String rosterJid = cursor.getString(3);
			String alias = cursor.getString(4);
			// The display name falls back from nickname to the splitJidAndServer part of the jid,
			// and the remark falls back to that display name. The last Roster argument is true
			// only for rostertype both.
			String nick = TextUtils.isEmpty(nickName) ? XMPPHelper.splitJidAndServer(rosterJid) : nickName;
			return new Roster(photo, nickName, userId, rosterJid, TextUtils.isEmpty(alias) ? nick : alias, nick,
					"both".equals(cursor.getString(5)));
		} finally {
			cursor.close();
		}
	}

	/**
	 * 未读消息条数（好友请求不算）
	 */
	public static int getUnReadMsgCount(Context context) {
		// Counts incoming (from_me 0) unread rows of every subscription except 3, so system
		// messages and local notes are included.
		return countChats(context, "count(*)", "myid = ? AND from_me = 0 AND read = 0 AND subscription != ?",
				new String[] { myId(context), String.valueOf(SUBSCRIPTION_REQUEST) });
	}

	/**
	 * 消息标签要不要提示（上次看消息页后有新消息）
	 */
	public static boolean isExitIconmsgTop(Context context) {
		// messageremind 1 on a non-request row marks a message that arrived after the message page
		// was last seen.
		return hasChats(context, "myid = ? AND messageremind = 1 AND subscription != ?",
				new String[] { myId(context), String.valueOf(SUBSCRIPTION_REQUEST) });
	}

	/**
	 * 新朋友一行要不要提示（有没看过的好友请求）
	 */
	public static boolean isExitIconrosterDet(Context context) {
		// Any level above 0 matches, so a request stays flagged here after updateIconrosterTop and
		// until updateIconrosterTopDet clears it.
		return hasChats(context, "myid = ? AND messageremind > 0 AND subscription = ?",
				new String[] { myId(context), String.valueOf(SUBSCRIPTION_REQUEST) });
	}

	/**
	 * 好友标签要不要提示（上次看好友页后有新的好友请求）
	 */
	public static boolean isExitIconrosterTop(Context context) {
		// Only level 2 matches; updateIconrosterTop lowers it to 1.
		return hasChats(context, "myid = ? AND messageremind = 2 AND subscription = ?",
				new String[] { myId(context), String.valueOf(SUBSCRIPTION_REQUEST) });
	}

	/**
	 * 是不是好友（双方互相订阅）
	 */
	public static boolean isFriendsByJid(Context context, String jid) {
		if (jid == null) {
			return false;
		}
		// Requires rostertype both; a roster row of any other type is not a friend.
		Cursor cursor = context.getContentResolver().query(RosterProvider.CONTENT_URI, new String[] { "_id" },
				"jid = ? AND myid = ? AND rostertype = ?",
				new String[] { XMPPHelper.getJabberID(jid), myId(context), "both" }, null);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 设置备注名
	 */
	public static void putAlias(String jid, String alias) {
		Context context = MyApplication._instance;
		ContentValues values = new ContentValues();
		values.put("alias", alias);
		// Changes nothing when the contact has no roster row.
		context.getContentResolver().update(RosterProvider.CONTENT_URI, values, "jid = ? AND myid = ?",
				new String[] { XMPPHelper.getJabberID(jid), myId(context) });
	}

	/**
	 * 删除和某人的全部聊天记录
	 */
	public static void removeChatHistory(String jid) {
		Context context = MyApplication._instance;
		// Removes every row for this jid, requests and local notes included.
		context.getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ? AND myid = ?",
				new String[] { XMPPHelper.getJabberID(jid), myId(context) });
	}

	/**
	 * 删除某人的好友请求
	 */
	public static void removeChatHistoryRequest(String jid) {
		Context context = MyApplication._instance;
		// The jid's other rows, including earlier chat, stay.
		context.getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ? AND myid = ? AND subscription = ?",
				new String[] { XMPPHelper.getJabberID(jid), myId(context), String.valueOf(SUBSCRIPTION_REQUEST) });
	}

	/**
	 * 会话从消息页移除（聊天记录保留）
	 */
	public static void removeRecentChatHistory(String jid) {
		Context context = MyApplication._instance;
		ContentValues values = new ContentValues();
		values.put("isshowrecent", 0);
		// Every row of the jid is hidden; rows added later by addChatSysMessageToDB or
		// insertSysMsg come with isshowrecent 1.
		context.getContentResolver().update(ChatProvider.CONTENT_URI, values, "jid = ? AND myid = ?",
				new String[] { XMPPHelper.getJabberID(jid), myId(context) });
	}

	/**
	 * 发请求的人是不是已经是好友
	 */
	public static boolean requery(Context context, String jid) {
		// Same result as isFriendsByJid, including false for a null jid.
		return isFriendsByJid(context, jid);
	}

	/**
	 * 和某人的消息全部设为已读
	 */
	public static void updateAll(Context context, String jid) {
		if (jid == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// Only unread rows are touched, so count shows whether anything changed, and the broadcast
		// is skipped when nothing did.
		int count = context.getContentResolver().update(ChatProvider.CONTENT_URI, values,
				"jid = ? AND myid = ? AND read = 0", new String[] { XMPPHelper.getJabberID(jid), myId(context) });
		if (count > 0) {
			RecentChatReceiver.sendBroadCastAction(context);
		}
	}

	/**
	 * 看过系统消息列表：不再提示（每条的已读在看详情时设置）
	 */
	public static void updateAllSys(Context context, String jid) {
		ContentValues values = new ContentValues();
		values.put("messageremind", 0);
		// Clears reminders on every row of this jid but leaves read alone; updateMsgRead marks
		// single rows read.
		context.getContentResolver().update(ChatProvider.CONTENT_URI, values, "jid = ? AND myid = ? AND messageremind != 0",
				new String[] { XMPPHelper.getJabberID(jid), myId(context) });
	}

	/**
	 * 接受了某人的好友请求：请求变为普通消息
	 */
	public static void updateChatHistory(String jid) {
		Context context = MyApplication._instance;
		ContentValues values = new ContentValues();
		// Changing subscription from 3 to 4 removes these rows from getCount(3) and the
		// friend-request badge queries. Clearing messageremind keeps them from lighting the
		// message tab.
		values.put("subscription", SUBSCRIPTION_NORMAL);
		values.put("messageremind", 0);
		context.getContentResolver().update(ChatProvider.CONTENT_URI, values,
				"jid = ? AND myid = ? AND subscription = ?",
				new String[] { XMPPHelper.getJabberID(jid), myId(context), String.valueOf(SUBSCRIPTION_REQUEST) });
	}

	/**
	 * 改一条消息的内容（如红包领取后、视频缩略图生成后）
	 */
	public static void updateChatMessageToDB(String from, String message, String pid) {
		Context context = MyApplication._instance;
		ContentValues values = new ContentValues();
		values.put("message", message);
		// Matched by jid, pid and account; if nothing matches, nothing changes.
		context.getContentResolver().update(ChatProvider.CONTENT_URI, values, "jid = ? AND pid = ? AND myid = ?",
				new String[] { XMPPHelper.getJabberID(from), pid, myId(context) });
	}

	/**
	 * 看过消息页：消息标签不再提示
	 */
	public static void updateIconmsgTop(Context context) {
		// The second argument excludes requests, so only message rows at level 1 drop to 0.
		setRemind(context, 0, "myid = ? AND messageremind = 1 AND subscription != ?");
	}

	/**
	 * 看过好友页：好友标签不再提示，新朋友一行还提示
	 */
	public static void updateIconrosterTop(Context context) {
		// Moves requests from level 2 to 1, which isExitIconrosterDet still reports.
		setRemind(context, 1, "myid = ? AND messageremind = 2 AND subscription = ?");
	}

	/**
	 * 看过好友请求：都不再提示
	 */
	public static void updateIconrosterTopDet(Context context) {
		// Requests at level 1 or 2 both go to 0.
		setRemind(context, 0, "myid = ? AND messageremind != 0 AND subscription = ?");
	}

	/**
	 * 改本账号符合条件的聊天记录的提示标记（条件里的两个?依次是本账号和好友请求的订阅状态）
	 */
	private static void setRemind(Context context, int remind, String selection) {
		ContentValues values = new ContentValues();
		values.put("messageremind", remind);
		// The selection must hold exactly two placeholders in this order, or the argument count
		// will not match.
		context.getContentResolver().update(ChatProvider.CONTENT_URI, values, selection,
				new String[] { myId(context), String.valueOf(SUBSCRIPTION_REQUEST) });
	}

	/**
	 * 一条系统消息设为已读
	 */
	public static void updateMsgRead(Context context, String jid, String _id) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		values.put("messageremind", 0);
		// Also clears messageremind. Matching on read = 0 makes a repeat call change nothing and
		// skip the broadcast. The filter uses only _id and jid.
		int count = context.getContentResolver().update(ChatProvider.CONTENT_URI, values,
				"_id = ? AND jid = ? AND read = 0", new String[] { _id, XMPPHelper.getJabberID(jid) });
		if (count > 0) {
			RecentChatReceiver.sendBroadCastAction(context);
		}
	}
}
