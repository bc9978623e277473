/*
 * Supplies one page of the emoji grid. The constructor takes this page's slice of
 * MyApplication.NUM resource ids from the application's ordered face map, and getView draws each
 * one as a fixed-height ImageView. The delete key always sits in the last cell. getCount is fixed
 * at NUM + 1, so a short final page keeps the delete key in the same place. Its leftover cells
 * stay blank, are disabled through isEnabled, and return null from getItem.
 */
package org.garnoza.yunzhifu.adapter.im;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.app.MyApplication;

/**
 * 一页表情的GridView适配器：前NUM格是该页的表情，最后一格是删除键
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext;
	/** 本页表情的图片资源 */
	private List<Integer> mFaces = new ArrayList<Integer>();
	private int mCellSize;

	public FaceAdapter(Context context, int currentPage) {
		this.mContext = context;
		// Copying values() into a list keeps the map's insertion order, so page p receives faces
		// p*NUM through (p+1)*NUM - 1.
		List<Integer> all = new ArrayList<Integer>(MyApplication._instance.getFaceMap().values());
		// Example with 40 faces and NUM 20: page 1 gives start 20 and end 40. Page 2 gives start
		// 40 and end 40, so the page stays empty instead of subList throwing.
		int start = currentPage * MyApplication.NUM;
		int end = Math.min(start + MyApplication.NUM, all.size());
		if (start < end) {
			mFaces.addAll(all.subList(start, end));
		}
		// The cell height is 40 dp converted to pixels for the screen's density; getView pads each
		// cell by an eighth of it.
		mCellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return MyApplication.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		// Null covers both the delete key and blank cells, so callers must check the position
		// rather than rely on the item.
		return position == MyApplication.NUM || position >= mFaces.size() ? null : mFaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 最后一页不满时，空格子不能点 */
	@Override
	public boolean isEnabled(int position) {
		return position == MyApplication.NUM || position < mFaces.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(mContext);
			iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			int pad = mCellSize / 8;
			iv.setPadding(pad, pad, pad, pad);
		} else {
			iv = (ImageView) convertView;
		}
		if (position == MyApplication.NUM) {
			iv.setImageResource(R.mipmap.view_face_del);
		} else if (position < mFaces.size()) {
			iv.setImageResource(mFaces.get(position));
		} else {
			// The drawable is cleared because a recycled view may still show the face from an
			// earlier position.
			iv.setImageDrawable(null);
		}
		return iv;
	}
}
