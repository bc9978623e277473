/*
 * Writes error-level messages to logcat under one fixed tag.
 */
package org.garnoza.yunzhifu.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {
	private static final String TAG = "yunzhifu";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
