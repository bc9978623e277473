/*
 * Base receiver plus static helpers for the action AGREE. The broadcast is system-wide and
 * receivers are registered on the application context, so a receiver outlives the registering
 * activity until it is unregistered.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class FriendRequestsAgreeReceiver extends BroadcastReceiver
{
	public static final String ACTION = "AGREE";

	@Override
	public abstract void onReceive(Context context, Intent intent);
	

	public static void registerReceiver(Context context, FriendRequestsAgreeReceiver agreeReceiver)
	{
		try
		{
			// Registration failures are caught and ignored.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION);
			// 注册广播
			context.getApplicationContext().registerReceiver(agreeReceiver, myIntentFilter);
		}
		catch (Exception e)
		{

		}

	}

	public static void unregisterReceiver(Context context, FriendRequestsAgreeReceiver agreeReceiver)
	{
		try
		{
			// Context.unregisterReceiver throws for a receiver that is not registered; that
			// exception is swallowed here.
			context.getApplicationContext().unregisterReceiver(agreeReceiver);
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
		// Overwrites any action the caller set but keeps the intent's extras.
		mIntent.setAction(ACTION);
		context.getApplicationContext().sendBroadcast(mIntent);
	}
}
