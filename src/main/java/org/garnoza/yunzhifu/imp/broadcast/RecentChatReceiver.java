/*
 * Base receiver and static helpers for the actionremindmsg broadcast, which may carry an int under
 * COUNT. The broadcast is system-wide and receivers are registered on the application context.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class RecentChatReceiver extends BroadcastReceiver
{
	public static final String ACTION = "actionremindmsg";

	/**
	 * Only the two-argument sendBroadCastAction puts this extra, so readers need a default for
	 * broadcasts sent by the plain form.
	 */
	public static final String COUNT = "count";
	@Override
	public abstract void onReceive(Context context, Intent intent);
	

	public static void registerReceiver(Context context, RecentChatReceiver recentChatReceiver)
	{
		try
		{
			// Registration errors are caught and discarded.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION);
			// 注册广播
			context.getApplicationContext().registerReceiver(recentChatReceiver, myIntentFilter);
		}
		catch (Exception e)
		{

		}

	}

	public static void unregisterReceiver(Context context, RecentChatReceiver bindBankCardBroadcastReceiver)
	{
		try
		{
			// Unregistering an instance that was never registered throws inside this call; the
			// exception is caught here.
			context.getApplicationContext().unregisterReceiver(bindBankCardBroadcastReceiver);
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
	
	public static void sendBroadCastAction(Context context , int count)
	{
		Intent mIntent = new Intent(ACTION);
		mIntent.putExtra(COUNT, count);
		context.getApplicationContext().sendBroadcast(mIntent);
	}
}
