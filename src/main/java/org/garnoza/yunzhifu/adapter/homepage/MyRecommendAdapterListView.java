/*
 * Lists recommended members or merchants in a plain ListView with no header row, so position maps
 * straight to the mObjects index. getView gets a holder from ViewHolder.get and convert fills it.
 * adapterType chooses between two presentations: 0 shows nickName and loginName with avatar iv_1,
 * and any other value shows the merchant name and mMobile with picture iv_2. A row tap passes its
 * MyRecommend to imp.onItemClickListener, and the list mutators refresh the view after changing
 * mObjects.
 */
package org.garnoza.yunzhifu.adapter.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.adapter.im.ViewHolder;
import org.garnoza.yunzhifu.bean.homepage.MyRecommend;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;

public class MyRecommendAdapterListView extends BaseAdapter {
    private Context mContext;
    private List<Object> mObjects = new ArrayList<Object>();
    public IAdapter imp;
    public ImageOptions imageOptions;
    /**
     * Read on every bind; setAdapterType does not refresh, so call updaterData afterwards to
     * redraw rows already shown.
     */
    int adapterType;

    public MyRecommendAdapterListView(Context context, IAdapter imp) {
        this.mContext = context;
        this.imp = imp;
        // Built once in the constructor and shared by every row's image request.
        imageOptions = Xutils3.getImageOptionsUser(imageOptions);
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent,int itemLayout) {
        return ViewHolder.get(mContext, convertView, parent, itemLayout, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is handed to ViewHolder.get so a recycled row can be reused. The holder's
        // convert view is the row the list displays.
        ViewHolder viewHolder = getViewHolder(position, convertView, parent, R.layout.item_recommend_bill);
        convert(viewHolder,position);
        return viewHolder.getConvertView();
    }

    private void convert(ViewHolder helper, final int position) {
        // Precondition: position is below mObjects.size() and the entry is a MyRecommend.
        final MyRecommend myRecommend = (MyRecommend) mObjects.get(position);
        if (adapterType == 0) {
            ((TextView) helper.getView(R.id.tv_account)).setText(myRecommend.nickName);
            ((TextView) helper.getView(R.id.tv_tel)).setText(myRecommend.loginName);
            // Both image views get their visibility set on every bind, so a row recycled from the
            // other mode shows the right one.
            helper.getView(R.id.iv_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_2).setVisibility(View.GONE);

            // The image is requested only when headPic is non-empty and does not contain the
            // global_null string. Otherwise no request is made and iv_1 is cleared.
            if (!TextUtils.isEmpty(myRecommend.headPic) && !myRecommend.headPic.contains(mContext.getResources().getString(R.string.global_null))) {
                Xutils3.getImage(((ImageView) helper.getView(R.id.iv_1)), imageOptions, IConstants.UrlAds.BASE_URL + "/" + myRecommend.headPic);
            } else {
                ((ImageView) helper.getView(R.id.iv_1)).setImageDrawable(null);
            }
        } else {

            // Falls back to loginName when mName is null or empty.
            if (!TextUtils.isEmpty(myRecommend.mName)) {
                ((TextView) helper.getView(R.id.tv_account)).setText(myRecommend.mName);
            } else {
                ((TextView) helper.getView(R.id.tv_account)).setText(myRecommend.loginName);

            }
            ((TextView) helper.getView(R.id.tv_tel)).setText(myRecommend.mMobile);
            helper.getView(R.id.iv_1).setVisibility(View.GONE);
            helper.getView(R.id.iv_2).setVisibility(View.VISIBLE);
            // Same rule as for headPic: no request is made for an empty value or one containing
            // global_null, and iv_2 is cleared instead.
            if (!TextUtils.isEmpty(myRecommend.picIndex) && !myRecommend.picIndex.contains(mContext.getResources().getString(R.string.global_null))) {
                Xutils3.getImage(((ImageView) helper.getView(R.id.iv_2)), imageOptions, IConstants.UrlAds.BASE_URL + "/" + myRecommend.picIndex);

            } else {
                ((ImageView) helper.getView(R.id.iv_2)).setImageDrawable(null);
            }
        }
        ((LinearLayout) helper.getView(R.id.rl_all)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imp.onItemClickListener(myRecommend);
            }
        });
    }

    /**
     * Replaces the contents and refreshes without a null check on mObjects.
     */
    public void updateListView(List<Roster> list) {

        mObjects.clear();
        mObjects.addAll(list);
        notifyDataSetChanged();
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }


    /**
     * Clears without notifying; append adds the items and sends the single refresh.
     */
    public void setList(List ls) {
        if (mObjects == null) {
            mObjects = new ArrayList<>();
        } else {
            mObjects.clear();
        }
        append(ls);
    }

    public void append(List ls) {
        if (mObjects == null) {
            mObjects = new ArrayList<>();
        }
        mObjects.addAll(ls);
        notifyDataSetChanged();

    }

    /**
     * When mObjects is null, an empty list is created and no notification is sent. Otherwise the
     * list is emptied and the view refreshed.
     */
    public void clear() {
        if (mObjects == null) {
            mObjects = new ArrayList<>();
        } else {
            mObjects.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Redraws the current rows without changing data, for example after setAdapterType.
     */
    public void updaterData() {
        notifyDataSetChanged();
    }

}
