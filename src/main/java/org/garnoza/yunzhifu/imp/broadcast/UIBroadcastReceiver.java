/*
 * Abstract receiver holding two action strings but no register or send helpers, so callers build
 * their own IntentFilter with ACTION and ACTION2.
 */
package org.garnoza.yunzhifu.imp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class UIBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION = "CodeConstants.BECOME_STUDY";
	
	public static final String ACTION2 = "CodeConstants.BECOME_STUDY_RETURN";
	@Override
	public abstract void onReceive(Context context, Intent intent);

}
