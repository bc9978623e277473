/*
 * Lists reward bills in a RecyclerView, one row per HomeBill in the mObjects inherited from
 * BaseTemporaryAdapter, with no header row so position equals list index. Each bind shows the
 * logTime formatted by DateUtils, the action text from getActStr, the head picture loaded from
 * BASE_URL plus "/" plus headPic, and the bill name. Tapping a row passes its HomeBill to
 * imp.onItemClickListener.
 */
package org.garnoza.yunzhifu.adapter.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.garnoza.yunzhifu.bean.homepage.HomeBill;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.DateUtils;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.Xutils3;

public class RewardBillAdapter extends BaseTemporaryAdapter {


    public RewardBillAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_bill_reward, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        super.onBindViewHolder(holder1, position);
        MyViewHolder holder = (MyViewHolder) holder1;
        // Margins are applied in code on every bind rather than left to the layout file.
        DisplayUtil.setMarginM(2, holder.rl_all, 0, 0, 0, 0);

        // Precondition: position is below mObjects.size() and the entry is a HomeBill.
        final HomeBill homeBill = (HomeBill) mObjects.get(position);
        holder.tv_date.setText(DateUtils.getDateForYMDHMSS(homeBill.logTime));
        holder.tv_act.setText(homeBill.getActStr());
        Xutils3.getImage(holder.iv_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + homeBill.headPic);
        holder.tv_bill_name.setText(homeBill.billName);


        // Each listener captures its own final homeBill, so a tap reports the bill bound to that
        // row.
        holder.rl_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imp.onItemClickListener(homeBill);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return mObjects == null ? 0 : mObjects.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_date, tv_bill_amount, tv_bill_name, tv_act;
        LinearLayout rl_all;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Applies the autolayout library's size scaling to the inflated row.
            AutoUtils.autoSize(itemView);
            rl_all = ((LinearLayout) itemView.findViewById(R.id.rl_all));
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_bill_amount = (TextView) itemView.findViewById(R.id.tv_bill_amount);
            tv_bill_name = (TextView) itemView.findViewById(R.id.tv_bill_name);
            tv_act = (TextView) itemView.findViewById(R.id.tv_act);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
