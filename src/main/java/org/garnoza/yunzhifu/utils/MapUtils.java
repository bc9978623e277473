/*
 * Asks LocationManager whether the GPS or the network location provider is switched on; both
 * checks go through isProviderEnabled, which returns false when the location service is
 * unavailable.
 */
package org.garnoza.yunzhifu.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务判断
 */
public class MapUtils {

	/**
	 * GPS定位是否打开
	 */
	public static boolean isGPSProviderAvaliable(Context context) {
		return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
	}

	/**
	 * 网络（WIFI/基站）定位是否打开
	 */
	public static boolean isWIFIProviderAvaliable(Context context) {
		return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
	}

	private static boolean isProviderEnabled(Context context, String provider) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(provider);
	}
}
