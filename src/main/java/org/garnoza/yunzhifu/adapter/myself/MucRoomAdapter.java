/*
 * Lists chat rooms, showing each MucRoom's name passed through XMPPHelper.splitJidAndServer
 * followed by its occupant count in parentheses. Tapping a row hands the MucRoom to the IAdapter
 * callback. append replaces the current list, and updaterData redraws all rows regardless of
 * position.
 */
package org.garnoza.yunzhifu.adapter.myself;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.bean.im.MucRoom;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.XMPPHelper;

//公共房间适配器
public class MucRoomAdapter extends BaseTemporaryAdapter {

    public MucRoomAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_muc_room, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final MucRoom mucRoom = (MucRoom) mObjects.get(position);

        // The label is the split name followed by the occupant count in parentheses. For example,
        // if the helper returns "lobby" and getOccupants gives 5, the row reads "lobby(5)".
        myHolder.recent_list_item_name.setText(XMPPHelper.splitJidAndServer(mucRoom.getName())+"("+mucRoom.getOccupants()+")");

        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(mucRoom);
            }
        });
    }

    /**
     * sixicon is looked up but not changed during binding, so it shows whatever the item_muc_room
     * layout defines.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_all;
        ImageView sixicon;
        TextView recent_list_item_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            sixicon = (ImageView) itemView.findViewById(R.id.sixicon);
            recent_list_item_name = (TextView) itemView.findViewById(R.id.recent_list_item_name);
        }
    }

    @Override
    public void updaterData(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void append(List ls) {
        // Clearing before the base append means each call replaces the rooms shown. For example,
        // appending 6 rooms and then 2 leaves 2 rows.
        clear();
        super.append(ls);
    }

    @Override
    public void clear() {
        super.clear();
    }
}
