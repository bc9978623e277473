/*
 * Contract for a list screen with pull-to-refresh and load-more. It wires its adapter and swipe
 * layout, fetches data, and handles item taps and check changes. Request results arrive tagged by
 * an int type, in the same form as IXutilsBack.
 */
package org.garnoza.yunzhifu.imp.global;

public interface IRefreshLoademoreActivity
{



    /** 初始化适配器上下拉刷新*/
    void initAdapter();
    void getData();
    void setVisibility(boolean isCanClick, String content, boolean isShow);
    /**activity方法和对比*/
    void onActivityXutilsError(int type, String error);

    void onActivityXutilsSuccess(int type, String string);


    void onActivityItemClickListener(Object object);

    void onActivityItemCheckClickListener(Object object, int position);
    void load();
    void initSwipetoload();
    void resetSwipe();
    void onRefresh();
    void onLoadMore();
}
