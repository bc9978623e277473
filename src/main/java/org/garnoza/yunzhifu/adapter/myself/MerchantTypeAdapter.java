/*
 * Lists merchant categories as single-line rows that reuse the province row layout. Each row shows
 * a MerchantTypeModel's typeName with the trailing arrow hidden. Tapping a row sends that model to
 * the IAdapter callback. append replaces the current list rather than extending it, so each load
 * shows only the newest categories.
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
import org.garnoza.yunzhifu.bean.myself.MerchantTypeModel;
import org.garnoza.yunzhifu.imp.global.IAdapter;

//商家分类适配
public class MerchantTypeAdapter extends BaseTemporaryAdapter {

    public MerchantTypeAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_province, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final MerchantTypeModel merchantTypeModel = (MerchantTypeModel) mObjects.get(position);

        // Hidden on every bind, so category rows never show the next-level arrow that the shared
        // province layout carries.
        myHolder.iv_next.setVisibility(View.GONE);
        myHolder.tv_province.setText(merchantTypeModel.typeName);

        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(merchantTypeModel);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_all;
        TextView tv_province;
        ImageView iv_next;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            tv_province = (TextView) itemView.findViewById(R.id.tv_province);
            iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
        }
    }

    /**
     * The position is ignored; every row is redrawn.
     */
    @Override
    public void updaterData(int position) {
        notifyDataSetChanged();
    }

    /**
     * Clears the list before delegating to the base append, so every call is a full replacement.
     * For example, appending 3 categories and then 2 leaves 2 rows, not 5.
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
