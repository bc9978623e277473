/*
 * Parses the text as a JSONObject and reads the key with getString, which turns numbers and
 * booleans into text; isNull is also true for a missing key, and parse errors give "".
 */
package org.garnoza.yunzhifu.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具
 */
public class JsonUtil {

	/**
	 * 从JSON对象字符串中取一个键的值（字符串形式）；不是JSON对象、没有该键或值为null时返回""
	 */
	public static String getJsonValueByKey(String json, String key) {
		if (json == null) {
			return "";
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.isNull(key)) {
				return "";
			}
			return obj.getString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
