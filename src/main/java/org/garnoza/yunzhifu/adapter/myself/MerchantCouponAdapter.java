/*
 * Renders coupons as swipeable rows showing coupon name, merchant name, amount, minimum spend,
 * merchant picture and a status label, with the background colour chosen by amount. Each row is a
 * SwipeLayout whose right edge reveals delete and default buttons. Swipe start and close toggle a
 * swiping flag on the MyRecyclerView passed in through setMyRecyclerView, and a tap on the row
 * reads that flag. Depending on it, the tap either opens the coupon or closes the open rows. Tap,
 * delete and check events go to the IAdapter callback. updaterDeleteData removes a row from both
 * the inherited mObjects list and the swipe item manager.
 */
package org.garnoza.yunzhifu.adapter.myself;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.garnoza.yunzhifu.utils.Xutils3;

//商家优惠查询
public class MerchantCouponAdapter extends BaseTemporaryAdapter {

    /**
     * Must be set through setMyRecyclerView before any row is tapped, because the row click
     * handler reads its swiping flag directly.
     */
    private MyRecyclerView myRecyclerView;

    public MerchantCouponAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_merchant_coupon_swipe, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final MyCoupons merchantCouponModel = (MyCoupons) mObjects.get(position);
        myHolder.tv_name.setText(merchantCouponModel.cName);
        myHolder.tv_name1.setText(merchantCouponModel.mName);
        // Concatenating with an empty string turns cMoney into its text form for display.
        myHolder.tv_amount.setText("" + merchantCouponModel.cMoney);
        // Shows leastAmount as the minimum single purchase needed before the coupon can be used.
        myHolder.tv_time.setText("单笔消费，满" + merchantCouponModel.leastAmount + "元可使用");
        Xutils3.getImage(myHolder.coupon_head_portrait, imageOptions, IConstants.UrlAds.BASE_URL + "/" + merchantCouponModel.picIndex);

        //根据金钱设置优惠券不同背景,x<50,50<=x<100,x>=100
        if (merchantCouponModel.cMoney < 50) {
            // There are three bands: below 50 is red, 50 up to but not including 100 is green, and
            // 100 or more is yellow. For example, 49 gives red, 50 gives green and 100 gives
            // yellow.
            Drawable btnDrawable = mContext.getResources().getDrawable(R.mipmap.coupon_bg_red);
            myHolder.rl_all.setBackgroundDrawable(btnDrawable);
        } else if (50 <= merchantCouponModel.cMoney && merchantCouponModel.cMoney < 100) {
            Drawable btnDrawable = mContext.getResources().getDrawable(R.mipmap.coupon_bg_green);
            myHolder.rl_all.setBackgroundDrawable(btnDrawable);
        } else {
            Drawable btnDrawable = mContext.getResources().getDrawable(R.mipmap.coupon_bg_yellow);
            myHolder.rl_all.setBackgroundDrawable(btnDrawable);
        }
        // The label is cleared first so a recycled row that showed a deleted coupon does not keep
        // its text. Only status 3 writes a label.
        myHolder.tv_status.setText("");
        //3:已删除
        switch (merchantCouponModel.status) {
            case 3:
                myHolder.tv_status.setText("已删除");
                break;
            default:

                break;
        }

        // While the list reports a swipe in progress, a tap closes the open rows instead of
        // opening the coupon. This keeps the end of a swipe gesture from also firing an item
        // click.
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = myRecyclerView.getSwiping();
                if (!b)
                    imp.onItemClickListener(merchantCouponModel);
                else
                    closeAllItems();
            }
        });
        //item侧滑
        myHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The view tagged "Bottom3" in the item layout is the panel revealed by dragging from the
        // right edge. LayDown mode keeps it in place beneath the sliding surface.
        myHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, myHolder.swipeLayout.findViewWithTag("Bottom3"));
        // Only onStartOpen and onClose touch the list's swiping flag. It becomes true as a row
        // begins opening and false once that row is fully closed. Both handlers skip the update
        // when no MyRecyclerView has been set.
        myHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (myRecyclerView != null)
                    myRecyclerView.isSwiping(true);
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (myRecyclerView != null)
                    myRecyclerView.isSwiping(false);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });

        myHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {

            }
        });

        // Coupons already deleted (status 3) hide the delete button, so they cannot be deleted
        // again.
        if (merchantCouponModel.status == 3)
            myHolder.delete.setVisibility(View.GONE);
        else
            myHolder.delete.setVisibility(View.VISIBLE);

        myHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the coupon, its bound position and the holder, which match the arguments
                // updaterDeleteData takes.
                imp.onItemDeleteClickListener(merchantCouponModel, position, myHolder);
            }
        });

        // The default button is hidden for every coupon. Its listener would report the coupon
        // through onItemCheckClickListener and then close all open rows.
        myHolder.defaut.setVisibility(View.GONE);
        myHolder.defaut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imp.onItemCheckClickListener(merchantCouponModel, position);
                mItemManger.closeAllItems();
            }
        });

        // Registers the row with the inherited item manager under its position. This lets the
        // manager track the row's open state and lets closeAllItems reach it.
        mItemManger.bind(myHolder.itemView, position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        RelativeLayout rl_all;
        ImageView coupon_head_portrait;
        LinearLayout ll_default;
        TextView tv_name;//优惠卷名称
        TextView tv_name1;//优惠商家
        TextView tv_amount;//优惠金额
        TextView tv_time;//使用条件
        TextView tv_status;//状态
        TextView tv_audit_status;
        TextView defaut;
        TextView delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            coupon_head_portrait = (ImageView) itemView.findViewById(R.id.coupon_head_portrait);
            ll_default = (LinearLayout) itemView.findViewById(R.id.ll_default);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_name1 = (TextView) itemView.findViewById(R.id.tv_name1);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_audit_status = (TextView) itemView.findViewById(R.id.tv_audit_status);
            defaut = (TextView) itemView.findViewById(R.id.defaut);
            delete = (TextView) itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Drops the row's swipe layout from the manager's shown layouts before removing the data, so
     * the manager no longer counts it as shown. It then notifies the removal and a change for the
     * rows from position onward so they rebind with corrected positions, and closes every open
     * row.
     */
    public void updaterDeleteData(int position, MyViewHolder myHolder) {
        mItemManger.removeShownLayouts(myHolder.swipeLayout);
        mObjects.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mObjects.size());
        mItemManger.closeAllItems();
    }

    /**
     * Supplies the list whose swiping flag the row tap handler reads and the swipe listener
     * writes.
     */
    public void setMyRecyclerView(MyRecyclerView myRecyclerView) {
        this.myRecyclerView = myRecyclerView;
    }
}
