/*
 * Shows HomeBill records as a RecyclerView list, with the date from logTime, the action text, a
 * head picture, the amount and the bill name. The amount's unit suffix depends on the type set
 * through setType. Rows come from the base class's mObjects, and a tap passes the record to the
 * IAdapter callback.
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
import org.xutils.image.ImageOptions;

public class HomeBillAdapter extends BaseTemporaryAdapter {

    /**
     * Hides the base class's imageOptions. Both are built, but binding here uses this field.
     */
    protected ImageOptions imageOptions;
    /**
     * Defaults to 0, so amounts show with the cash suffix until setType changes it.
     */
    private int type;

    public HomeBillAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
        imageOptions = Xutils3.getImageOptions(imageOptions);
    }

    /**
     * 0现金
     * 1云币
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_bill, parent, false));
        return  holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        DisplayUtil.setMarginM(2, myHolder.rl_all, 0,0,0,0);
        final HomeBill homeBill = (HomeBill)mObjects.get(position);
        // logTime is formatted by DateUtils.getDateForYMDHMSS before display.
        myHolder.tv_date.setText(DateUtils.getDateForYMDHMSS(homeBill.logTime));
        myHolder.tv_act.setText(homeBill.getActStr());
        Xutils3.getImage(myHolder.iv_head, imageOptions, IConstants.UrlAds.BASE_URL+"/"+homeBill.headPic);
        // With amount 12.5, type 0 shows "12.5元" and type 1 shows "12.5云币". Any other type leaves
        // the text untouched, so a reused row keeps its earlier amount.
        if(type == 0) {
            myHolder.tv_bill_amount.setText(homeBill.amount + "元");
        }else if(type == 1){
            myHolder.tv_bill_amount.setText(homeBill.amount + "云币");
        }
        myHolder.tv_bill_name.setText(homeBill.billName);
        // The listener captures this row's record, so each bind points it at the bill currently
        // shown.
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(homeBill);
            }
        });
    }

    /**
     * Returns the same count as the base class, 0 when mObjects is null and its size otherwise.
     */
    @Override
    public int getItemCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rl_all;
        TextView tv_date;
        TextView tv_bill_amount;
        TextView tv_bill_name;
        TextView tv_act;
        ImageView iv_head;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = (LinearLayout) itemView.findViewById(R.id.rl_all);
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_bill_amount = (TextView)itemView.findViewById(R.id.tv_bill_amount);
            tv_bill_name = (TextView)itemView.findViewById(R.id.tv_bill_name);
            tv_act = (TextView)itemView.findViewById(R.id.tv_act);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
