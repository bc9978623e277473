/*
 * Lists bound bank cards in rows that cannot be swiped, showing the bank picture and name, last
 * four card digits, debit or credit type and an accountType badge. A default marker is added when
 * canSetDefaut is on. Tapping a row reports the card through onItemClickListener. The caller
 * drives updaterData, which moves the single default mark, and updaterDeleteData, which removes a
 * row. Unlike the swipe adapter, these rows have no set-default or delete controls of their own.
 */
package org.garnoza.yunzhifu.adapter.myself;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.Xutils3;

/**
 *  绑定的银行卡列表适配器
 */
public class BindBankCardDebitListAdapter extends BaseTemporaryAdapter {
    /**
     * Read on each bind, so a change affects only rows bound afterwards.
     */
    private boolean canSetDefaut = true;

    public BindBankCardDebitListAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);

    }

    @Override
    public BindBankCardDebitListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_bind_bank_card, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final BindBankCard bankCard = (BindBankCard) mObjects.get(position);

        // The picture URL is BASE_URL + "/" + bankPic, loaded with options derived from the
        // inherited imageOptions.
        Xutils3.getImage(myHolder.iv, Xutils3.getImageOptions(imageOptions, 0), IConstants.UrlAds.BASE_URL+"/"+bankCard.bankPic);
        myHolder.tv_brachBank.setText(bankCard.bankName);

        String tail = bankCard.cardNo;
        // Shows only the last four characters: "6222001234567890" becomes "尾号7890", and four
        // characters or fewer are shown whole.
        if (tail.length() > 4) {
            myHolder.tv_tail.setText("尾号" + tail.substring(tail.length() - 4));
        } else {
            myHolder.tv_tail.setText("尾号" + tail);
        }

        // 0 is debit and 1 is credit; any other cardType leaves tv_type untouched.
        if (bankCard.cardType == 0) {
            myHolder.tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_debit));
        } else if (bankCard.cardType == 1) {
            myHolder.tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_credit));
        }

        //银行卡属性
        if (bankCard.accountType == 1) {
            // The badge's visibility is set on every bind, whatever canSetDefaut is, so a recycled
            // row always reflects its current card.
            myHolder.iv_contrary.setVisibility(View.VISIBLE);
        }else{
            myHolder.iv_contrary.setVisibility(View.GONE);
        }

        //设为默认
        if (canSetDefaut) {
            myHolder.ll_default.setVisibility(View.VISIBLE);
            // Only the default card's marker is visible; other cards get the unchecked image but
            // stay hidden.
            if (bankCard.isDefault == 1) {
                myHolder.iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_is));
                myHolder.iv_default.setVisibility(View.VISIBLE);
            } else {
                myHolder.iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_false));
                myHolder.iv_default.setVisibility(View.GONE);
            }

        }else{
            myHolder.ll_default.setVisibility(View.GONE);
        }

        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bankCard is captured at bind time, so the click reports the card the row
                // currently shows.
                imp.onItemClickListener(bankCard);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mObjects == null ? 0 : mObjects.size();
    }


    @Override
    public void updaterData(int position) {
        // Clears every isDefault, then marks the card at position and redraws all rows. With four
        // cards and position 3, cards 0 to 2 end at 0 and card 3 at 1.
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
     * @param position
     */
    public void updaterDeleteData(int position, MyViewHolder myHolder) {
        // After the removal, notifyItemRangeChanged rebinds the rows from position onward, so
        // their click handlers capture the updated cards. Removing index 0 of three moves the old
        // rows 1 and 2 down to 0 and 1.
        mObjects.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mObjects.size());
        mItemManger.closeAllItems();

    }
    /**
     * Call it before binding, or refresh afterwards, for the rows to show the change.
     */
    public void canSetDefaut(boolean b) {
        canSetDefaut = b;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_all;
        LinearLayout ll_default;
        ImageView iv,iv_contrary, iv_default;
        TextView tv_brachBank;
        TextView tv_tail;
        TextView tv_type;
        TextView tv_default;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            ll_default = (LinearLayout) itemView.findViewById(R.id.ll_default);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            iv_contrary = (ImageView) itemView.findViewById(R.id.iv_contrary);
            tv_brachBank = (TextView) itemView.findViewById(R.id.tv_brachBank);
            tv_tail = (TextView) itemView.findViewById(R.id.tv_tail);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_default = (TextView) itemView.findViewById(R.id.tv_default);
            iv_default = (ImageView) itemView.findViewById(R.id.iv_default);
        }
    }
}
