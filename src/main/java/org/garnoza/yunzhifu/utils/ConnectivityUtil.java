/*
 * True whenever NetUtil reports any connected network, whether Wi-Fi or another type.
 */
package org.garnoza.yunzhifu.utils;

import android.content.Context;

/**
 * 网络连接判断，由 NetUtil 取网络状态
 */
public class ConnectivityUtil {

	/**
	 * 是否有网络
	 */
	public static boolean isOnline(Context context) {
		return NetUtil.getNetworkState(context) != NetUtil.NETWORN_NONE;
	}
}
