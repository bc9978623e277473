/*
 * Drives a paged RecyclerView inside a SwipeToLoadLayout, with a reload panel for empty or failed
 * results. initView finds the views once they exist. onActivityCreated then wires the adapter,
 * layout manager and listeners, and calls load for the first page. Pull-down refresh and the retry
 * button restart at page 0 with isRefeshing set, while reaching the bottom sets isLoadMoreing;
 * both paths call getData, which is empty here and is where subclasses fetch. Adapter item
 * callbacks are forwarded to the overridable hooks onActivityItemClickListener and
 * onActivityItemCheckClickListener.
 */
package org.garnoza.yunzhifu.fragment.global;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IRefreshLoademoreActivity;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;

/**
 * Base for paged lists with pull-to-refresh and load-more. Subclasses fetch in getData, then call
 * setVisibility and then resetSwipe, which clears the load-more flag that setVisibility reads.
 */
public class BaseRefeshLoardmoreFragment extends BaseFragment  implements
		OnRefreshListener, OnLoadMoreListener,IAdapter,View.OnClickListener,IRefreshLoademoreActivity {

	public static final String TAG = BaseRefeshLoardmoreFragment.class.getSimpleName();
	/**
	 * load and onRefresh reset it to 0; onLoadMore leaves it unchanged for getData to use.
	 */
	public int mPageNum = 0;				//请求页数
	public int mPageSize = 20;				//请求每页量
	/**
	 * Starts true, so the first resetSwipe after the initial load stops the refresh indicator.
	 */
	public boolean isRefeshing = true;	//是否刷新，默认为刷新
	public boolean isLoadMoreing = false;	//是否是加载更多
	public SwipeToLoadLayout swipeToLoadLayout;
	public MyRecyclerView recyclerView;
	public ViewPager viewPager;
	public ViewGroup indicators;
	/**
	 * These hide BaseFragment's fields of the same names; code in this class and its subclasses
	 * reads these, which initView fills.
	 */
	public LinearLayout reload_ll;
	public ImageView reload_iv;
	public TextView reload_tv;
	public TextView reload_btn;
	public BaseTemporaryAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView is not called, so setConfigue does not run here; BaseFragment's
        // onViewCreated performs the view injection because its flag stays false.
        return inflater.inflate(R.layout.fragment_twitter_listview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	@Override
    public void initView(View view) {
		swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
		recyclerView = (MyRecyclerView)  view.findViewById(R.id.swipe_target);
		reload_ll = (LinearLayout) view.findViewById(R.id.reload_ll);
		reload_iv = (ImageView) view.findViewById(R.id.reload_iv);
		reload_tv = (TextView) view.findViewById(R.id.reload_tv);
		reload_btn = (TextView) view.findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(this);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initSwipetoload creates mAdapter, which setVisibility clears on failure, so it must run
		// before load starts the first fetch.
		initSwipetoload();
		load();
	}

	@Override
	public void initSwipetoload() {
		  // 初始化
		initAdapter();
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(mAdapter);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Fires only when scrolling stops and the list cannot move further down, i.e. the
				// last row is on screen; setLoadingMore(true) makes the layout call onLoadMore.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
					// 只有在拉到最底部的时候，调用加载更多
					swipeToLoadLayout.setLoadingMore(true);
				}
			}
		});
	}

	@Override
	public void initAdapter() {
		mAdapter = new BaseTemporaryAdapter(getActivity(),this,recyclerView);
	}

	@Override
	public void load() {
		// Hides any earlier error panel before refetching page 0.
		reload_ll.setVisibility(View.GONE);
		mPageNum = 0;
		isRefeshing = true;
		getData();
	}

	@Override
	public void onActivityXutilsSuccess(int type, String result) {
	}
	@Override
	public void onActivityXutilsError(int type, String error) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onLoadMore() {
		// The page number is not touched here; getData decides which page to request.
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
	public void resetSwipe(){
		// Only the indicator that is active is stopped, and its flag is cleared.
		if(isRefeshing){
			swipeToLoadLayout.setRefreshing(false);
			isRefeshing = false;
		}
		if(isLoadMoreing){
			swipeToLoadLayout.setLoadingMore(false);
			isLoadMoreing = false;
		}
	}


	@Override
	public void setVisibility(boolean ok,String text, boolean reLoad) {
        // Views are not touched once the fragment is detached.
        if(isAdded()){
			// During load-more the rows already shown are kept and the panel stays hidden,
			// whatever ok says.
			if(isLoadMoreing){
				reload_ll.setVisibility(View.GONE);
			}else{
				if(ok){
					reload_ll.setVisibility(View.GONE);
				}else{
					// Example: a refresh with ok false and reLoad true empties the list and shows
					// the panel with text and the retry button.
					mAdapter.clear();
					reload_ll.setVisibility(View.VISIBLE);
					reload_tv.setText(text);
				}
				if(reLoad){
					reload_btn.setVisibility(View.VISIBLE);
					reload_tv.setText(text);
				}else{
					reload_btn.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onActivityItemClickListener(Object object) {
		
	}

	@Override
	public void onActivityItemCheckClickListener(Object object, int position) {
    if (!isAdded()) {
    }
  }

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reload_btn:
				// Retry restarts from page 0 through load.
				load();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClickListener(Object object) {
		// The adapter receives this fragment in initAdapter, and item events are handed on to
		// hooks that subclasses override.
		onActivityItemClickListener(object);
	}

	@Override
	public void onItemCheckClickListener(Object object, int position) {
		onActivityItemCheckClickListener(object, position);
	}

	@Override
	public void onItemDeleteClickListener(Object object, int position, RecyclerView.ViewHolder viewHolder) {
	}
	
}
