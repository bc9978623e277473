/*
 * Shows recommended members or merchants in a RecyclerView as a table. The first row is a header
 * built from string resources, and the remaining rows come from MyRecommend entries in the
 * inherited mObjects. Position p greater than 0 reads index p - 1, and getItemCount adds one for
 * the header. adapterType, set through setAdapterType before binding, chooses the header text of
 * the phone column: 0 for members, 1 for merchants.
 */
package org.garnoza.yunzhifu.adapter.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.garnoza.yunzhifu.bean.homepage.MyRecommend;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.DisplayUtil;

public class MyRecommendAdapter extends BaseTemporaryAdapter {

    public MyRecommendAdapter(Context mContext, IAdapter imp, RecyclerView recyclerView) {
        super(mContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_recommend_bill, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        super.onBindViewHolder(holder1, position);
        MyViewHolder holder = (MyViewHolder) holder1;

        // position 0 is the column header row
        if(position==0)
        {
            holder.rl_all.setBackgroundColor(mContext.getResources().getColor(R.color.global_x));
            DisplayUtil.setMarginM(2, holder.rl_all, 0, 10, 0, 10);

            holder.tv_name.setVisibility(View.GONE);

            // Any other adapterType leaves tv_tel's header text unchanged.
            if (adapterType == 0) {
                holder.tv_tel.setText(mContext.getResources().getString(R.string.my_recommend_member_detail));
            } else if (adapterType == 1) {
                holder.tv_tel.setText(mContext.getResources().getString(R.string.my_recommend_merchant_detail));
            }

            holder.tv_account.setText(mContext.getResources().getString(R.string.my_recommend_account));
        }else {
            holder.rl_all.setBackgroundColor(mContext.getResources().getColor(R.color.global_bg));
            DisplayUtil.setMarginM(2, holder.rl_all, 0, 0, 0, 0);
            holder.tv_name.setVisibility(View.VISIBLE);


        // Example: position 1 reads mObjects index 0.
        final MyRecommend myRecommend = (MyRecommend) mObjects.get(position-1);
        holder.tv_account.setText(myRecommend.loginName);
        holder.tv_name.setText(myRecommend.userName);
        holder.tv_tel.setText(myRecommend.mobile);
        // The click listener is attached only while binding data rows.
        holder.rl_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imp.onItemClickListener(myRecommend);
            }
        });
        }

    }

    @Override
    public int getItemCount() {
        // An empty list still yields the header row; a null list yields no rows at all.
        return mObjects == null ? 0 : mObjects.size() + 1;
    }

    int adapterType;

    public void setAdapterType(int type) {
        this.adapterType = type;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_account, tv_name, tv_tel;
        LinearLayout rl_all;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = ((LinearLayout) itemView.findViewById(R.id.rl_all));
            tv_account = ((TextView) itemView.findViewById(R.id.tv_account));
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_tel = (TextView) itemView.findViewById(R.id.tv_tel);

        }
    }
}
