/*
 * Opens the system share chooser with plain text made of the text, a space and the url; the title
 * fills the subject, the title extra and the chooser heading. A non-Activity context needs
 * FLAG_ACTIVITY_NEW_TASK for startActivity.
 */
package org.garnoza.yunzhifu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享链接：用系统的分享面板
 */
public class ShareUtil {

	/**
	 * @param text  分享的文字
	 * @param title 标题
	 * @param url   链接，接在文字后面
	 */
	public static void shareOpen(Context context, String text, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		Intent chooser = Intent.createChooser(intent, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
