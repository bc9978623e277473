/*
 * Runs a pull-to-refresh, load-more ListView screen backed by MyBankCardAdapterListView: onCreate
 * injects views, builds the adapter, wires SwipeToLoadLayout and loads page 0 immediately.
 * Refresh, reload and load-more all end in getData, while mPageNum and the two flags tell later
 * calls which fetch is running. A response handler has to call setVisibility before resetSwipe,
 * because resetSwipe clears the isLoadMoreing flag that setVisibility reads.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.BaseLocationActivity;
import org.garnoza.yunzhifu.adapter.homepage.MyBankCardAdapterListView;
import org.garnoza.yunzhifu.imp.global.IListViewAdapter;
import org.garnoza.yunzhifu.imp.global.IRefreshLoademoreActivity;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_base_refesh_loadmore_listview)
public class BaseRefeshLoadmoreListViewActivity extends BaseLocationActivity implements IXutilsBack, OnRefreshListener,
        OnLoadMoreListener, IRefreshLoademoreActivity, IListViewAdapter {
    public int mPageNum = 0;
    public int mPageSize = 20;
    @ViewInject(R.id.swipe_target)
    public ListView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeToLoadLayout;
    public MyBankCardAdapterListView mAdapter;

    /**
     * True at start so the initial load is treated as a refresh and its indicator is cleared by
     * the first resetSwipe.
     */
    public boolean isRefeshing = true;
    public boolean isLoadMoreing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
        initSwipetoload();
        // Loads at once; location() is not overridden here, so location callbacks trigger no loads
        // from this class.
        load();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoadMore() {
        // Does not change mPageNum; the flag keeps setVisibility from replacing the rows already
        // shown.
        isLoadMoreing = true;
        getData();
    }

    @Override
    public void onRefresh() {
        mPageNum = 0;
        isRefeshing = true;
        getData();
    }

    @Override
    public void resetSwipe() {
        if (isRefeshing) {
            swipeToLoadLayout.setRefreshing(false);
            isRefeshing = false;
        }
        if (isLoadMoreing) {
            swipeToLoadLayout.setLoadingMore(false);
            isLoadMoreing = false;
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void initSwipetoload() {
        // initAdapter must run before setAdapter; with no null check, swipe_target has to be
        // present in the layout.
        initAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // A load-more starts only at rest, with the last item on screen and no further
                    // downward scroll. Example: with 20 items the last visible position 19 equals
                    // count minus 1, and once its bottom edge is fully shown
                    // canScrollVertically(view, 1) is false, so loading-more is switched on.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            swipeToLoadLayout.setLoadingMore(true);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initAdapter() {
        mAdapter = new MyBankCardAdapterListView(this, this);
    }

    @Event(R.id.ibn_return)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Event(R.id.reload_btn)
    private void onReloadClick(View view) {
        load();
    }

    @Override
    public void load() {
        // Hides the reload panel, which is used without a null check and so must have been
        // injected, then restarts at page 0 as a refresh.
        reload_ll.setVisibility(View.GONE);
        mPageNum = 0;
        isRefeshing = true;
        getData();
    }


    @Override
    public void getData() {

    }

    @Override
    public void onXutilsSuccess(int type, String json) {

    }

    @Override
    public void onXutilsError(int type, String msg) {

    }

    @Override
    public void onActivityXutilsSuccess(int type, String json) {

    }

    @Override
    public void onActivityXutilsError(int type, String msg) {

    }

    @Override
    public void setVisibility(boolean hasData, String reload_error, boolean showReload) {
        if (isLoadMoreing) {
            reload_ll.setVisibility(View.GONE);
        } else {
            if (hasData){
                reload_ll.setVisibility(View.GONE);
            }else {
                mAdapter.clear();
                reload_ll.setVisibility(View.VISIBLE);
                reload_tv.setText(reload_error);
            }
            if (showReload) {
                reload_btn.setVisibility(View.VISIBLE);
                reload_tv.setText(reload_error);
            } else {
                reload_btn.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onActivityItemClickListener(Object object) {

    }

    @Override
    public void onActivityItemCheckClickListener(Object object, int position) {

    }

    /**
     * Adapter callbacks are not forwarded anywhere in this class, so item taps do nothing unless
     * overridden.
     */
    @Override
    public void onItemClickListener(Object object) {

    }

    @Override
    public void onItemCheckClickListener(Object object, int position) {

    }

    @Override
    public void onItemDeleteClickListener(Object object, int position, View currview) {

    }
}
