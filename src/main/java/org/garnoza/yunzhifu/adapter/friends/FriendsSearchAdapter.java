/*
 * Backs a ListView with a list that only updateListView fills: each call replaces the contents and
 * requests a redraw. getCount follows that list's size, and each row is built from the
 * friendsviewitem_im layout through ViewHolder.
 */
package org.garnoza.yunzhifu.adapter.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.adapter.im.ViewHolder;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.bean.im.Roster;

public class FriendsSearchAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Declared as List<Object> although updateListView adds Roster entries.
     */
    private List<Object> listRoster = new ArrayList<>();

    public FriendsSearchAdapter(Context context) {
        mContext = context;

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return listRoster == null ? 0 : listRoster.size();
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent, int itemLayout) {
        return ViewHolder.get(mContext, convertView, parent, itemLayout, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = getViewHolder(position, convertView, parent, R.layout.friendsviewitem_im);
        convert(viewHolder, position);
        return viewHolder.getConvertView();
    }

    private void convert(ViewHolder helper, final int position) {
    }

    /**
     * Clears before copying, so each call replaces every row. A null argument makes addAll throw.
     */
    public void updateListView(List<Roster> list) {
        listRoster.clear();
        listRoster.addAll(list);
        notifyDataSetChanged();
    }

    public void append(List<CloundBusinessCircle> list) {
    }

    public void clear() {
    }
}
