/*
 * Lists locked-fund records in a RecyclerView, building on BaseTemporaryAdapter, which supplies
 * mContext, imp and the item list mObjects. Each row reuses the bill layout with the avatar
 * hidden. It shows the name, the amount with a unit chosen by type, the status text and the
 * creation time. A tap passes the FundModel to imp. setType should be called before rows bind,
 * because type starts at 0 and any value other than 2 shows 元.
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
import org.garnoza.yunzhifu.bean.myself.FundModel;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.DateUtils;

/**
 * 锁定金额/锁定云币列表适配器：借用账单条目布局，显示名称、金额、状态和开始时间，点击把FundModel交给imp
 */
public class MyFundAdapter extends BaseTemporaryAdapter {
    /** 1 锁定金额，2 锁定云币 */
    private int type;

    public MyFundAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    /**
     * 金额单位随类型变：1 为元，2 为个（云币）
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; the code below then fills this row's own fields.
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // Every item in mObjects must be a FundModel, or this cast throws.
        final FundModel fundModel = (FundModel) mObjects.get(position);
        myHolder.iv_head.setVisibility(View.GONE);
        myHolder.tv_bill_name.setText(fundModel.fundName);
        // Example: an amount of 100 shows "100个" when type is 2, and "100元" when type is 1 or
        // unset.
        if (type == 2) {
            myHolder.tv_bill_amount.setText(fundModel.amount + "个");
        } else {
            myHolder.tv_bill_amount.setText(fundModel.amount + "元");
        }
        myHolder.tv_act.setText(fundModel.getStatusStr());
        // createTime is formatted by DateUtils.getDateForYMDHMSS.
        myHolder.tv_date.setText(DateUtils.getDateForYMDHMSS(fundModel.createTime));
        // The listener is rebound on every bind, so a recycled holder always reports its current
        // item.
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(fundModel);
            }
        });
    }

    /**
     * Holds the bill-layout children so they are looked up once per holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View rl_all;
        TextView tv_date;
        TextView tv_bill_amount;
        TextView tv_bill_name;
        TextView tv_act;
        ImageView iv_head;

        public MyViewHolder(View itemView) {
            super(itemView);
            // autoSize scales the row to the screen before the children are looked up.
            AutoUtils.autoSize(itemView);
            rl_all = itemView.findViewById(R.id.rl_all);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_bill_amount = (TextView) itemView.findViewById(R.id.tv_bill_amount);
            tv_bill_name = (TextView) itemView.findViewById(R.id.tv_bill_name);
            tv_act = (TextView) itemView.findViewById(R.id.tv_act);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
