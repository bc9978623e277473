/*
 * Shows group members as rows of avatar and name, where each list entry is the member's name as a
 * plain String. The avatar URL is built from the head picture that UserStateDao stores for the
 * current user, so every row loads that same image. Tapping a row passes the name string to the
 * IAdapter callback. append replaces the list instead of extending it.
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
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.Xutils3;

//群组群成员适配器
public class MucMemberAdapter extends BaseTemporaryAdapter {

    public MucMemberAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_member, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // Entries in mObjects must be Strings; any other type throws ClassCastException when its
        // row binds.
        final String member = (String) mObjects.get(position);
        // The URL is the server base URL, then "/", then the head picture path read from
        // UserStateDao with this adapter's context. The member entry itself is not consulted.
        Xutils3.getImage(myHolder.iv_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
        myHolder.tv_name.setText(member);

        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(member);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_all;
        ImageView iv_head;
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * The position is not used; all rows redraw.
     */
    @Override
    public void updaterData(int position) {
        notifyDataSetChanged();
    }

    /**
     * Clearing first makes each call a full replacement. For example, appending 4 names after 10
     * leaves 4 rows.
     */
    @Override
    public void append(List ls) {
        clear();
        super.append(ls);
    }

    @Override
    public void clear() {
        super.clear();
    }
}
