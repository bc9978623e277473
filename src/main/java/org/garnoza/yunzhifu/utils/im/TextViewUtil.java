/*
 * Normalizes chat text. ToDBC maps full-width ASCII forms to half-width and stringFilter replaces
 * Chinese brackets and quotes, both character for character, so the length never changes.
 */
package org.garnoza.yunzhifu.utils.im;

/**
 * 聊天文字整理，避免TextView因全角/半角混排提前换行
 */
public class TextViewUtil {

	/**
	 * 全角字符转为半角（全角空格转为空格，！到～转为!到~）
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// Example: full-width A (U+FF21) minus 0xFEE0 gives U+0041, plain A.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 没有半角形式的中文括号和引号换成英文的
	 */
	public static String stringFilter(String str) {
		if (str == null) {
			return null;
		}
		return str.replace('【', '[').replace('】', ']')
				.replace('「', '"').replace('」', '"')
				.replace('『', '"').replace('』', '"')
				.replace('“', '"').replace('”', '"')
				.replace('‘', '\'').replace('’', '\'');
	}
}
