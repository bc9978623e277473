package org.garnoza.yunzhifu.imp.global;

import android.support.v7.widget.RecyclerView;

 /**
 *  适配器回调
 */
public interface IAdapter {
     //用于判断是否选中
     void onItemCheckClickListener(Object object, int position);

    //整个item的点击
    void onItemClickListener(Object object);

    //删除用的
    void onItemDeleteClickListener(Object object,int position, RecyclerView.ViewHolder holder);



}
