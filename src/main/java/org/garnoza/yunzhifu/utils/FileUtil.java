/*
 * Sums file lengths recursively; a null or missing path gives 0, and a directory whose listFiles
 * returns null, such as an unreadable one, adds 0.
 */
package org.garnoza.yunzhifu.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 获取文件或文件夹（含子文件夹）的大小，单位字节；不存在时为0
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}
}
