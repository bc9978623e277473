/*
 * Base receiver and static helpers for the CodeConstants.RedBagSuccess signal, kept inside this
 * app's process by LocalBroadcastManager. Unlike the sibling receivers, it only sends an intent
 * built by the caller.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class RedBagSuccessReceiver extends BroadcastReceiver
{
	public static final String ACTION_SUCCESS = "CodeConstants.RedBagSuccess";
	@Override
	public abstract void onReceive(Context context, Intent intent);
	

	public static void registerReceiver(Context context, RedBagSuccessReceiver redBagReceiver)
	{
		try
		{
			// Registration errors are swallowed.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION_SUCCESS);
			// 注册广播
			LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(redBagReceiver, myIntentFilter);
		}
		catch (Exception e)
		{

		}

	}

	public static void unregisterReceiver(Context context, RedBagSuccessReceiver redBagReceiver)
	{
		try
		{
			// Remove through LocalBroadcastManager, using the instance passed to registerReceiver.
			LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(redBagReceiver);
		}
		catch (Exception e)
		{

		}
	}

	
	
	public static void sendBroadCastActionSuccess(Context context ,Intent mIntent)
	{
		// Overwrites the caller's action but keeps its extras, which is how data reaches the
		// receiver.
		mIntent.setAction(ACTION_SUCCESS);
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(mIntent);
	}
}
