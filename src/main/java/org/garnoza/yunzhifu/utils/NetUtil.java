/*
 * Reduces the active network to one of three codes: no connectivity service, no active network or
 * an unconnected one gives NETWORN_NONE, a Wi-Fi connection gives NETWORN_WIFI, and any other
 * connected type falls through to NETWORN_MOBILE.
 */
package org.garnoza.yunzhifu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {
	/** 没有网络 */
	public static final int NETWORN_NONE = 0;
	/** WIFI网络 */
	public static final int NETWORN_WIFI = 1;
	/** 移动网络 */
	public static final int NETWORN_MOBILE = 2;

	/**
	 * 获取当前网络状态：0 没有网络，1 WIFI，2 移动网络（以太网等其他连接也算2）
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null) {
			return NETWORN_NONE;
		}
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORN_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORN_WIFI;
		}
		return NETWORN_MOBILE;
	}
}
