/*
 * Builds a timestamped JPEG path under dir and returns whatever ImageUtils.saveMyBitmap returns
 * for it. A missing trailing slash is added, and a leading "/sdcard" is replaced with the real
 * external storage root.
 */
package org.garnoza.yunzhifu.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import org.garnoza.yunzhifu.utils.im.ImageUtils;

/**
 * 保存裁剪好的头像
 */
public class SubmitHead {

	/**
	 * 把头像存到目录 dir 下（文件名 head_时间.jpg），返回文件路径；保存失败时返回null。
	 * "/sdcard/" 开头的目录指存储卡根目录。
	 */
	public static String saveMyBitmap(Bitmap bitmap, String dir) {
		String d = dir.endsWith("/") ? dir : dir + "/";
		if (d.startsWith("/sdcard/")) {
			d = Environment.getExternalStorageDirectory().getAbsolutePath() + d.substring("/sdcard".length());
		}
		return ImageUtils.saveMyBitmap(bitmap, d + "head_" + System.currentTimeMillis() + ".jpg");
	}
}
