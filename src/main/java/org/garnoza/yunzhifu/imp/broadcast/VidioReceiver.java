/*
 * Base receiver and static helpers for the CHAT_VIDIO action. The broadcast is system-wide, and
 * receivers stay registered on the application context until explicitly unregistered.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class VidioReceiver extends BroadcastReceiver
{
	public static final String ACTION = "CHAT_VIDIO";

	@Override
	public abstract void onReceive(Context context, Intent intent);


	public static void registerReceiver(Context context, VidioReceiver vidioReceiver)
	{
		try
		{
			// Exceptions from registration are caught and dropped.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION);
			// 注册广播
			context.getApplicationContext().registerReceiver(vidioReceiver, myIntentFilter);
		}
		catch (Exception e)
		{

		}

	}

	public static void unregisterReceiver(Context context, VidioReceiver vidioReceiver)
	{
		try
		{
			// Unregistering a receiver that is not registered throws inside this call; the
			// exception is caught here.
			context.getApplicationContext().unregisterReceiver(vidioReceiver);
		}
		catch (Exception e)
		{

		}
	}

	public static void sendBroadCastAction(Context context)
	{
		Intent mIntent = new Intent(ACTION);
		context.getApplicationContext().sendBroadcast(mIntent);
	}
	
	public static void sendBroadCastAction(Context context ,Intent mIntent)
	{
		// Forces ACTION onto the caller's intent, keeping its extras for the receiver.
		mIntent.setAction(ACTION);
		context.getApplicationContext().sendBroadcast(mIntent);
	}

}
