/*
 * Lists bound bank cards in plain rows that cannot be swiped, showing the bank picture, branchBank
 * text, last four card digits and debit or credit type. When canSetDefaut is on, each row also
 * shows a default marker. Tapping the marker reports the card through onItemCheckClickListener,
 * and updaterData then moves the single default mark to the chosen position. Tapping elsewhere on
 * the row reports the card through onItemClickListener.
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
import org.xutils.image.ImageOptions;

/**
 *  绑定的银行卡列表适配器
 */
public class BindBankCardAdapter_copy extends BaseTemporaryAdapter {

    /**
     * Controls the default section only on rows bound after it changes.
     */
    private boolean canSetDefaut = true;
    /**
     * Declared here, so code in this class uses this field and not the inherited imageOptions of
     * the same name.
     */
    protected ImageOptions imageOptions;

    public BindBankCardAdapter_copy(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
        // Filled once here through Xutils3.getImageOptions and reused on every bind.
        imageOptions = Xutils3.getImageOptions(imageOptions);
    }

    @Override
    public BindBankCardAdapter_copy.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_bind_bank_card, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final BindBankCard bankCard = (BindBankCard) mObjects.get(position);

        Xutils3.getImage(myHolder.iv, Xutils3.getImageOptions(imageOptions, 0), IConstants.UrlAds.BASE_URL+"/"+bankCard.bankPic);
        // Unlike the other bound-card adapters, this row shows branchBank rather than bankName.
        myHolder.tv_brachBank.setText(bankCard.branchBank);

        String tail = bankCard.cardNo;
        // Keeps the last four characters: "6222001234567890" shows "尾号7890", and a number of four
        // characters or fewer is shown whole.
        if (tail.length() > 4) {
            myHolder.tv_tail.setText("尾号" + tail.substring(tail.length() - 4));
        } else {
            myHolder.tv_tail.setText("尾号" + tail);
        }

        // 0 is debit and 1 is credit; other values leave tv_type untouched.
        if (bankCard.cardType == 0) {
            myHolder.tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_debit));
        } else if (bankCard.cardType == 1) {
            myHolder.tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_credit));
        }

        if (canSetDefaut) {
            myHolder.ll_default.setVisibility(View.VISIBLE);
            // In both states the marker stays visible and only its image changes, unlike the swipe
            // adapter, which hides markers on cards that are not default.
            if (bankCard.isDefault == 1) {
                myHolder.iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_is));
            } else {
                myHolder.iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_false));
            }
            // The listener is set only when default setting is on; otherwise ll_default is hidden,
            // so it cannot be tapped.
            myHolder.ll_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imp.onItemCheckClickListener(bankCard, position);
                }
            });
        }else{
            myHolder.ll_default.setVisibility(View.GONE);
        }


        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Sets isDefault to 0 on every card, sets it to 1 on the card at position, then redraws
        // all rows. With three cards and position 0, only the first card ends up marked.
        for (Object object : mObjects) {
            BindBankCard bankCard = (BindBankCard) object;
            bankCard.isDefault = 0;
        }
        BindBankCard bankCard = (BindBankCard) mObjects.get(position);
        bankCard.isDefault = 1;
        notifyDataSetChanged();
    }
    public void canSetDefaut(boolean b) {
        canSetDefaut = b;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_all;
        LinearLayout ll_default;
        ImageView iv, iv_default;
        TextView tv_brachBank;
        TextView tv_tail;
        TextView tv_type;
        TextView tv_default;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Scales the row with AutoUtils before looking up its children.
            AutoUtils.autoSize(itemView);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            ll_default= (LinearLayout) itemView.findViewById(R.id.ll_default);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_brachBank = (TextView) itemView.findViewById(R.id.tv_brachBank);
            tv_tail = (TextView) itemView.findViewById(R.id.tv_tail);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_default = (TextView) itemView.findViewById(R.id.tv_default);
            iv_default = (ImageView) itemView.findViewById(R.id.iv_default);
        }
    }
}
