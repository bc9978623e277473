/*
 * Builds the conversation list on the messages screen. requery reads the current account's
 * messages that are flagged for the recent list from ChatProvider, newest first, and folds them
 * into one RecentChat per jid. generateView and fillValues then draw each row and pass taps and
 * deletes to imp. setListView triggers the first load, and updaterDeleteData reloads after a
 * delete. Only one row can be swiped open at a time, and a tap while any row is open just closes
 * it.
 */
package org.garnoza.yunzhifu.adapter.information;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.garnoza.yunzhifu.bean.im.MyMessage;
import org.garnoza.yunzhifu.bean.im.RecentChat;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.bean.myself.SystemMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.global.IAdapterRecentChat;
import org.garnoza.yunzhifu.rewrite.xlistview.MsgListView;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.garnoza.yunzhifu.utils.im.TimeUtil;
import org.jivesoftware.smack.packet.Message;
import org.xutils.image.ImageOptions;

/**
 * 消息页的最近会话列表：每个会话一行（最后一条消息、时间、未读数），左滑删除。
 * 数据是本人(myid)在聊天库里 isshowrecent=1 的消息，按jid归成会话，最新的在前。
 */
public class RecentChatAdapter extends BaseSwipeAdapter {
	/** 系统消息的会话类型 */
	private static final int EVENT_SYS = 99;
	/** 群聊的会话类型 */
	private static final int EVENT_MUC = 100;
	/**
	 * These are the columns that requery and newRecentChat read by name; a name missing from the
	 * result makes getColumnIndex return -1.
	 */
	private static final String[] PROJECTION = new String[] { "jid", "date", "from_me", "message", "read",
			"media", "msgjson", "subscription", "eventtype" };

	private Context mContext;
	private IAdapterRecentChat imp;
	/**
	 * requery replaces this list as a whole rather than editing it, so getCount only changes when
	 * a reload happens.
	 */
	private List<RecentChat> mRecentChats = new ArrayList<RecentChat>();
	private ImageOptions imageOptions;
	/** 所在的列表 */
	private MsgListView mListView;
	/** 聊天服务 */
	private XXService mXxService;
	/**
	 * The Handler is bound to the thread that creates the adapter; updaterDeleteData posts its
	 * reload through it.
	 */
	private Handler mHandler = new Handler();
	private Gson gson = new Gson();

	/**
	 * @param activity      宿主界面
	 * @param clickListener 宿主的点击监听；条目的点击、删除都交给imp
	 */
	public RecentChatAdapter(Context context, Activity activity, IAdapterRecentChat imp,
			View.OnClickListener clickListener) {
		this.mContext = context;
		this.imp = imp;
		// These are the avatar options fillValues uses when a row has a photo path.
		imageOptions = Xutils3.getImageOptionsUser(imageOptions);
	}

	/** 放进列表后读出会话（宿主此时已能显示“暂无数据”），之后随聊天库的变化重读 */
	public void setListView(MsgListView listView) {
		this.mListView = listView;
		// 列表和宿主的界面都已就绪：读出最近会话
		requery();
		// Refreshes the rows from the list that requery has just built.
		notifyDataSetChanged();
	}

	public void setService(XXService xxService) {
		this.mXxService = xxService;
	}

	public List<RecentChat> getData() {
		return mRecentChats;
	}

	/**
	 * 从聊天库重新读出最近会话；列表为空时告诉宿主显示“暂无数据”
	 */
	public void requery() {
		List<RecentChat> recentChats = new ArrayList<RecentChat>();
		// Only this account's rows are read, so switching accounts changes the list on the next
		// requery.
		String myId = UserStateDao.getIMAccount(mContext);
		// Rows are sorted by date descending, so the first row seen for a jid is that
		// conversation's latest message.
		Cursor cursor = mContext.getContentResolver().query(ChatProvider.CONTENT_URI, PROJECTION,
				"myid = ? AND isshowrecent = 1", new String[] { myId }, "date DESC");
		if (cursor != null) {
			// 按jid归组：第一次遇到的是该会话最新的一条，之后的只累计未读数
			Map<String, RecentChat> byJid = new LinkedHashMap<String, RecentChat>();
			// Because the LinkedHashMap keeps first-seen order, the conversations end up newest
			// first.
			try {
				while (cursor.moveToNext()) {
					String jid = cursor.getString(cursor.getColumnIndex("jid"));
					int fromMe = cursor.getInt(cursor.getColumnIndex("from_me"));
					int read = cursor.getInt(cursor.getColumnIndex("read"));
					// A message counts as unread only if it was received (not from me) and its
					// read flag is 0. Example: three rows for one jid (received unread, sent,
					// received unread) give one RecentChat built from the first row, with count 2.
					boolean unread = fromMe == 0 && read == 0;
					RecentChat recentChat = byJid.get(jid);
					if (recentChat == null) {
						// The new RecentChat starts with a count of 0; the check below then adds
						// this row's own unread message.
						recentChat = newRecentChat(cursor, jid, fromMe, read);
						byJid.put(jid, recentChat);
					}
					if (unread) {
						recentChat.setCount(recentChat.getCount() + 1);
					}
				}
			} finally {
				// Closing in finally releases the cursor even if reading a row throws.
				cursor.close();
			}
			recentChats.addAll(byJid.values());
		}
		// A null cursor leaves an empty list, and imp is then told there are no items.
		mRecentChats = recentChats;
		if (imp != null) {
			imp.onNoItemListener(mRecentChats.isEmpty());
		}
	}

	/**
	 * Reads the remaining columns of the cursor's current row and resolves the display name and
	 * avatar. System and help accounts use string resources, and group chats keep the bare name
	 * split from the jid. One-to-one chats look up the roster and prefer the alias, then the
	 * nickname, then the jid name.
	 */
	private RecentChat newRecentChat(Cursor cursor, String jid, int fromMe, int read) {
		long date = cursor.getLong(cursor.getColumnIndex("date"));
		String message = cursor.getString(cursor.getColumnIndex("message"));
		String media = cursor.getString(cursor.getColumnIndex("media"));
		String msgJson = cursor.getString(cursor.getColumnIndex("msgjson"));
		int subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
		int eventtype = cursor.getInt(cursor.getColumnIndex("eventtype"));

		String photo = "";
		String nickName = XMPPHelper.splitJidAndServer(jid);
		String userId = nickName;
		// A jid equal to HELP_SYS is forced to the system event type, so fillValues and
		// showMessage treat it as a system conversation whatever eventtype was stored.
		if (eventtype == EVENT_SYS || ConstantsResult.HELP_SYS.equalsIgnoreCase(jid)) {
			eventtype = EVENT_SYS;
			nickName = mContext.getResources().getString(R.string.sys);
		} else if (ConstantsResult.HELP_JID.equalsIgnoreCase(jid)) {
			nickName = mContext.getResources().getString(R.string.help);
		} else if (eventtype != EVENT_MUC) {
			// 单聊：头像和名字取通讯录里的（备注优先）
			Roster roster = DBUtil.getRoster(mContext, jid);
			if (roster != null) {
				photo = roster.getPhoto();
				userId = roster.getUserId();
				if (!TextUtils.isEmpty(roster.getAlias())) {
					nickName = roster.getAlias();
				} else if (!TextUtils.isEmpty(roster.getNickName())) {
					nickName = roster.getNickName();
				}
			}
		}
		// The time shown comes from TimeUtil.getChatTime; the raw millisecond date is also kept as
		// a string.
		return new RecentChat(photo, nickName, userId, TimeUtil.getChatTime(date), fromMe, jid, message, read,
				media, subscription, eventtype, 0, "", message, String.valueOf(date), msgJson);
	}

	/**
	 * 删除一个会话后：关闭滑开的条目，等当前点击处理完再重新读库
	 */
	public void updaterDeleteData() {
		// Open rows are closed before the data changes, so an open swipe state is not left on a
		// row that will show a different conversation.
		mItemManger.closeAllItems();
		// The reload and notifyDataSetChanged run in one posted task, so the list and the redraw
		// always change together.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				requery();
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return mRecentChats.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecentChats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// This id must match the SwipeLayout in item_recent_chat, because generateView finds it
		// with this same call.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_recent_chat, parent, false);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		// Opening a row closes every other row.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onStartOpen(SwipeLayout layout) {
				// 同一时间只开一个
				closeAllExcept(layout);
			}
		});
		return v;
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		final RecentChat recentChat = mRecentChats.get(position);
		ImageView sixicon = (ImageView) convertView.findViewById(R.id.sixicon);
		TextView tv_name = (TextView) convertView.findViewById(R.id.recent_list_item_name);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
		TextView tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);

		String jid = recentChat.getJid();
		// Avatar precedence: system icon, then helper icon, then the default icon when there is no
		// photo, otherwise the photo loaded from the server.
		if (recentChat.getEventtype() == EVENT_SYS) {
			sixicon.setImageResource(R.mipmap.icon_small_sys);
		} else if (ConstantsResult.HELP_JID.equalsIgnoreCase(jid)) {
			sixicon.setImageResource(R.mipmap.small_helper);
		} else if (TextUtils.isEmpty(recentChat.getPhoto())) {
			sixicon.setImageResource(R.mipmap.default_icon);
		} else {
			// The photo is a relative path, joined to BASE_URL with a slash.
			Xutils3.getImage(sixicon, imageOptions, IConstants.UrlAds.BASE_URL + "/" + recentChat.getPhoto());
		}
		tv_name.setText(recentChat.getNickName());
		tv_time.setText(recentChat.getDate());
		showMessage(tv_message, recentChat);
		if (recentChat.getCount() > 0) {
			tv_unread.setVisibility(View.VISIBLE);
			// Example: a count of 5 shows "5", and a count of 150 shows "99+".
			tv_unread.setText(recentChat.getCount() > 99 ? "99+" : String.valueOf(recentChat.getCount()));
		} else {
			tv_unread.setVisibility(View.GONE);
		}

		// Listeners are set again on every fill because convertView is recycled; each one captures
		// this row's recentChat and position.
		convertView.findViewById(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 有条目滑开时点击只是收起
				if (hasOpenLayout()) {
					closeAllItems();
				} else {
					imp.onItemClickListener(recentChat);
				}
			}
		});
		convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row view is passed along so the host can act on the row that was tapped.
				imp.onItemDeleteClickListener(recentChat, position, convertView);
			}
		});
	}

	/**
	 * Scans the layouts the swipe library reports as open; any status other than Close counts,
	 * including a half-open row.
	 */
	private boolean hasOpenLayout() {
		for (SwipeLayout layout : getOpenLayouts()) {
			if (layout.getOpenStatus() != SwipeLayout.Status.Close) {
				return true;
			}
		}
		return false;
	}

	/** 最后一条消息：图片、语音等显示类别，文字把表情转成图片 */
	private void showMessage(TextView tv_message, RecentChat recentChat) {
		// Media types are checked in this order; any other value falls through to text display.
		String media = recentChat.getMediaType();
		String message = recentChat.getMessage();
		if (Message.Body.Type.img.toString().equals(media)) {
			tv_message.setText("[图片]");
		} else if (Message.Body.Type.aud.toString().equals(media)) {
			tv_message.setText("[语音]");
		} else if (Message.Body.Type.vidio.toString().equals(media)) {
			tv_message.setText("[视频]");
		} else if (Message.Body.Type.envelope.toString().equals(media)) {
			tv_message.setText("[红包]");
		} else {
			// For a system message with JSON, the title replaces the text when it is present. A
			// failed parse leaves the raw message.
			if (recentChat.getEventtype() == EVENT_SYS && !TextUtils.isEmpty(recentChat.getMsgjson())) {
				// 系统消息显示标题
				try {
					SystemMsg systemMsg = gson.fromJson(recentChat.getMsgjson(), SystemMsg.class);
					if (systemMsg != null && !TextUtils.isEmpty(systemMsg.title)) {
						message = systemMsg.title;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (recentChat.getEventtype() == EVENT_MUC) {
				// 群聊消息是带发送人的MyMessage json，显示其中的消息
				try {
					// A group message body is MyMessage JSON. If it parses with a non-empty msg,
					// that text is shown; otherwise the raw body is shown.
					MyMessage myMessage = gson.fromJson(message, MyMessage.class);
					if (!MyMessage.isEmpty(myMessage)) {
						message = myMessage.getMsg();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A null message becomes an empty string before face codes are turned into images.
			XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, message == null ? "" : message,
					true, "0", tv_message, false);
		}
	}
}
