/*
 * Posts one status-bar notification per chat partner for incoming messages and keeps the service
 * running. notifyClient builds the notification through setNotification, adds LED settings through
 * setLEDNotification, then posts it under an id held for that sender's JID. clearNotification,
 * clearAllNotification and onRebind cancel notifications by those ids. The two maps and
 * mNotification are shared state filled only by notifyClient, and mNotification is rebuilt on
 * every call, so setLEDNotification has to run after setNotification.
 */
package org.garnoza.yunzhifu.im.xmpp.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;

import com.justep.yunpay.R;

import java.util.HashMap;
import java.util.Map;

import org.garnoza.yunzhifu.activity.im.ChatActivity;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.PreferenceUtils;
import org.garnoza.yunzhifu.utils.im.DBUtil;

/**
 * 服务基类
 *
 */
@SuppressWarnings({"deprecation"})
public abstract class BaseService extends Service
{
	// Tag given to the partial wake lock created in onCreate.
	private static final String APP_NAME = "xx";
	private static final String TAG = BaseService.class.getSimpleName();

	// Per-sender notification ids are counted from one above this value, so no sender is given
	// this id.
	protected static int SERVICE_NOTIFICATION = 0x1;

	/**
	 * TICKER_TEXT 的长度阀值，超过这个值就截断。TICKER_TEXT 放了大量文本，导致了显示问题
	 * */
	private static final int MAX_TICKER_MSG_LEN = 50;

	/** Notification Service */
	private NotificationManager mNotificationManager;
	/** Notification instance */
	private Notification mNotification;
	/** Vibrator instance */
	private Vibrator mVibrator;
	/** Notification Intent */
	private Intent mNotificationIntent;

	/**
	 * <jid, notification_count>
	 */
	private Map<String, Integer> mNotificationCount = new HashMap<String, Integer>(2);
	/**
	 * <jid, notification_id>
	 */
	private Map<String, Integer> mNotificationId = new HashMap<String, Integer>(2);
	// Next id for a sender not yet seen: the first sender gets 2, the second 3, and so on. Ids are
	// never taken back in this class, so a JID keeps its id for the life of the service.
	private int mLastNotificationId = SERVICE_NOTIFICATION + 1;
	/**
	 * WakeLock for this service
	 */
	protected PowerManager.WakeLock mWakeLock;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns no binder, so clients cannot obtain an interface from this class by binding.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
		// Cancels every per-sender notification posted so far when a client binds again.
		clearAllNotification();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running but not the screen; notifyClient holds it only
		// while a notification is built and posted.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, APP_NAME);
		// Must run before notifyClient or either clear method, since they all use
		// mNotificationManager.
		addNotificationMGR();
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks the system to recreate the service after killing it, calling
		// onStartCommand again with a null intent.
		return START_STICKY;
	}

	/**
	 * 初始化通知栏管理器
	 */
	private void addNotificationMGR()
	{
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * 通知客户端
	 * 
	 * @param fromJid
	 * @param fromUserName
	 * @param message
	 * @param showNotification
	 */
	public void notifyClient(String fromJid, String fromUserName, String message, boolean showNotification)
	{
		// When false nothing happens: no count is kept and no id is given out.
		if (showNotification)
		{
			mWakeLock.acquire();

			// Builds mNotification first; setLEDNotification then changes that same object, so the
			// two calls cannot be swapped.
			setNotification(fromJid, fromUserName, message);
			setLEDNotification();

			// send out the notification
			int notifyId;
			// Reusing a sender's id makes a new message from the same JID replace its earlier
			// notification instead of adding another.
			if (mNotificationId.containsKey(fromJid))
			{
				notifyId = mNotificationId.get(fromJid);
			}
			else
			{
				notifyId = mLastNotificationId++;
				mNotificationId.put(fromJid, notifyId);
			}
			mNotificationManager.notify(notifyId, mNotification);
			mWakeLock.release();
		}
	}
	
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setNotification(String fromJid, String fromUserId, String message)
	{
		// The per-JID count starts at 1 on the first message and rises by one per message, until
		// resetNotificationCounter removes the entry.
		int mNotificationCounter = 0;

		if (mNotificationCount.containsKey(fromJid))
		{
			mNotificationCounter = mNotificationCount.get(fromJid);
		}
		mNotificationCounter ++;
		mNotificationCount.put(fromJid, mNotificationCounter);
		Roster roster = DBUtil.getRoster(this, fromJid);
		String title;
		// The title falls back in order: roster nick, then fromUserId if non-empty, then the raw
		// JID; the help JID overrides all three with a localized string.
		if(roster != null)
		{
			title = roster.getNick();
		}
		else
		{
			if(fromUserId == null || fromUserId.length() == 0)
			{
				title = fromJid;
			}
			else
			{
				title = fromUserId;
			}
		}
		
		if (ConstantsResult.HELP_JID.equalsIgnoreCase(fromJid))
		{
			// for app help we use a localized string
			title = getResources().getString(R.string.help);
		}

		String ticker = title;
		boolean isTicker = PreferenceUtils.getPrefBoolean(this, "ticker", true);
		// The ticker is the title alone unless the "ticker" preference (default true) is on, in
		// which case a shortened message summary is appended.
		if (isTicker)
		{
			int newline = message.indexOf('\n');
			if (newline < 0)
			{
				newline = 0;
			}
			// 超过一定的长度就截断
			if (newline > MAX_TICKER_MSG_LEN || message.length() > MAX_TICKER_MSG_LEN)
			{
				newline = MAX_TICKER_MSG_LEN;
			}
			// Worked cases: "hi\nthere" gives newline 2 and summary "hi [...]"; an 80-character
			// line with no newline gives 50 and keeps its first 50 characters plus " [...]";
			// "hello" gives 0 and is used whole.
			String messageSummary = message;
			if (newline > 0)
			{
				messageSummary = messageSummary.substring(0, newline) + " [...]";
			}
			ticker = title + ":\n" + messageSummary;
			
		}
		// The JID becomes the intent's data URI. PendingIntent matching compares data, so each
		// sender gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras on that
		// sender's next message.
		Uri userNameUri = Uri.parse(fromJid);
		mNotificationIntent = new Intent(this, ChatActivity.class);
		mNotificationIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, fromUserId);
		mNotificationIntent.setData(userNameUri);
		// When the notification is tapped, this closes any activities above an existing
		// ChatActivity in the task.
		mNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mNotificationIntent.putExtra("roster", roster);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mNotificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		// The content text carries the full message; only the ticker is shortened.
		mBuilder.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(title + ":" + message)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setAutoCancel(true)
					.setOngoing(false)
					.setDefaults(Notification.DEFAULT_VIBRATE)
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.mipmap.global_img);

		mNotification = mBuilder.build();
		// Plain assignment replaces every flag the builder set with auto-cancel alone, so any flag
		// added later must be ORed in, as setLEDNotification does.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	
	

	/**
	 * 设置消息闪烁
	 */
	private void setLEDNotification()
	{
		// Controlled by the "led" preference (default true); when on, the light blinks magenta,
		// 300 ms on and 1000 ms off.
		boolean isLEDNotify = PreferenceUtils.getPrefBoolean(this, "led", true);
		if (isLEDNotify)
		{
			mNotification.ledARGB = Color.MAGENTA;
			mNotification.ledOnMS = 300;
			mNotification.ledOffMS = 1000;
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
	}

	/**
	 * 重置通知栏计数器
	 */
	public void resetNotificationCounter(String userJid)
	{
		// Only drops the message count; the sender's notification id and any posted notification
		// stay.
		mNotificationCount.remove(userJid);
	}

	/**
	 * 清除某个通知
	 */
	public void clearNotification(String Jid)
	{
		// Unknown JIDs are ignored. The id mapping is kept after cancelling, so the next message
		// from this JID reuses the same id.
		if (mNotificationId.containsKey(Jid))
		{
			int notifyId = mNotificationId.get(Jid);
			mNotificationManager.cancel(notifyId);
		}
	}

	/**
	 * 清除所有的通知
	 */
	public void clearAllNotification()
	{
		// Cancels the notifications but does not empty mNotificationId, so the ids stay assigned.
		for (String jid : mNotificationId.keySet())
		{
			int notifyId = mNotificationId.get(jid);
			mNotificationManager.cancel(notifyId);
		}
	}

}
