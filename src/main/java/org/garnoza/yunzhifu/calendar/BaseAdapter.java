/*
 * Turns each calendar cell's Calendar into plain year, month and day numbers before passing it on,
 * so subclasses never handle Calendar's zero-based month.
 */
package org.garnoza.yunzhifu.calendar;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * 日历格子适配器：把格子日期拆成年、月(1~12)、日再交给子类
 */
public abstract class BaseAdapter extends YCalendarView.Adapter {

	@Override
	protected View getView(Calendar c, View convertView, FrameLayout parent) {
		// Calendar.MONTH counts from 0, so March arrives as 2 and the +1 makes it 3.
		return getView(c, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				convertView, parent);
	}

	/**
	 * @param month 1~12
	 */
	protected abstract View getView(Calendar c, int year, int month, int day, View convertView, FrameLayout parent);
}
