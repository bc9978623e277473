/*
 * Stand-in for com.aspsine.swipetoloadlayout.OnLoadMoreListener (the SwipeToLoadLayout library,
 * which no package registry serves): what SwipeToLoadLayout calls when loading the next page starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
