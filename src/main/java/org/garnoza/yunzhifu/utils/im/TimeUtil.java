/*
 * Formats message, system-message and coupon times in the device's default time zone. The relative
 * formats test against today's bounds, then yesterday's bounds (both from getTime(int)), then
 * isThisYear, in that order, and format builds a new SimpleDateFormat on each call.
 */
package org.garnoza.yunzhifu.utils.im;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天和优惠券的时间显示
 */
public class TimeUtil {

	/**
	 * 某一天的起止时间：day=0 为今天，-1 为昨天，1 为明天。
	 *
	 * @return {当天0点的毫秒数, 当天23:59:59.999的毫秒数}
	 */
	public static long[] getTime(int day) {
		Calendar c = Calendar.getInstance();
		// The day is shifted before the clock is reset, so negative values step back across month
		// and year ends.
		c.add(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long start = c.getTimeInMillis();
		// The end is the next midnight minus 1 ms, which still holds on days that are not 24 hours
		// long.
		c.add(Calendar.DAY_OF_MONTH, 1);
		long end = c.getTimeInMillis() - 1;
		return new long[] { start, end };
	}

	/**
	 * 消息时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
	 */
	public static String getTime(long msgTime) {
		long[] today = getTime(0);
		// A time later than today fails both day tests and is shown by the year rules.
		if (msgTime >= today[0] && msgTime <= today[1]) {
			return format("HH:mm", msgTime);
		}
		long[] yesterday = getTime(-1);
		if (msgTime >= yesterday[0] && msgTime <= yesterday[1]) {
			return "昨天 " + format("HH:mm", msgTime);
		}
		if (isThisYear(msgTime)) {
			return format("MM-dd HH:mm", msgTime);
		}
		return format("yyyy-MM-dd HH:mm", msgTime);
	}

	/**
	 * 聊天列表里的时间，同 getTime(long)
	 */
	public static String getChatTime(long dateMilliseconds) {
		return getTime(dateMilliseconds);
	}

	/**
	 * 系统消息列表的时间：今天 "HH:mm"，昨天 "昨天"，今年 "MM月dd日"，更早 "yyyy年MM月dd日"
	 */
	public static String getTime2(long msgTime) {
		long[] today = getTime(0);
		if (msgTime >= today[0] && msgTime <= today[1]) {
			return format("HH:mm", msgTime);
		}
		long[] yesterday = getTime(-1);
		if (msgTime >= yesterday[0] && msgTime <= yesterday[1]) {
			return "昨天";
		}
		if (isThisYear(msgTime)) {
			return format("MM月dd日", msgTime);
		}
		return format("yyyy年MM月dd日", msgTime);
	}

	/**
	 * 系统消息详情的时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getTimeDetail(long msgTime) {
		return format("yyyy-MM-dd HH:mm:ss", msgTime);
	}

	/**
	 * 优惠券的开始、结束日期 "yyyy-MM-dd"
	 */
	public static String getTimeCoupon(long time) {
		return format("yyyy-MM-dd", time);
	}

	private static boolean isThisYear(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return now.get(Calendar.YEAR) == c.get(Calendar.YEAR);
	}

	private static String format(String pattern, long time) {
		// A new formatter on every call, so no formatter instance is shared between threads.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
