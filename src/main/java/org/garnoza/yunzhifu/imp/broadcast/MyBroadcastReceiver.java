/*
 * Starts XXService whenever it receives a broadcast it is registered for, unless that service is
 * already running.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;

/**
 * 自启动广播
 * 
 */
public class MyBroadcastReceiver extends BroadcastReceiver
{
	private final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
	private final String ACTION_MEDIA_EJECT = "Intent.ACTION_MEDIA_EJECT";
	private final String ACTION_MEDIA_MOUNTED = "Intent.ACTION_MEDIA_MOUNTED";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.e("自启广播", intent.getAction());
		boolean isServiceRunning = false;
		// Reaches ActivityManager through the application instance in MyApplication._instance
		// rather than through the given context.
		ActivityManager manager = (ActivityManager) MyApplication._instance
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans every running service and compares the fully qualified class name as a string;
		// renaming or moving XXService would make this check never match.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if ("org.garnoza.yunzhifu.im.xmpp.service.XXService".equals(info.service.getClassName()))
			{

				isServiceRunning = true;
			}
		}
		if (!isServiceRunning)
		{
			// Skipped when the service is found, so repeated broadcasts do not send a running
			// service another start command.
			Intent i = new Intent(context, XXService.class);
			context.startService(i);
		}

	}
}
