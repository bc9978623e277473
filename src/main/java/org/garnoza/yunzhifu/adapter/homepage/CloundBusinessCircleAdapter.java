/*
 * Shows CloundBusinessCircle entries with a picture, organization name, name, address, phone and
 * distance. The distance is measured from the location set through setLocation to each entry's
 * coordinates. Rows come from the base class's mObjects, and a tap passes the entry to the
 * IAdapter callback.
 */
package org.garnoza.yunzhifu.adapter.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.Xutils3;

public class CloundBusinessCircleAdapter extends BaseTemporaryAdapter {

    /**
     * Reference location used for every distance; it stays at "0.0", "0.0" until setLocation is
     * called.
     */
    public String lng = "0.0";
    public String lat = "0.0";

    public CloundBusinessCircleAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    /**
     * Rows that are already bound keep their old distance text until they are bound again.
     */
    public void setLocation(String lng, String lat){
        this.lng = lng;
        this.lat = lat;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_clound_business_circle, parent, false));
        return  holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final CloundBusinessCircle businessCircle = (CloundBusinessCircle)mObjects.get(position);
        // Unlike the other adapters, this passes the shared imageOptions unchanged instead of
        // deriving options with getImageOptions(imageOptions, 0).
        Xutils3.getImage(myHolder.iv_business, imageOptions, IConstants.UrlAds.BASE_URL+"/"+businessCircle.picIndex);
        myHolder.tv_organization_name.setText(businessCircle.mOrgName);
        myHolder.tv_name.setText(businessCircle.mName);
        myHolder.tv_address.setText("地址："+businessCircle.mAddress);
        // Visibility is set in both branches because holders are reused; setting it only in one
        // branch would leave a previous entry's phone on screen.
        if(!TextUtils.isEmpty(businessCircle.mMobile)) {
            myHolder.tv_mobile.setVisibility(View.VISIBLE);
            myHolder.iv_mobile.setVisibility(View.VISIBLE);
            myHolder.tv_mobile.setText(businessCircle.mMobile);
        }else {
            myHolder.tv_mobile.setVisibility(View.GONE);
            myHolder.iv_mobile.setVisibility(View.GONE);
        }
        // The distance shows only when both of the entry's coordinates are non-empty. The caller's
        // lng and lat come first, then the entry's, in StringUtils.distanceConversion.
        if(!TextUtils.isEmpty(businessCircle.lng) && !TextUtils.isEmpty(businessCircle.lat)) {
            myHolder.tv_distance.setVisibility(View.VISIBLE);
            myHolder.iv_distance.setVisibility(View.VISIBLE);
            myHolder.tv_distance.setText(StringUtils.distanceConversion(lng, lat, businessCircle.lng, businessCircle.lat));
        }else {
            myHolder.tv_distance.setVisibility(View.GONE);
            myHolder.iv_distance.setVisibility(View.GONE);
        }
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(businessCircle);
            }
        });
    }

    /**
     * The row root is a LinearLayout even though its id is rl_all; this cast has to match
     * item_clound_business_circle.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rl_all;
        ImageView iv_business;
        ImageView iv_mobile;
        ImageView iv_distance;
        TextView tv_organization_name;
        TextView tv_name;
        TextView tv_address;
        TextView tv_mobile;
        TextView tv_distance;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = (LinearLayout) itemView.findViewById(R.id.rl_all);
            iv_business = (ImageView) itemView.findViewById(R.id.iv_business);
            iv_mobile = (ImageView) itemView.findViewById(R.id.iv_mobile);
            iv_distance = (ImageView) itemView.findViewById(R.id.iv_distance);
            tv_organization_name = (TextView)itemView.findViewById(R.id.tv_organization_name);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_address = (TextView)itemView.findViewById(R.id.tv_address);
            tv_mobile = (TextView)itemView.findViewById(R.id.tv_mobile);
            tv_distance = (TextView)itemView.findViewById(R.id.tv_distance);
        }
    }
}
