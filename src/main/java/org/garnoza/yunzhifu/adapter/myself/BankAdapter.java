/*
 * Shows a RecyclerView list of banks, one row per Bank taken from the inherited mObjects, with the
 * bank's picture and name. Tapping a row hands that Bank to the IAdapter callback's
 * onItemClickListener. Appending replaces the list rather than extending it, because append clears
 * first.
 */
package org.garnoza.yunzhifu.adapter.myself;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.bean.myself.Bank;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.Xutils3;

/**
 *  银行卡列表适配器
 */
public class BankAdapter extends BaseTemporaryAdapter {
    public BankAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    @Override
    public BankAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_bank without attaching it to parent; the RecyclerView attaches the row
        // itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bank, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final Bank bank= (Bank) mObjects.get(position);
        // The picture URL is BASE_URL, a slash, then bankPic, so a bankPic of "a.png" loads
        // BASE_URL + "/a.png".
        Xutils3.getImage(myHolder.iv_bank, imageOptions, IConstants.UrlAds.BASE_URL+"/"+bank.bankPic);
        myHolder.tv_bank.setText(bank.bankName);
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bank is captured on each bind, so a recycled row reports the Bank it was last
                // bound to.
                imp.onItemClickListener(bank);
            }
        });
    }

    @Override
    public void updaterData(int position) {
        // The position argument is ignored and every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public void append(List ls) {
        // Clearing first turns each append into a full replacement: appending two banks to a list
        // of five leaves two.
        clear();
        super.append(ls);
    }

    @Override
    public void clear() {
        super.clear();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_all;
        ImageView iv_bank;
        TextView tv_bank;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            iv_bank = (ImageView) itemView.findViewById(R.id.iv_bank);
            tv_bank = (TextView) itemView.findViewById(R.id.tv_bank);
        }
    }
}
