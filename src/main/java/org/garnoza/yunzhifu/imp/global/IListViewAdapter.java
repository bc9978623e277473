/*
 * List adapter callbacks for a whole-row tap, a check change at a position, and a delete icon tap
 * with its view.
 */
package org.garnoza.yunzhifu.imp.global;

import android.view.View;

public interface IListViewAdapter
{
    //整个item的点击
    void onItemClickListener(Object object);

    //用于判断是否选中
    void onItemCheckClickListener(Object object, int position);

    //删除图标点击
    void onItemDeleteClickListener(Object object, int position, View v);
}
