/*
 * Encodes text as a QR code or a CODE_128 barcode with zxing and paints the resulting BitMatrix
 * into an ARGB_8888 bitmap, black where a module is set and white elsewhere. The QR path catches
 * encoding errors and returns null, while the barcode path passes WriterException on to its
 * caller.
 */
package org.garnoza.yunzhifu.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码和条形码图片（zxing）
 */
public class QrCodeUtil {
	/** 二维码边长(px) */
	private static final int QR_SIZE = 500;
	/** 条形码宽高(px) */
	private static final int ONE_D_WIDTH = 600;
	private static final int ONE_D_HEIGHT = 160;

	/**
	 * 生成二维码，内容按UTF-8编码；生成失败时返回null
	 */
	public static Bitmap createQRCodeBitmap(String content) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A one-module quiet zone instead of zxing's wider default border, so the code fills more
		// of the 500px square.
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			return toBitmap(matrix);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 生成一维条形码（CODE_128）
	 */
	public static Bitmap CreateOneDCode(String content) throws WriterException {
		// No hints here, so zxing's defaults for margin and character handling apply.
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, ONE_D_WIDTH, ONE_D_HEIGHT);
		return toBitmap(matrix);
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major buffer: pixel (x, y) sits at y * width + x, matching setPixels with a stride
		// of width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
