/*
 * Base receiver plus static helpers for one in-process signal. Callers register a subclass, and
 * sendBroadCastAction fires an extra-free intent with ACTION through LocalBroadcastManager, which
 * delivers only within this app's process.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class BindBankCardBroadcastReceiver extends BroadcastReceiver
{
	public static final String ACTION = "CodeConstants.BIND_BANK_CARD";

	@Override
	public abstract void onReceive(Context context, Intent intent);

	public static void registerReceiver(Context context, BindBankCardBroadcastReceiver bindBankCardBroadcastReceiver)
	{
		try
		{
			// Any exception while registering is caught and dropped, so a failure leaves the
			// receiver unregistered without notice.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION);
			// 注册广播
			LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(bindBankCardBroadcastReceiver, myIntentFilter);
		}
		catch (Exception e)
		{

		}

	}

	public static void unregisterReceiver(Context context, BindBankCardBroadcastReceiver bindBankCardBroadcastReceiver)
	{
		try
		{
			// Must be the same instance given to registerReceiver; a failure here is swallowed.
			LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(bindBankCardBroadcastReceiver);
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
