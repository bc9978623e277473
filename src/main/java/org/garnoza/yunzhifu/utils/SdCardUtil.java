/*
 * True only when external storage is mounted read-write; a read-only mount reports a different
 * state.
 */
package org.garnoza.yunzhifu.utils;

import android.os.Environment;

/**
 * 存储卡
 */
public class SdCardUtil {

	/**
	 * 判断存储卡是否可以用
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
