/*
 * Base fragment for a pull-to-refresh, load-more list. It inflates a SwipeToLoadLayout wrapping a
 * ListView plus a reload panel, wires the refresh and load-more callbacks and a scroll listener,
 * and routes every fetch through getData, which is empty here for subclasses to fill in. Order
 * matters: views are bound in onViewCreated, then onActivityCreated builds the adapter and
 * listeners before the first load. Paging state is shared by load, onRefresh and onLoadMore and
 * cleared by resetSwipe, while setVisibility switches between the list and the reload panel after
 * a fetch.
 */
package org.garnoza.yunzhifu.fragment.global;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.adapter.homepage.MyRecommendAdapterListView;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IRefreshLoademoreActivity;

public class BaseRefeshLoardmoreFragmentListView extends BaseFragment implements OnRefreshListener,
OnLoadMoreListener,IAdapter,View.OnClickListener,IRefreshLoademoreActivity{
	public static final String TAG=BaseRefeshLoardmoreFragmentListView.class.getSimpleName();
	public ListView recyclerView;
	public MyRecommendAdapterListView mAdapter;
	public LinearLayout reload_ll;
	public ImageView reload_iv;
	public TextView reload_tv;
	public TextView reload_btn;
	public SwipeToLoadLayout swipeToLoadLayout;
	/**
	 * Page index. load and onRefresh reset it to 0, and nothing in this class advances it, so that
	 * is left to getData overrides.
	 */
	public int mPageNum=0;
	public int mPageSize=20;
	/**
	 * Starts true because the first load counts as a refresh. resetSwipe reads these two flags to
	 * know which spinner to stop.
	 */
	public boolean isRefeshing=true;
	public boolean isLoadMoreing=false;
	public ViewGroup indicators;
	public ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_twitter_listview_2, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	@Override
	public void initView(View view) {
		swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
		recyclerView = (ListView) view.findViewById(R.id.swipe_target);
		reload_ll=(LinearLayout) view.findViewById(R.id.reload_ll);
		reload_iv=(ImageView) view.findViewById(R.id.reload_iv);
		reload_tv=(TextView) view.findViewById(R.id.reload_tv);
		reload_btn=(TextView) view.findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initSwipetoload must run first, because it creates mAdapter and the listeners that
		// getData results and setVisibility rely on.
		initSwipetoload();
		load();
	}


	@Override
	public void initSwipetoload(){
		initAdapter();
		recyclerView.setAdapter(mAdapter);
		recyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Load-more is triggered only when scrolling has settled with the last row
					// visible and the list cannot move further down. For example, with 20 rows,
					// row 19 must be the last visible. setLoadingMore(true) then puts the layout
					// into its loading-more state.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (!ViewCompat.canScrollVertically(view, 1)) {
							// 加载更多功能的代码
							swipeToLoadLayout.setLoadingMore(true);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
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
		mAdapter=new MyRecommendAdapterListView(getActivity(), this);
	}



	@Override
	public void load() {
		// 8 is View.GONE, so the reload panel is hidden before page 0 is fetched again.
		reload_ll.setVisibility(8);
		mPageNum=0;
		isRefeshing=true;
		getData();
	}

	@Override
	public void onActivityXutilsError(int type, String error) {


	}

	@Override
	public void onActivityXutilsSuccess(int type, String response) {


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
		// The page number is left unchanged here; getData implementations decide which page to
		// request.
		isLoadMoreing=true;
		getData();
	}

	@Override
	public void onRefresh() {
		mPageNum=0;
		isRefeshing=true;
		getData();
	}

	@Override
	public void onItemClickListener(Object object) {
		onActivityItemClickListener(object);
	}
	@Override
	public void onItemCheckClickListener(Object object, int position) {
		onActivityItemCheckClickListener(object,position);
	}
	@Override
	public void onItemDeleteClickListener(Object object, int position,
			RecyclerView.ViewHolder holder) {
	}

	@Override
	public void resetSwipe() {
		// Only the spinner whose flag is set is stopped, and that flag is cleared, so this can be
		// called after any fetch completes.
		if(isRefeshing){
			swipeToLoadLayout.setRefreshing(false);
			isRefeshing=false;
		}
		if(isLoadMoreing){
			swipeToLoadLayout.setLoadingMore(false);
			isLoadMoreing=false;
		}

	}

	@Override
	public void setVisibility(boolean visibility,String tips,boolean reLoad) {
		if(isAdded()){
			// During load-more, a failed or empty page keeps the rows already shown and only hides
			// the panel.
			if(isLoadMoreing){
				reload_ll.setVisibility(View.GONE);
				return;
			}
			if(visibility){
				reload_ll.setVisibility(View.GONE);
				
			}else{
				// visibility false means there is nothing to show, so the rows are cleared and
				// tips is shown in the panel.
				mAdapter.clear();
				reload_ll.setVisibility(View.VISIBLE);
				reload_tv.setText(tips);

			}
			// reLoad shows the button whose click runs load again through onClick.
			if(reLoad){
				reload_btn.setVisibility(View.VISIBLE);
				reload_tv.setText(tips);
			}else{
				reload_btn.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Hook for subclasses, called by load, onRefresh and onLoadMore. It is empty here, so the base
	 * class itself fetches nothing.
	 */
	@Override
	public void getData() {

	}
	@Override
	public void onActivityItemClickListener(Object object) {

	}
	@Override
	public void onActivityItemCheckClickListener(Object object, int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			load();
			break;

		default:
			break;
		}

	}

}
