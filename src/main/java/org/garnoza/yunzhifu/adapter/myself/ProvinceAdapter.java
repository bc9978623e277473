/*
 * Lists one level of the area picker (province, city or region) in a RecyclerView. The host sets
 * the level flags and the screen the picker is opened from. hasNextLevel combines these flags to
 * decide whether each row shows a right arrow, and a tap passes the Province to imp. append
 * replaces rather than adds, so loading a new level swaps out the whole list.
 */
package org.garnoza.yunzhifu.adapter.myself;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.bean.myself.Province;
import org.garnoza.yunzhifu.imp.global.IAdapter;

/**
 * 省、市、区列表适配器：还有下一级可选时显示右箭头，点击把Province交给imp
 */
public class ProvinceAdapter extends BaseTemporaryAdapter {
    /** 城市列表 */
    private boolean isCity;
    /** 区域列表（最后一级） */
    private boolean isRegion;
    /**
     * These three source flags only matter for a city list: any one of them makes the cities show
     * an arrow.
     */
    private boolean fromMyMerchant;
    private boolean fromCloundBusinessCircle;
    private boolean fromPersonalinFormation;

    public ProvinceAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView) {
        super(mcContext, imp, recyclerView);
    }

    public void setIsCity(boolean isCity) {
        this.isCity = isCity;
    }

    public void setIsRegion(boolean isRegion) {
        this.isRegion = isRegion;
    }

    public void setFromMyMerchant(boolean fromMyMerchant) {
        this.fromMyMerchant = fromMyMerchant;
    }

    public void setFromCloundBusinessCircle(boolean fromCloundBusinessCircle) {
        this.fromCloundBusinessCircle = fromCloundBusinessCircle;
    }

    public void setFromPersonalinFormation(boolean fromPersonalinFormation) {
        this.fromPersonalinFormation = fromPersonalinFormation;
    }

    /**
     * 省总有下一级；城市只在商家、云商圈、个人资料选地区时还要选区；区是最后一级
     */
    private boolean hasNextLevel() {
        // isRegion is checked first, so it wins if both level flags are set.
        if (isRegion) {
            return false;
        }
        // Example: with isCity set and no source flag, the cities show no arrow; setting
        // fromPersonalinFormation as well brings the arrow back.
        if (isCity) {
            return fromMyMerchant || fromCloundBusinessCircle || fromPersonalinFormation;
        }
        // With neither level flag set, the list is treated as provinces.
        return true;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_province, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final Province province = (Province) mObjects.get(position);
        myHolder.tv_province.setText(province.areaName);
        // The arrow depends only on the flags, so every row in the list shows the same state.
        myHolder.iv_next.setVisibility(hasNextLevel() ? View.VISIBLE : View.GONE);
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemClickListener(province);
            }
        });
    }

    /**
     * 先清空，每次调用都替换整个列表
     */
    @Override
    public void append(List ls) {
        // The list is cleared before appending, so passing an empty list leaves the picker empty.
        clear();
        super.append(ls);
    }

    /**
     * Holds the row's tap area, its name text and its next-level arrow.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View rl_all;
        TextView tv_province;
        ImageView iv_next;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_all = itemView.findViewById(R.id.rl_all);
            tv_province = (TextView) itemView.findViewById(R.id.tv_province);
            iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
        }
    }
}
