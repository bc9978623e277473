/*
 * Base receiver and static helpers for the CodeConstants.MyMerchant.Area action, broadcast
 * system-wide and registered on the application context.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class RegionReceiver extends BroadcastReceiver
{
	public static final String ACTION = "CodeConstants.MyMerchant.Area";

	@Override
	public abstract void onReceive(Context context, Intent intent);
	

	public static void registerReceiver(Context context, RegionReceiver regionReceiver)
	{
		try
		{
			// Registration failures are caught and ignored.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION);
			// 注册广播
			context.getApplicationContext().registerReceiver(regionReceiver, myIntentFilter);
		}
		catch (Exception e)
		{

		}

	}

	public static void unregisterReceiver(Context context, RegionReceiver regionReceiver)
	{
		try
		{
			// Pass the same instance that was registered; exceptions are swallowed.
			context.getApplicationContext().unregisterReceiver(regionReceiver);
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
	
	public static void sendBroadCastAction(Context context , Intent mIntent)
	{
		// Sends the intent unchanged, so receivers registered here only get it if the caller has
		// set ACTION on it.
		context.getApplicationContext().sendBroadcast(mIntent);
	}
}
