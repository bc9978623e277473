/*
 * Shows a month calendar: a seven-column weekday header, a border line and a ViewPager whose pages
 * are 6 by 7 grids of day cells filled through a pluggable Adapter. Page 1600 of 3200 is the month
 * of currentData, and each page step is one month, so initCalendarFromPosition turns a page
 * position into a month before a grid is filled. Only four grid layouts exist, and pages reuse
 * them by position modulo four. A single shared Calendar is reset from a position before each use.
 * When scrolling settles, the listener receives a copy of that month's Calendar.
 */
package org.garnoza.yunzhifu.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YCalendarView extends LinearLayout implements ViewPager.OnPageChangeListener {
	/**
	 * 3200 pages centred on page 1600 give 1600 months before the anchor month and 1599 after it.
	 */
	private static final int PAGECOUNT = 3200;

	private Context context;
	private ViewPager calendarViewPager;
	private Date currentData;
	/**
	 * Shared working Calendar; filling a grid leaves it on the month's last day, so every reader
	 * first resets it with initCalendarFromPosition.
	 */
	private Calendar calendar;

	private FrameLayout.LayoutParams cellLayoutParams;
	/**
	 * Maps each of the four page layouts built in initViews to its 6 by 7 cell grid, indexed
	 * [row][column].
	 */
	private Map<View, FrameLayout[][]> tableHolder;
	private List<View> views;
	/**
	 * Every border line created, in the header and in the grids, so setBorderColor can recolour
	 * them all.
	 */
	private List<View> borderViews;

	private ViewGroup weekLayout;

	/**
	 * Cell wrapper that refuses a second child added through the single-argument addView.
	 */
	public class CellContainerView extends FrameLayout {

		public CellContainerView(Context context) {
			super(context);
		}

		@Override
		public void addView(View child) {
			if (getChildCount() > 0)
				throw new IllegalArgumentException(
						"the CellContainerView only have one child");
			super.addView(child);
		}

	}

	/**
	 * 边框的尺寸，默认1
	 */
	private int borderSize = 1;

	/**
	 * 边框的颜色，默认（半透明黑色）0x22000000
	 */
	private int borderColor = 0x22000000;

	/**
	 * Header height in pixels, applied as the header's LayoutParams height.
	 */
	private int weekLayoutHeight = 50;

	@SuppressLint("NewApi")
	public YCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public YCalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YCalendarView(Context context) {
		this(context, null);
	}

	/**
	 * The grids and the calendar field are created before the pager adapter is attached, because
	 * its getView reads views, tableHolder and calendar.
	 */
	private void initView() {
		this.setOrientation(VERTICAL);
		calendarViewPager = new ViewPager(context);
		tableHolder = new HashMap<View, FrameLayout[][]>();
		borderViews = new ArrayList<View>();
		views = new ArrayList<View>();
		cellLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		weekLayout = getWeekLayout();
		this.addView(weekLayout);
		this.addView(getHorizontalBorder());
		this.addView(calendarViewPager);

		initViews();
		currentData = new Date();
		calendar = Calendar.getInstance();
		calendarViewPager.setOnPageChangeListener(this);
		pagerAdapter = new CalendarPagerAdapter(calendarViewPager) {

			@Override
			public View getView(int position) {
				Log.d(YCalendarView.class.getSimpleName(), "" + position);
				// position % 4 picks one of the four reusable grids; neighbouring positions such
				// as 1599, 1600 and 1601 map to grids 3, 0 and 1, so they never share one.
				View view = views.get(position % views.size());
				updateView((ViewGroup) view, position);
				return view;
			}

			@Override
			public int getCount() {
				return PAGECOUNT;
			}

		};
		calendarViewPager.setAdapter(pagerAdapter);
		calendarViewPager.setCurrentItem(1600);
	}

	private CalendarPagerAdapter pagerAdapter;

	public void refresh() {
		// Forces every page held by the pager to be rebuilt, for example after the cell adapter's
		// data changes.
		pagerAdapter.notifyDataSetChanged();
	}

	private ViewGroup getWeekLayout() {
		LinearLayout weekTextLayout = new LinearLayout(context);
		LayoutParams weekTextLayoutLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, getWeekLayoutHeight());
		weekTextLayout.setOrientation(HORIZONTAL);
		for (int i = 0; i < 7; i++) {
			LinearLayout.LayoutParams weekLp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			weekLp.weight = 1;
			RelativeLayout weekRl = new RelativeLayout(context);
			weekTextLayout.addView(weekRl, weekLp);

			RelativeLayout.LayoutParams weekTextViewLp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			weekTextViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			TextView weekTextView = new TextView(context);
			weekRl.addView(weekTextView, weekTextViewLp);

		}
		weekTextLayout.setLayoutParams(weekTextLayoutLp);
		return weekTextLayout;
	}

	public void updateWeekLayout() {
		for (int i = 0; i < 7; i++) {
			RelativeLayout child = (RelativeLayout) weekLayout.getChildAt(i);
			// Child i is the header cell for column i, counted from the left, and its only child
			// is the TextView added in getWeekLayout.
			adapter.setWeekLayout(i, child, (TextView) child.getChildAt(0));
		}
	}

	private void updateView(ViewGroup view, final int position) {
		initCalendarFromPosition(position);
		updateView(view, calendar);
	}

	/**
	 * Sets the shared calendar to the first day of the month shown at position, counting months
	 * from currentData's month. roll changes one field without carrying into the next, so the
	 * month and the year are rolled separately.
	 */
	private void initCalendarFromPosition(final int position) {
		calendar.setTime(currentData);
		int currentMonth = calendar.get(Calendar.MONTH);
		int sub = position - 1600;
		int selMonth = currentMonth + sub;
		// 年份应该按照月份增量判断
		int subYear = selMonth / 12;
		// Negative targets need floor division rather than Java's truncation. For example, an
		// anchor in March (2) at position 1590 gives sub = -10, selMonth = -8 and subYear = -20 /
		// 12 = -1. Rolling March by -10 lands on May, so the page shows May of the previous year.
		// For selMonth = -12, the first value, -1, is kept.
		if (selMonth < 0) {
			if ((selMonth - 12) % 12 != 0)
				subYear = (selMonth - 12) / 12;
		}
		// 月份不必判断正负
		calendar.roll(Calendar.MONTH, sub);
		// Forward example: November (10) with sub = 3 gives selMonth 13 and subYear 1, while the
		// month roll wraps to February.
		calendar.roll(Calendar.YEAR, subYear);
		calendar.set(Calendar.DATE, 1);
	}

	/**
	 * Fills the grid from c, the shared calendar already set to day 1, stepping it one day per
	 * cell. DAY_OF_WEEK counts from Sunday = 1, so row 0 starts at column dayOfWeek - 1. A 31-day
	 * month starting on Wednesday (4) puts days 1 to 4 in columns 3 to 6 of row 0 and ends on day
	 * 31 in row 4.
	 */
	private void updateView(ViewGroup view, Calendar c) {
		FrameLayout[][] viewGroups = tableHolder.get(view);
		// All 42 cells are hidden first and only the month's days are shown again; INVISIBLE keeps
		// their space, so the rows keep equal height.
		hide(viewGroups);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int startIndex = dayOfWeek - 1;
		int dayCount = calendar.getActualMaximum(Calendar.DATE);
		out: for (int i = 0; i < viewGroups.length; i++) {
			int j = 0;
			if (i == 0) {
				j = startIndex;
			}
			for (; j < viewGroups[i].length; j++) {
				if (c.get(Calendar.DATE) <= dayCount) {
					viewGroups[i][j].setVisibility(View.VISIBLE);
					View convertView = viewGroups[i][j].getChildAt(0);
					setupCellView(c, i, j, convertView,
							viewGroups[i][j]);
					if (c.get(Calendar.DATE) == dayCount) {
						// Stopping on the last day keeps the roll below from wrapping back to day
						// 1 and leaves the calendar on the month's last day.
						break out;
					}
					c.roll(Calendar.DATE, true);
				}
			}
		}
	}

	/**
	 * The adapter receives the cell's current child to reuse, or null for an empty cell. A
	 * different returned view replaces that child, while the same view, including null for null,
	 * leaves the cell unchanged.
	 */
	private void setupCellView(Calendar c, int rowIndex, int colIndex,
			View convertView, FrameLayout viewGroup) {
		final View view = getAdapter().getView(c, convertView, viewGroup);
		if (view != convertView) {
			viewGroup.removeAllViews();
			viewGroup.addView(view, cellLayoutParams);
		}
	}

	private void hide(ViewGroup[][] viewGroups) {
		for (ViewGroup[] e : viewGroups) {
			for (ViewGroup cell : e) {
				cell.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Formats a date as year, 1-based month, day, a weekday counted from Sunday = 0, and the
	 * month's length.
	 */
	private String print(Calendar cc) {
		return cc.get(Calendar.YEAR) + "年" + (cc.get(Calendar.MONTH) + 1) + "月"
				+ cc.get(Calendar.DATE) + "日 ，星期:"
				+ (cc.get(Calendar.DAY_OF_WEEK) - 1) + " 总共"
				+ cc.getActualMaximum(Calendar.DATE);
	}

	/**
	 * Builds the four page grids, each with six equal-weight rows of seven equal-weight cells and
	 * a border line after every row and every cell.
	 */
	private void initViews() {
		for (int i = 0; i < 4; i++) {
			LinearLayout layout = new LinearLayout(context);
			FrameLayout[][] groups = new FrameLayout[6][7];
			tableHolder.put(layout, groups);
			layout.setOrientation(LinearLayout.VERTICAL);
			for (int j = 0; j < 6; j++) {
				LinearLayout rowLayout = new LinearLayout(context);
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				layout.addView(rowLayout, lp);
				layout.addView(getHorizontalBorder());
				for (int k = 0; k < 7; k++) {
					FrameLayout frameLayout = new CellContainerView(context);
					LayoutParams frameLayoutLp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					frameLayoutLp.weight = 1;
					rowLayout.addView(frameLayout, frameLayoutLp);
					rowLayout.addView(getVerticalBorder());
					groups[j][k] = frameLayout;
				}
			}
			views.add(layout);
		}
	}

	/**
	 * Each call makes a new line borderSize pixels high and registers it in borderViews.
	 */
	private View getHorizontalBorder() {
		View view = new View(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				borderSize);
		view.setBackgroundColor(getBorderColor());
		view.setLayoutParams(lp);
		borderViews.add(view);
		return view;
	}

	private View getVerticalBorder() {
		View view = new View(context);
		LayoutParams lp = new LayoutParams(borderSize,
				LayoutParams.MATCH_PARENT);
		view.setBackgroundColor(getBorderColor());
		view.setLayoutParams(lp);
		borderViews.add(view);
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Rebuilding pages moves the shared calendar, so it is reset from the current item first.
		// A clone is then passed so the listener cannot change it, and the month is given 1-based.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			initCalendarFromPosition(calendarViewPager.getCurrentItem());
			Calendar clone = (Calendar) calendar.clone();
			onCalendarChangeListener.onMonthChanged(clone,
					clone.get(Calendar.YEAR), clone.get(Calendar.MONTH) + 1);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * No-op default so the scroll handler has a listener to call before any is set.
	 */
	private OnCalendarChangeListener onCalendarChangeListener = new OnCalendarChangeListener() {

		@Override
		public void onMonthChanged(Calendar cc, int year, int month) {

		}

	};

	public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
		this.onCalendarChangeListener = listener;
	}

	/**
	 * Moves the anchor: page 1600 becomes date's month while the current page keeps its offset, so
	 * a view at page 1602 then shows date's month plus two.
	 */
	public void setDate(Date date) {
		this.currentData = date;
		pagerAdapter.notifyDataSetChanged();
	}

	public void nextMonth() {
		calendarViewPager.setCurrentItem(calendarViewPager.getCurrentItem() + 1);
	}

	public void lastMonth() {
		calendarViewPager.setCurrentItem(calendarViewPager.getCurrentItem() - 1);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * The week header is updated at once; month cells use the new adapter the next time pages are
	 * built, for example after refresh().
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		updateWeekLayout();
	}

	/**
	 * Pager adapter that adds and removes page views on the pager itself and identifies a page by
	 * its view.
	 */
	abstract class CalendarPagerAdapter extends PagerAdapter {

		protected ViewPager pager;

		public CalendarPagerAdapter(ViewPager pager) {
			this.pager = pager;
		}

		private int mChildCount = 0;

		/**
		 * Arms getItemPosition to answer POSITION_NONE for the next getCount() queries, so each
		 * page the pager holds is dropped and instantiated again through getView, which refills
		 * its grid.
		 */
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		public abstract View getView(int position);

		@Override
		public abstract int getCount();

		@Override
		public Object instantiateItem(View container, int position) {
			View view = getView(position);
			pager.addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The page is looked up through getView, which also refills that grid for position
			// before it is removed.
			pager.removeView(getView(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Default adapter that leaves the header text unset and returns null, so cells stay empty
	 * until setAdapter is called.
	 */
	private Adapter adapter = new Adapter() {

		@Override
		protected void setWeekLayout(int position, RelativeLayout layout,
				TextView weekTextView) {
		}

		@Override
		protected View getView(Calendar c, View convertView,
				FrameLayout viewGroup) {
			return null;
		}
	};

	public int getWeekLayoutHeight() {
		return weekLayoutHeight;
	}

	/**
	 * Relies on the header's LayoutParams set in getWeekLayout.
	 */
	private void updateWeekLayoutHeight() {
		ViewGroup.LayoutParams layoutParams = weekLayout.getLayoutParams();
		layoutParams.height = weekLayoutHeight;
		weekLayout.setLayoutParams(layoutParams);
	}

	public void setWeekLayoutHeight(int weekLayoutHeight) {
		this.weekLayoutHeight = weekLayoutHeight;
		updateWeekLayoutHeight();
	}

	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * Recolours every existing border; lines created later read the colour through getBorderColor.
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		for (View view : borderViews)
			view.setBackgroundColor(borderColor);
	}

	public static abstract class Adapter {
		/**
		 * 处理周标题
		 * 
		 * @param childPosition
		 *            子标题位置，从左至右0~6
		 * @param layout
		 *            当前位置{@link RelativeLayout},用于设置背景色
		 * @param weekTextView
		 *            {@link TextView},文本控件，用于设置标题的文本
		 */
		protected abstract void setWeekLayout(int childPosition,
				RelativeLayout layout, TextView weekTextView);

		/**
		 * 得到一个视图view
		 * 
		 * @param c
		 *            当前日期的{@link Calendar}对象
		 * @param convertView
		 *            如果需要复用,不可为空
		 * @param viewGroup
		 *            view的容器
		 * @return 新的view或者是复用的view
		 */
		protected abstract View getView(Calendar c, View convertView,
				FrameLayout viewGroup);
	}

	/**
	 * 监听月份变化的接口
	 * 
	 * @see ViewPager.OnPageChangeListener
	 */
	public interface OnCalendarChangeListener {
		/**
		 * month is 1-based, and cc is a clone of the view's calendar, so it may be kept or
		 * changed.
		 */
		void onMonthChanged(Calendar cc, int year, int month);
	}

}
