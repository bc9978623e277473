/*
 * Base receiver and static helpers for the CodeConstants.RedBag signal, delivered only within this
 * app's process by LocalBroadcastManager and carrying no extras.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class RedBagReceiver extends BroadcastReceiver
{
	public static final String ACTION = "CodeConstants.RedBag";

	@Override
	public abstract void onReceive(Context context, Intent intent);

	public static void registerReceiver(Context context, RedBagReceiver redBagReceiver)
	{
		try
		{
			// Any exception from registration is caught and ignored, so a failure gives no sign.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION);
			// 注册广播
			LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(redBagReceiver, myIntentFilter);
		}
		catch (Exception e)
		{

		}

	}

	public static void unregisterReceiver(Context context, RedBagReceiver redBagReceiver)
	{
		try
		{
			// Must go through LocalBroadcastManager with the same instance, matching how
			// registerReceiver added it.
			LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(redBagReceiver);
		}
		catch (Exception e)
		{

		}
	}

	public static void sendBroadCastAction(Context context)
	{
		Intent mIntent = new Intent(ACTION);
		// Receivers registered with Context.registerReceiver will not see this broadcast.
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(mIntent);
	}
}
