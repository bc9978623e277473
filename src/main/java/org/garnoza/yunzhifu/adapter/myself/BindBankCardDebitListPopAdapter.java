/*
 * Binds a list of BindBankCard records to the rows of a bank-card picker. Each row shows the bank
 * logo fetched from the server base URL, the bank name, the last four digits of the card number
 * and a debit or credit label. A flag set through canSetDefaut decides whether the default-card
 * area appears at all; when it does, only the card whose isDefault is 1 shows its marker. Tapping
 * a row hands the card to the IAdapter callback given at construction. updaterData moves the
 * default mark and updaterDeleteData removes a row, both working on the mObjects list inherited
 * from BaseTemporaryAdapter.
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

//借记卡适配器
public class BindBankCardDebitListPopAdapter extends BaseTemporaryAdapter {
    /**
     * Starts true, so the default-card area is shown unless a caller turns it off.
     */
    private boolean canSetDefaut = true;

    public BindBankCardDebitListPopAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_bind_bank_card_pop, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final BindBankCard bankCard = (BindBankCard) mObjects.get(position);

        // The logo URL is the server base URL, then "/", then the relative bankPic path stored on
        // the card. The image options are derived from the inherited imageOptions with an extra
        // argument of 0.
        Xutils3.getImage(myHolder.iv, Xutils3.getImageOptions(imageOptions, 0), IConstants.UrlAds.BASE_URL + "/" + bankCard.bankPic);

        myHolder.tv_brachBank.setText(bankCard.bankName);
        //卡号末四位
        String tail = bankCard.cardNo;
        // Only numbers longer than four characters are trimmed. For example, "6222021234567890"
        // becomes "尾号7890", while "123" is shown whole as "尾号123".
        if (tail.length() > 4)
            myHolder.tv_tail.setText("尾号" + tail.substring(tail.length() - 4));
        else
            myHolder.tv_tail.setText("尾号" + tail);
        //cardType:0--储蓄卡;1--信用卡
        if (bankCard.cardType == 0)
            myHolder.tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_debit));
        else if (bankCard.cardType == 1)
            myHolder.tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_credit));


        // With the flag off, the whole default area is hidden and isDefault is ignored. With it
        // on, a non-default card still gets the unselected drawable, but its icon is set to GONE,
        // so only the default card shows a marker.
        if (canSetDefaut) {
            myHolder.ll_default.setVisibility(View.VISIBLE);
            if (bankCard.isDefault == 1) {
                myHolder.iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_is));
                myHolder.iv_default.setVisibility(View.VISIBLE);
            } else {
                myHolder.iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_false));
                myHolder.iv_default.setVisibility(View.GONE);
            }
        } else {
            myHolder.ll_default.setVisibility(View.GONE);
        }

        // A fresh listener is attached on every bind, so a recycled row reports the card it
        // currently shows, not one bound earlier.
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(bankCard);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows instead of throwing.
        return mObjects == null ? 0 : mObjects.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_all;
        LinearLayout ll_default;
        ImageView iv;
        TextView tv_brachBank, tv_tail, tv_type;
        TextView tv_default;
        ImageView iv_default;//是否设置为默认

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            ll_default = (LinearLayout) itemView.findViewById(R.id.ll_default);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_brachBank = (TextView) itemView.findViewById(R.id.tv_brachBank);
            tv_tail = (TextView) itemView.findViewById(R.id.tv_tail);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_default = (TextView) itemView.findViewById(R.id.tv_default);
            iv_default = (ImageView) itemView.findViewById(R.id.iv_default);
        }
    }

    /**
     * First clears isDefault on every card, so after the call exactly one card is marked. It then
     * sets the chosen card to 1 and redraws all rows, since any row's marker may have changed. For
     * example, with A marked default and B not, updaterData(1) leaves A at 0 and B at 1.
     */
    @Override
    public void updaterData(int position) {

        for (Object object : mObjects) {
            BindBankCard modLoc = (BindBankCard) object;
            modLoc.isDefault = 0;
        }

        //设为默认
        BindBankCard loc = (BindBankCard) mObjects.get(position);
        loc.isDefault = 1;
        notifyDataSetChanged();
    }

    /**
     * Removes the entry and notifies its removal, then reports rows from position onward as
     * changed so they rebind with their shifted positions. Finally it closes every open swipe item
     * through the inherited item manager.
     */
    public void updaterDeleteData(int position, MyViewHolder myHolder) {
        mObjects.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mObjects.size());
        mItemManger.closeAllItems();
    }

    /**
     * The flag is read only inside onBindViewHolder. Set it before rows bind, or refresh the list
     * afterwards, for the change to appear.
     */
    public void canSetDefaut(boolean b) {
        canSetDefaut = b;
    }
}
