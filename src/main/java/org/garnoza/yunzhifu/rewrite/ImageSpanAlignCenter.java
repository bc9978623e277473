/*
 * Draws an image inline with its vertical center on the text's center: getSize enlarges the line's
 * font metrics to fit the image, and draw shifts the canvas to that center before painting.
 */
package org.garnoza.yunzhifu.rewrite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情图片span：图片与文字在行内垂直居中
 */
public class ImageSpanAlignCenter extends ImageSpan {

	public ImageSpanAlignCenter(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		android.graphics.Rect rect = d.getBounds();
		if (fm != null) {
			// 行高至少容纳图片，图片中线对齐文字中线
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.descent - pfm.ascent;
			int drHeight = rect.bottom - rect.top;
			int centerY = pfm.ascent + fontHeight / 2;
			// The line only grows where the image overflows the text. For example, ascent -20,
			// descent 5 and a 40-high image give centerY -8, ascent -28 and descent 12.
			fm.ascent = Math.min(pfm.ascent, centerY - drHeight / 2);
			fm.descent = Math.max(pfm.descent, centerY + drHeight / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// 基线y加上文字中线的偏移，再减去图片高度的一半
		int transY = y + (fm.descent + fm.ascent) / 2 - (d.getBounds().bottom - d.getBounds().top) / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		// Restoring undoes the translate, so later drawing on this canvas is not shifted.
		canvas.restore();
	}
}
