/*
 * Generic list-row holder. get either reuses the holder stored in a recycled row's tag or inflates
 * a new row and tags it. getView caches each child lookup in a SparseArray, so findViewById runs
 * once per id per row. setText returns this so that calls can be chained.
 */
package org.garnoza.yunzhifu.adapter.im;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ListView条目的通用ViewHolder：条目布局只加载一次，找过的子控件缓存起来
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final int mLayoutId;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mLayoutId = layoutId;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder in the tag is what lets get recognise this row when it comes back as
		// convertView.
		mConvertView.setTag(this);
	}

	/**
	 * 取得条目的ViewHolder：convertView是同一布局加载的就复用，否则加载新的
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// A row inflated from a different layout is not reused, so adapters that mix layouts
			// get a fresh row rather than the wrong children.
			if (holder.mLayoutId == layoutId) {
				return holder;
			}
		}
		return new ViewHolder(context, parent, layoutId);
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** 按id取子控件 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// If the id is absent, null is cached and the search repeats on each call. The
			// unchecked cast lets the caller choose the view type.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
}
