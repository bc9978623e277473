/*
 * Shrinks images with ImageTools.convertToBitmap and writes them as JPEG under external storage.
 * Copies meant for sending go to the app image folder, and copies meant for keeping go to the
 * camera folder. It also grabs one video frame as a thumbnail. saveMyBitmap is the one file writer
 * that both compress methods use, and each of them recycles its bitmap once the write is done.
 */
package org.garnoza.yunzhifu.utils.im;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.garnoza.yunzhifu.utils.ImageTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 图片压缩、保存和视频缩略图
 */
public class ImageUtils {
	/** 图片缓存目录，接在存储卡根目录后面 */
	public static String CACHE_IMAGE_FILE_PATH = "/yunzhifu/images/";
	/** 相册目录，接在存储卡根目录后面 */
	private static final String ALBUM_PATH = "/DCIM/Camera/";
	/** 压缩后图片的最长边(px) */
	private static final int MAX_SIZE = 1280;
	/** 大图查看时的最长边(px) */
	private static final int MAX_SIZE_LARGE = 2048;

	/**
	 * 保存图片到sd：按JPEG写到 path（不改文件名），返回 path；图片为空或写不了时返回null
	 */
	public static String saveMyBitmap(Bitmap b, String path) {
		if (b == null || path == null) {
			return null;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		// Missing parent folders are created; if that fails, opening the stream throws and null is
		// returned.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90. The boolean result of compress is not checked, so only an IOException
			// gives null.
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 压缩照片（最长边不超过1280，JPEG）后存到图片缓存目录，返回新文件路径；读不出图片时返回原路径
	 */
	public static String compress(String path) {
		Bitmap bitmap = ImageTools.convertToBitmap(path, MAX_SIZE, MAX_SIZE);
		if (bitmap == null) {
			return path;
		}
		String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_IMAGE_FILE_PATH
				+ "compress_" + System.currentTimeMillis() + ".jpg";
		String saved = saveMyBitmap(bitmap, newPath);
		bitmap.recycle();
		// A failed write also falls back to the source path, so callers always get a path back.
		return saved == null ? path : saved;
	}

	/**
	 * 把本地图片压缩后存进相册目录，文件名取 name 的最后一段，返回新文件路径。
	 * 图片读不出或写不了时抛 ArithmeticException，调用者据此提示"保存失败请重新保存"。
	 */
	public static String compressBitmapAndWriteToFile(String srcPath, String name) {
		Bitmap bitmap = ImageTools.convertToBitmap(srcPath, MAX_SIZE_LARGE, MAX_SIZE_LARGE);
		if (bitmap == null) {
			throw new ArithmeticException("图片读取失败：" + srcPath);
		}
		// Example: name a/b/pic gives pic.jpg, a/b/pic.png stays pic.png, and a name ending in /
		// gets the current millis plus .jpg. A file with the same name in the album folder is
		// overwritten.
		String fileName = name == null ? "" : name.substring(name.lastIndexOf('/') + 1);
		if (fileName.length() == 0) {
			fileName = String.valueOf(System.currentTimeMillis());
		}
		if (fileName.indexOf('.') < 0) {
			fileName += ".jpg";
		}
		String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ALBUM_PATH + fileName;
		String saved = saveMyBitmap(bitmap, newPath);
		bitmap.recycle();
		if (saved == null) {
			throw new ArithmeticException("图片保存失败：" + newPath);
		}
		return saved;
	}

	/**
	 * 读取本地大图（最长边不超过2048）；读不出时返回null
	 */
	public static Bitmap getBitmapByPath(String path) {
		return ImageTools.convertToBitmap(path, MAX_SIZE_LARGE, MAX_SIZE_LARGE);
	}

	/**
	 * 取视频（网络地址或本地路径）的一帧作缩略图；取不到时返回null
	 */
	public static Bitmap createVideoPreview(String url) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Network addresses use the overload that takes a header map, here empty.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			// With no time argument, the retriever chooses which frame to return.
			return retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Released in every case; an error from release is only logged.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
