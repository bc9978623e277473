/*
 * Stand-in for com.aspsine.swipetoloadlayout.OnRefreshListener (the SwipeToLoadLayout library,
 * which no package registry serves): what SwipeToLoadLayout calls when a refresh starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
