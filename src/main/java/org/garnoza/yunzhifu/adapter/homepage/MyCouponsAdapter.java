/*
 * Shows coupons in a RecyclerView with one fixed first row (the cancelbar layout) followed by one
 * row per MyCoupons entry. mObjects, mContext, imp and imageOptions come from
 * BaseTemporaryAdapter. getItemViewType, getItemCount and onBindViewHolder all rely on the same
 * offset of one: adapter position p reads mObjects index p - 1. A row tap goes to imp unless the
 * MyRecyclerView supplied through setMyRecyclerView reports a swipe in progress, in which case
 * open items are closed instead. setMyRecyclerView must therefore be called before any row can be
 * tapped.
 */
package org.garnoza.yunzhifu.adapter.homepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.garnoza.yunzhifu.utils.Xutils3;

public class MyCouponsAdapter extends BaseTemporaryAdapter {

    /**
     * View type ids; getItemViewType returns type_cancel only for position 0.
     */
    int type_cancel = 0;
    int type_normal = 1;

    public MyCouponsAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        // Both layouts are wrapped in MyViewHolder. Position 0 only uses rl_all, so cancelbar
        // needs a view with that id for the click listener below.
        if (viewType == type_cancel) {
            holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.cancelbar, parent, false));
        } else {
            holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.item_merchant_coupon1, parent, false));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? type_cancel : type_normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        super.onBindViewHolder(holder1, position);
        MyViewHolder holder = (MyViewHolder) holder1;
        MyCoupons merchantCouponModel = null;
        // position 0 is the cancel bar; coupons start at position 1
        if (position != 0) {
            // Example: position 3 binds mObjects index 2.
            merchantCouponModel = (MyCoupons) mObjects.get(position - 1);
            holder.tv_name.setText(merchantCouponModel.cName);
            holder.tv_name1.setText(merchantCouponModel.mName);
            holder.tv_amount.setText("" + merchantCouponModel.cMoney);
            // Builds the minimum-spend line from leastAmount.
            holder.tv_time.setText("单笔消费，满" + merchantCouponModel.leastAmount + "元可使用");

            Xutils3.getImage(holder.coupon_head_portrait, imageOptions, IConstants.UrlAds.BASE_URL + "/" + merchantCouponModel.picIndex);
            // Background tiers by cMoney: below 50 is red, 50 up to but not including 100 is
            // green, and 100 or more is yellow. So 49 is red, 50 and 99 are green, and 100 is
            // yellow.
            if (merchantCouponModel.cMoney < 50) {
                Drawable btnDrawable = mContext.getResources().getDrawable(
                        R.mipmap.coupon_bg_red);
                holder.rl_all.setBackgroundDrawable(btnDrawable);
            } else if (50 <= merchantCouponModel.cMoney && merchantCouponModel.cMoney < 100) {
                Drawable btnDrawable = mContext.getResources().getDrawable(
                        R.mipmap.coupon_bg_green);
                holder.rl_all.setBackgroundDrawable(btnDrawable);
            } else {
                Drawable btnDrawable = mContext.getResources().getDrawable(
                        R.mipmap.coupon_bg_yellow);
                holder.rl_all.setBackgroundDrawable(btnDrawable);
            }
        }
        // A final copy lets the anonymous listener capture it. For the cancel row it stays null,
        // so imp receives null when that row is tapped while no swipe is active.
        final MyCoupons finalMerchantCouponModel = merchantCouponModel;
        holder.rl_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requires setMyRecyclerView to have been called; the swipe state is checked at
                // tap time, not at bind time.
                boolean b = myRecyclerView.getSwiping();
                if (!b) {
                    imp.onItemClickListener(finalMerchantCouponModel);
                } else {
                    MyCouponsAdapter.this.closeAllItems();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Adds one for the cancel row, so an empty list still gives one row. A null list gives
        // none.
        return mObjects == null ? 0 : mObjects.size() + 1;
    }

    int adapterType;

    public void setAdapterType(int type) {
        this.adapterType = type;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView coupon_head_portrait;
        TextView tv_name, tv_name1, tv_amount, tv_time;
        RelativeLayout rl_all;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Applies the autolayout library's size scaling to the inflated row.
            AutoUtils.autoSize(itemView);
            rl_all = ((RelativeLayout) itemView.findViewById(R.id.rl_all));
            coupon_head_portrait = (ImageView) itemView.findViewById(R.id.coupon_head_portrait);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_name1 = (TextView) itemView.findViewById(R.id.tv_name1);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }

    private MyRecyclerView myRecyclerView;

    public void setMyRecyclerView(MyRecyclerView myRecyclerView) {

        this.myRecyclerView = myRecyclerView;

    }

}
