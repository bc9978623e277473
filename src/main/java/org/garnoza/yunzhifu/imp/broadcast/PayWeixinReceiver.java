/*
 * Base receiver and static helpers for the CodeConstants.Weixin signal, carried only inside this
 * app's process through LocalBroadcastManager. The broadcast has no extras, so it only tells
 * receivers that the event happened.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class PayWeixinReceiver extends BroadcastReceiver
{
	public static final String ACTION = "CodeConstants.Weixin";

	@Override
	public abstract void onReceive(Context context, Intent intent);
	

	public static void registerReceiver(Context context, PayWeixinReceiver payWeixinReceiver)
	{
		try
		{
			// Exceptions while registering are caught and ignored.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION);
			// 注册广播
			LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(payWeixinReceiver, myIntentFilter);
		}
		catch (Exception e)
		{

		}

	}

	public static void unregisterReceiver(Context context, PayWeixinReceiver payWeixinReceiver)
	{
		try
		{
			// A receiver registered here only hears LocalBroadcastManager broadcasts, so it must
			// also be removed through LocalBroadcastManager, not through Context.
			LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(payWeixinReceiver);
		}
		catch (Exception e)
		{

		}
	}

	public static void sendBroadCastAction(Context context)
	{
		Intent mIntent = new Intent(ACTION);
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(mIntent);
	}
}
