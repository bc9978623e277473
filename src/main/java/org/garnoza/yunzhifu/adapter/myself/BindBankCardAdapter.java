/*
 * Lists the user's bound bank cards in swipeable rows, each showing the bank picture and name, the
 * last four card digits, the debit or credit type and, when enabled, a default marker. Swiping a
 * row from the right reveals delete and set-default actions, which report through the IAdapter
 * callback; the caller then updates the list with updaterData or updaterDeleteData. A swiping flag
 * kept on the MyRecyclerView given to setMyRecyclerView is shared by all rows, so a tap on an open
 * row closes it instead of reporting the card. That view must be set before any row is touched.
 */
package org.garnoza.yunzhifu.adapter.myself;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.garnoza.yunzhifu.utils.Xutils3;

/**
 * 绑定的银行卡列表适配器
 */
public class BindBankCardAdapter extends BaseTemporaryAdapter {
    /**
     * Read on every bind, so a change applies only to rows bound afterwards.
     */
    private boolean canSetDefaut = true;
    /**
     * Holds the swiping flag shared by all rows; it stays null until setMyRecyclerView is called.
     */
    private MyRecyclerView myRecyclerView;

    public BindBankCardAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public BindBankCardAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_bind_bank_card_swipe, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final BindBankCard bankCard = (BindBankCard) mObjects.get(position);

        // The picture URL is BASE_URL + "/" + bankPic, loaded with options derived from the
        // inherited imageOptions.
        Xutils3.getImage(myHolder.iv, Xutils3.getImageOptions(Xutils3.getImageOptions(imageOptions, 0), 0), IConstants.UrlAds.BASE_URL + "/" + bankCard.bankPic);
        myHolder.tv_brachBank.setText(bankCard.bankName);

        //显示卡号后四位
        if (!TextUtils.isEmpty(bankCard.cardNo)) {
            // Only the last four characters are shown: "6222001234567890" gives "尾号7890", while
            // "123" has four or fewer and shows whole as "尾号123". An empty or null cardNo leaves
            // tv_tail untouched.
            String tail = bankCard.cardNo;
            if (tail.length() > 4) {
                myHolder.tv_tail.setText("尾号" + tail.substring(tail.length() - 4));
            } else {
                myHolder.tv_tail.setText("尾号" + tail);
            }
        }

        // cardType 0 is labeled debit and 1 credit; any other value leaves tv_type untouched.
        if (bankCard.cardType == 0) {
            myHolder.tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_debit));
        } else if (bankCard.cardType == 1) {
            myHolder.tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_credit));
        }
        //设为默认
        if (canSetDefaut) {
            myHolder.ll_default.setVisibility(View.VISIBLE);
            if (bankCard.isDefault == 1) {
                // The default card gets the checked image and shows it. Other cards get the
                // unchecked image but hide it, so only the default card has a visible marker.
                myHolder.iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_is));
                myHolder.iv_default.setVisibility(View.VISIBLE);
            } else {
                myHolder.iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_false));
                myHolder.iv_default.setVisibility(View.GONE);
            }
            //银行卡属性
            if (bankCard.accountType == 1) {
                myHolder.iv_contrary.setVisibility(View.VISIBLE);
                myHolder.defaut.setVisibility(View.GONE);
            } else {
                myHolder.iv_contrary.setVisibility(View.GONE);
                myHolder.defaut.setVisibility(View.VISIBLE);
            }
        } else {
            myHolder.ll_default.setVisibility(View.GONE);
        }


        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a row is opening or open, a tap closes all rows instead of reporting the
                // card, so the first tap after a swipe only dismisses the menu.
                boolean b =  myRecyclerView.getSwiping();
                if(!b){
                imp.onItemClickListener(bankCard);
                }else{
                    BindBankCardAdapter.this.closeAllItems();
                }
            }
        });

        // you can set drag edge
        myHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The child tagged Bottom3 is the panel revealed by dragging from the right edge; LayDown
        // keeps it in place under the sliding surface.
        myHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, myHolder.swipeLayout.findViewWithTag("Bottom3"));

        // Opening a row sets the shared swiping flag and a finished close clears it; the rl_all
        // click handler reads that flag.
        myHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if(myRecyclerView != null){
                    myRecyclerView.isSwiping(true);
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }


            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if(myRecyclerView != null){
                    myRecyclerView.isSwiping(false);
                }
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

        /**
         * 删除
         */
        myHolder.delete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passes the card, its bound position and this holder, so the callback can hand
                // them to updaterDeleteData. Returning false leaves the touch unconsumed.
                imp.onItemDeleteClickListener(bankCard, position, myHolder);
                myRecyclerView.isSwiping(false);
                return false;
            }
        });
        /**
         * 设置默认
         */
        myHolder.defaut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reports the card and its position, then closes every open row and clears the
                // swiping flag, because the menu is now dismissed.
                imp.onItemCheckClickListener(bankCard, position);
                mItemManger.closeAllItems();
                myRecyclerView.isSwiping(false);
                return false;
            }
        });
        // Registers the row and its position with mItemManger, the same manager that closeAllItems
        // and removeShownLayouts use here.
        mItemManger.bind(myHolder.itemView, position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mObjects == null ? 0 : mObjects.size();
    }


    @Override
    public void updaterData(int position) {
        // Clears every card's default mark, then marks the card at position, so one card is
        // default afterwards. With three cards and position 2, cards 0 and 1 end at 0 and card 2
        // at 1.
        for (Object object : mObjects) {
            BindBankCard bankCard = (BindBankCard) object;
            bankCard.isDefault = 0;
        }
        BindBankCard bankCard = (BindBankCard) mObjects.get(position);
        bankCard.isDefault = 1;
        notifyDataSetChanged();
    }

    /**
     * 删除数据并刷新列表
     *
     * @param position
     */
    public void updaterDeleteData(int position, MyViewHolder myHolder) {

        // Drops the deleted row's open swipe state from the manager before the item leaves the
        // list.
        mItemManger.removeShownLayouts(myHolder.swipeLayout);
        mObjects.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position to the end, so their handlers capture their new
        // positions; deleting index 1 of four moves former rows 2 and 3 to 1 and 2.
        notifyItemRangeChanged(position, mObjects.size());
        mItemManger.closeAllItems();

    }

    /**
     * Takes effect when a row is next bound, so call it before appending data or refresh
     * afterwards.
     */
    public void canSetDefaut(boolean b) {
        canSetDefaut = b;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        RelativeLayout rl_all;
        LinearLayout ll_default;
        ImageView iv, iv_contrary, iv_default;
        TextView tv_brachBank;
        TextView tv_tail;
        TextView tv_type;
        TextView defaut;
        TextView delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Scales the inflated row with AutoUtils before its children are looked up.
            AutoUtils.autoSize(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            ll_default = (LinearLayout) itemView.findViewById(R.id.ll_default);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_brachBank = (TextView) itemView.findViewById(R.id.tv_brachBank);
            tv_tail = (TextView) itemView.findViewById(R.id.tv_tail);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            iv_contrary = (ImageView) itemView.findViewById(R.id.iv_contrary);
            iv_default = (ImageView) itemView.findViewById(R.id.iv_default);
            defaut = (TextView) itemView.findViewById(R.id.defaut);
            delete = (TextView) itemView.findViewById(R.id.delete);
        }
    }

    public void setMyRecyclerView(MyRecyclerView myRecyclerView){
        this.myRecyclerView = myRecyclerView;
    }

}
