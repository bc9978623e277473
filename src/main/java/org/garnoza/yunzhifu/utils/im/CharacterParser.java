/*
 * Converts Chinese characters to pinyin one char at a time through pinyin4j. It uses a single
 * eagerly created instance whose output format is set once: lowercase, no tone marks, and ü
 * written as v. Characters without a reading are copied through unchanged.
 */
package org.garnoza.yunzhifu.utils.im;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于联系人按首字母排序
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private final HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as "v", so "绿" becomes "lv" and the output stays plain ASCII letters for
		// sorting.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把字符串里的汉字换成拼音（小写、不带声调，多音字取第一个读音），其他字符不变，
	 * 如 "张三abc" 为 "zhangsanabc"
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char ch = chs.charAt(i);
			String[] pinyins = null;
			try {
				// Returns null for characters that are not Chinese, such as letters and digits;
				// the exception is only thrown for invalid format combinations.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// Of several readings, only the first is used.
				sb.append(pinyins[0]);
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
