/*
 * Decodes image files in two passes: a bounds-only decode to choose a power-of-two inSampleSize,
 * then the real decode, so a large image is never loaded at full size.
 */
package org.garnoza.yunzhifu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码和缩放
 */
public class ImageTools {

	/**
	 * 读取图片，缩小到不超过 w x h（保持比例）；读不出时返回null
	 */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Non-positive sizes from the bounds pass mean the file could not be read as an image.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles sample while the halved size still covers both targets; e.g. 4000x3000 for
		// 800x600 stops at 4, decoding at 1000x750.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		// Exact fit keeping the ratio; 1000x750 into 800x600 gives scale 0.8, so 800x600. A scale
		// of 1 or more returns the sampled bitmap unchanged.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		int dstW = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int dstH = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
		// createScaledBitmap can return the same object, which must not be recycled.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 读取缩略图：按2的倍数采样，短边不小于 reqSize；读不出时返回null
	 */
	public static Bitmap getSmallBitmap(String path, int reqSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Uses the shorter side; e.g. 3000x2000 with reqSize 480 stops at sample 4, leaving a
		// short side of 500.
		while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= reqSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
