/*
 * Lists security-question choices in a RecyclerView built on BaseTemporaryAdapter, reusing the
 * province row layout. Each row shows the question text with the arrow hidden, and a tap hands the
 * QuestionModel to imp. append is not overridden, so the base class's behaviour applies unchanged.
 */
package org.garnoza.yunzhifu.adapter.myself;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.bean.myself.QuestionModel;
import org.garnoza.yunzhifu.imp.global.IAdapter;

/**
 * 密保问题列表适配器：借用省份条目布局，点击把QuestionModel交给imp
 */
public class QuestiobAdapter extends BaseTemporaryAdapter {

    public QuestiobAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_province, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; this row's text and listener are then set.
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // Every item in mObjects must be a QuestionModel, or this cast throws.
        final QuestionModel questionModel = (QuestionModel) mObjects.get(position);
        // 选了就返回，没有下一级
        myHolder.iv_next.setVisibility(View.GONE);
        myHolder.tv_province.setText(questionModel.question);
        // The listener is rebound on each bind, so a recycled holder passes its current question.
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(questionModel);
            }
        });
    }

    /**
     * Uses the same ids as the ProvinceAdapter holder because both use item_province; autoSize
     * runs before the lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View rl_all;
        TextView tv_province;
        ImageView iv_next;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = itemView.findViewById(R.id.rl_all);
            tv_province = (TextView) itemView.findViewById(R.id.tv_province);
            iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
        }
    }
}
