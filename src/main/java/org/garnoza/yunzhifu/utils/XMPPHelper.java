/*
 * Trims XMPP addresses for display or storage, and renders chat text into a TextView. Bracketed
 * tags become image spans, using resource ids looked up in the application's face map, and a
 * colour can optionally tint the whole text. All spans go on one SpannableString, which is then
 * either appended to the view or replaces its text.
 */
package org.garnoza.yunzhifu.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.rewrite.ImageSpanAlignCenter;

/**
 * xmpp的jid处理，以及聊天文字里的表情转换
 */
public class XMPPHelper {

	/** 表情文字，如"[微笑]" */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * jid的用户名部分："name@host/resource" 得到 "name"
	 */
	public static String splitJidAndServer(String jid) {
		if (jid == null) {
			return null;
		}
		// With an "@" everything from it on is dropped; with only a "/" the resource is dropped;
		// e.g. "bob@host/phone" and "bob/phone" both give "bob".
		int at = jid.indexOf('@');
		if (at >= 0) {
			return jid.substring(0, at);
		}
		int slash = jid.indexOf('/');
		return slash >= 0 ? jid.substring(0, slash) : jid;
	}

	/**
	 * 存入聊天库的jid：去掉资源名，转成小写
	 */
	public static String getJabberID(String JID) {
		if (JID == null) {
			return null;
		}
		int slash = JID.indexOf('/');
		if (slash >= 0) {
			JID = JID.substring(0, slash);
		}
		// Lowercasing makes "Bob@Host/x" and "bob@host" the same key, "bob@host".
		return JID.toLowerCase();
	}

	/**
	 * 把文字里的表情文字换成表情图片，设置到textView上
	 *
	 * @param face   是否转换表情
	 * @param color  文字颜色（如"#FF0000"），"0"为不改颜色
	 * @param append 接在textView原有文字后面，否则替换
	 */
	public static void convertNormalStringToSpannableStringCrownColor(Context context, String text, boolean face,
			String color, TextView textView, boolean append) {
		if (text == null) {
			text = "";
		}
		SpannableString spannableString = new SpannableString(text);
		if (face) {
			Map<String, Integer> faceMap = MyApplication._instance.getFaceMap();
			Matcher matcher = FACE_PATTERN.matcher(text);
			// Each match is a bracketed run without nested brackets; unknown tags, or an id of 0,
			// stay as plain text.
			while (matcher.find()) {
				Integer resId = faceMap.get(matcher.group());
				if (resId != null && resId != 0) {
					// The image span covers the whole tag, so the tag is drawn as an image but its
					// text stays in the string.
					spannableString.setSpan(new ImageSpanAlignCenter(context, resId), matcher.start(), matcher.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		if (!TextUtils.isEmpty(color) && !"0".equals(color)) {
			// Color.parseColor throws IllegalArgumentException for a colour string it cannot
			// parse.
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (append) {
			textView.append(spannableString);
		} else {
			textView.setText(spannableString);
		}
	}
}
