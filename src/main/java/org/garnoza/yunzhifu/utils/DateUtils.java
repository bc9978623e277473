/*
 * Formats millisecond timestamps with a new SimpleDateFormat per call, in the device's default
 * time zone, so no formatter is shared between threads.
 */
package org.garnoza.yunzhifu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateUtils {

	/**
	 * 毫秒时间戳转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateForYMDHMSS(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * 毫秒时间戳转为 yyyy-MM-dd（只有日期）
	 */
	public static String getDateForYMDHMSS2(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
