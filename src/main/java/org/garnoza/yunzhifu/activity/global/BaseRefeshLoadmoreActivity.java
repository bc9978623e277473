/*
 * Hosts a pull-to-refresh, load-more RecyclerView page: onCreate injects views, builds the adapter
 * and wires SwipeToLoadLayout, then loads page 0 at once or, when needLocation is set, only after
 * location() delivers coordinates. Refresh, reload and load-more all end in getData, and mPageNum,
 * isRefeshing and isLoadMoreing record which kind of fetch is running. After a response,
 * setVisibility picks between the list and the reload panel, and resetSwipe clears the indicator
 * those flags mark, so setVisibility must run first while it can still see isLoadMoreing.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.BaseLocationActivity;
import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IRefreshLoademoreActivity;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_base_refesh_loadmore)
public class BaseRefeshLoadmoreActivity extends BaseLocationActivity implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter,IRefreshLoademoreActivity {
    /**
     * Page index for the next request; refresh and load reset it to 0, while onLoadMore leaves it
     * unchanged.
     */
    public int mPageNum = 0;
    public int mPageSize = 20;
    @ViewInject(R.id.swipe_target)
    public MyRecyclerView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeToLoadLayout;
    public BaseTemporaryAdapter mAdapter;

    /**
     * Starts true because the first load counts as a refresh, so the first resetSwipe clears the
     * refresh indicator.
     */
    public boolean isRefeshing = true;
    public boolean isLoadMoreing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates a separate copy of the same layout into the inherited parent field.
        parent = getLayoutInflater().inflate(R.layout.global_activity_base_refesh_loadmore, null);
        initValue();
        initEvent();
        initSwipetoload();

        // With needLocation set, the first load is deferred to location(), so nothing is fetched
        // until coordinates arrive.
        if (!needLocation) {
            load();
        }
    }

    @Override
    public void location(String lng, String lat) {
        super.location(lng, lat);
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
        // Marks the fetch as load-more so setVisibility keeps the existing rows even when the new
        // page is empty.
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
        // The adapter is built before the null check, so it exists even when the recycler view was
        // not injected; the layout manager, adapter and listeners are attached only when it was.
        initAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
            swipeToLoadLayout.setOnRefreshListener(this);
            swipeToLoadLayout.setOnLoadMoreListener(this);

            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // When scrolling stops and the list cannot move further down (direction 1),
                    // the layout is switched to its loading-more state, so reaching the bottom by
                    // a fling starts a load without a pull-up.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                            swipeToLoadLayout.setLoadingMore(true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseTemporaryAdapter(this, this, recyclerView);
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
        if (reload_ll != null) {
            reload_ll.setVisibility(View.GONE);
        }
        mPageNum = 0;
        isRefeshing = true;
        getData();
    }


    /**
     * Empty here, so refresh, load-more and load request nothing unless a subclass overrides it.
     */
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
    public void onItemClickListener(Object object) {
        onActivityItemClickListener(object);
    }

    @Override
    public void onItemCheckClickListener(Object object, int position) {
        onActivityItemCheckClickListener(object, position);
    }

    @Override
    public void onItemDeleteClickListener(Object object, int position, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onActivityItemClickListener(Object object) {

    }

    @Override
    public void onActivityItemCheckClickListener(Object object, int position) {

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
}
