/*
 * Shows LoginUserBean entries in a RecyclerView, one row per bean with its head picture and login
 * name. Rows live in the base class's mObjects and are set through its setList and append. A tap
 * on a row passes that row's bean to the IAdapter callback.
 */
package org.garnoza.yunzhifu.adapter.friends;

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

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.Xutils3;

public class LoginBeansAdapter extends BaseTemporaryAdapter {
    public LoginBeansAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.friendsviewitem_im, parent, false));
        return  holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // Every element of mObjects must be a LoginUserBean; any other type fails this cast when
        // its row binds.
        final LoginUserBean loginUserBean = (LoginUserBean)mObjects.get(position);
        // The image address is BASE_URL + "/" + headPic, so a headPic of "img/a.png" gives
        // BASE_URL/img/a.png.
        Xutils3.getImage(myHolder.sixicon, Xutils3.getImageOptions(imageOptions, 0), IConstants.UrlAds.BASE_URL+"/"+loginUserBean.headPic);
        myHolder.recent_list_item_name.setText(loginUserBean.loginName);
        // The listener is replaced on every bind and captures this position's bean, so a reused
        // holder reports the item it currently shows.
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(loginUserBean);
            }
        });
    }

    /**
     * Looks the row's views up once when the holder is created. autoSize runs on the item view
     * before the lookups.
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
}
