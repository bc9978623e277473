/*
 * Validates form input with precompiled regular expressions and formats values for display: money
 * with thousands separators, masked card and phone numbers, and the distance between two
 * coordinates. The checks return false for null, and the formatters return "" for null.
 * DeleteBlank strips spaces such as those EditTextUtil inserts, and the masking methods call it
 * before counting characters.
 */
package org.garnoza.yunzhifu.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 表单检查和显示格式：手机号、电话、邮箱、密码、金额、卡号
 */
public class StringUtils {

	/** 手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 固定电话：可带区号(0开头3-4位，可用-隔开)，号码7-8位，可带分机号 */
	private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
	/**
	 * A local part of letters, digits and ._%+-, an "@", dot-separated labels, then a letter-only
	 * suffix of at least two characters; "a@b" fails because it has no suffix.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 密码：只含数字和字母，且数字、字母都有 */
	private static final Pattern PSW = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z0-9]+$");

	/**
	 * 去掉所有空白（输入框里的分隔空格）
	 */
	public static String DeleteBlank(String text) {
		if (text == null) {
			return "";
		}
		// \s also removes tabs and line breaks, not only spaces.
		return text.replaceAll("\\s", "");
	}

	/**
	 * 是否手机号
	 */
	public static boolean isMobileNO(String tel) {
		return tel != null && MOBILE.matcher(tel).matches();
	}

	/**
	 * 是否手机号或固定电话
	 */
	public static boolean isMobileOrTelNO(String input) {
		return input != null && (MOBILE.matcher(input).matches() || TEL.matcher(input).matches());
	}

	/**
	 * 是否邮箱
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 是否数字+字母密码（长度由调用者检查）
	 */
	public static boolean isPsw(String psw) {
		return psw != null && PSW.matcher(psw).matches();
	}

	/**
	 * 金额保留两位小数并按千分位分隔，如 "1250.5" 为 "1,250.50"；不是数字时返回""
	 */
	public static String decimalFormat(String text) {
		if (text == null) {
			return "";
		}
		// Commas are removed first, so already formatted input such as "1,250.5" parses again.
		String s = text.replace(",", "").trim();
		if (s.length() == 0) {
			return "";
		}
		BigDecimal money;
		try {
			// BigDecimal keeps the decimal value exact, so HALF_UP at two places is not disturbed
			// by binary floating point; e.g. "2.675" gives "2.68".
			money = new BigDecimal(s);
		} catch (NumberFormatException e) {
			return "";
		}
		DecimalFormat df = new DecimalFormat("#,##0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(money);
	}

	/**
	 * 卡号、身份证号显示：只留前4位和后4位，其余为*，每4位一个空格，如 "6222 **** **** 1234"
	 */
	public static String separateFourEncrypt(String identity) {
		if (identity == null) {
			return "";
		}
		String s = DeleteBlank(identity);
		int len = s.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			// Only strings longer than 8 are masked; 16 digits keep indexes 0-3 and 12-15, while
			// an 8-digit input is shown in full as "1234 5678".
			if (len > 8 && i >= 4 && i < len - 4) {
				sb.append('*');
			} else {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 手机号中间4位隐藏，如 "138****5678"
	 */
	public static String getPhoneEncrypt(String account) {
		if (account == null) {
			return "";
		}
		String s = DeleteBlank(account);
		// Shorter input is returned unmasked but without spaces; longer input keeps everything
		// from index 7 on.
		if (s.length() < 11) {
			return s;
		}
		// e.g. "13812345678" becomes "138" + "****" + "5678".
		return s.substring(0, 3) + "****" + s.substring(7);
	}

	/**
	 * 两个经纬度之间的距离：不到1公里为 "xxxm"，否则为 "x.xkm"
	 */
	public static String distanceConversion(String lng, String lat, String lng2, String lat2) {
		double lng1d, lat1d, lng2d, lat2d;
		try {
			lng1d = Double.parseDouble(lng);
			lat1d = Double.parseDouble(lat);
			lng2d = Double.parseDouble(lng2);
			lat2d = Double.parseDouble(lat2);
		} catch (Exception e) {
			// A null coordinate (NullPointerException) or a non-numeric one
			// (NumberFormatException) gives "".
			return "";
		}
		// 球面距离（haversine），地球半径6371公里
		double radLat1 = Math.toRadians(lat1d);
		double radLat2 = Math.toRadians(lat2d);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2d - lng1d);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// min(1, ...) keeps asin within its domain if rounding pushes sqrt(a) just above 1. For
		// example, points 0.01 degrees of latitude apart are about 1112 m apart, which is shown as
		// "1.1km".
		double meters = 2 * 6371000d * Math.asin(Math.min(1d, Math.sqrt(a)));
		if (meters < 1000) {
			return Math.round(meters) + "m";
		}
		// DecimalFormat rounds half-even by default, so 1250 m is shown as "1.2km".
		return new DecimalFormat("0.0").format(meters / 1000d) + "km";
	}

	/**
	 * 读取本机SIM卡的手机号，读不到时返回""
	 */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number may return null depending on the SIM; without phone permission it
			// throws SecurityException, caught below.
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}
}
