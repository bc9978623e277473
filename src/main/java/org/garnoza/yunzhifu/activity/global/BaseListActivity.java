/*
 * Base for screens that show one list in a MyRecyclerView backed by BaseTemporaryAdapter. onCreate
 * runs initValue, initEvent, initSwipetoload and then load. initSwipetoload creates the adapter
 * and attaches it with a vertical linear layout. load hides the reload panel and calls getData,
 * which subclasses fill in along with the xUtils callbacks. setVisibility switches between the
 * list and the reload panel with its message and retry button. Item clicks from the adapter are
 * forwarded to the onActivity hooks for subclasses.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IRefreshLoademoreActivity;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_list)
public class BaseListActivity extends ImBaseActivity implements IXutilsBack, IAdapter, IRefreshLoademoreActivity {

	@ViewInject(R.id.swipe_target)
	public MyRecyclerView recyclerView;
	public BaseTemporaryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigns a new, separately inflated tree of the same list layout to the inherited parent
		// field.
		parent = getLayoutInflater().inflate(R.layout.global_activity_list,
				null);
		initValue();
		initEvent();
		initSwipetoload();
		// Loading starts only after the adapter exists, so results from getData have somewhere to
		// go.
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
	public void initEvent() {
		super.initEvent();
	}


	@Override
	public void initSwipetoload() {

		// The adapter must be created before setAdapter is called on the list below.
		initAdapter();

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

		// If view injection did not find the list, no layout manager or adapter is attached.
		if (recyclerView != null) {
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(mAdapter);
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& !ViewCompat.canScrollVertically(recyclerView, 1)) {//滚到到底标志
					}
				}
			});
		}
	}

	@Override
	public void initAdapter() {
		mAdapter = new BaseTemporaryAdapter(this, this, recyclerView);
	}

	@Event(value = {R.id.menu_back_ll})
	private void onReturnClick(View view) {
		goHome(view);
	}

	/**
	 * The retry button reruns the same load path as the first load.
	 */
	@Event(value = {R.id.reload_btn})
	private void onReloadClick(View view) {
		load();
	}

	@Override
	public void load() {
		// reload_ll is an inherited view that may be null, so it is only hidden when present.
		if (reload_ll != null) reload_ll.setVisibility(View.GONE);

		getData();
	}

	@Override
	public void onActivityXutilsError(int tag, String error_msg) {

	}

	@Override
	public void onActivityXutilsSuccess(int tag, String result) {

	}

	@Override
	public void onXutilsError(int tag, String error_msg) {

	}

	/**
	 * Example: isSuccess false and isShowReButton true clears the list, shows the panel with msg
	 * and shows the retry button; isSuccess true with false hides both the panel and the button.
	 */
	@Override
	public void setVisibility(boolean isSuccess, String msg, boolean isShowReButton) {
		if (isSuccess) {
			reload_ll.setVisibility(View.GONE);
		} else {
			mAdapter.clear();
			reload_ll.setVisibility(View.VISIBLE);
			reload_tv.setText(msg);
		}

		if (isShowReButton) {
			reload_btn.setVisibility(View.VISIBLE);
			reload_tv.setText(msg);
		} else {
			reload_btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onXutilsSuccess(int tag, String result) {

	}

	@Override
	public void getData() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void resetSwipe() {

	}

	/**
	 * Adapter click callbacks are passed on to the onActivity hooks, which subclasses override.
	 */
	@Override
	public void onItemClickListener(Object bean) {
		onActivityItemClickListener(bean);
	}

	@Override
	public void onItemCheckClickListener(Object bean, int position) {
		onActivityItemCheckClickListener(bean, position);
	}

	@Override
	public void onItemDeleteClickListener(Object bean, int position, RecyclerView.ViewHolder holder) {

	}

	@Override
	public void onActivityItemClickListener(Object bean) {

	}

	@Override
	public void onActivityItemCheckClickListener(Object bean, int position) {

	}
}
