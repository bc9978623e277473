/*
 * Adds pull-to-refresh and load-more to a ListView by resizing a header row and tracking raw touch
 * positions. Dragging down while the first row is visible grows the header. Releasing past the
 * trigger height marks the list as refreshing and calls onRefresh, and a Scroller stepped through
 * computeScroll then moves the header to its resting height. Releasing after an upward drag longer
 * than the trigger, with the list already at its end, calls onLoadMore, as does tapping the
 * footer. The list is its own scroll listener, which lets it track the item count and call
 * SwipingListener when a touch scroll starts.
 */
package org.garnoza.yunzhifu.rewrite.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的列表（聊天记录、好友、最近会话）。
 * 列表顶部固定有一个刷新头（位置0），平时高度为0；拖动列表时通知SwipingListener关闭滑开的条目。
 */
public class MsgListView extends ListView implements AbsListView.OnScrollListener {
	/** 下拉距离按此比例缩小，拉起来有阻力感 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 拉过这个高度(dp)松手才刷新/加载 */
	private static final int TRIGGER_DP = 60;
	/**
	 * Milliseconds the header takes to slide to its resting height.
	 */
	private static final int SCROLL_DURATION = 300;

	private final Scroller mScroller;
	private final int mTriggerHeight;
	/**
	 * -1 means no move is being tracked, so the next event seeds the value.
	 */
	private float mLastY = -1;
	private float mDownY;

	private final LinearLayout mHeaderView;
	private final TextView mHeaderText;
	private final TextView mFooterView;
	/**
	 * Tracks whether the footer is in the list, so it is never added or removed twice.
	 */
	private boolean mFooterAdded;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing;
	private int mTotalItemCount;

	private IXListViewListener mListViewListener;
	private SwipingListener mSwipingListener;

	public MsgListView(Context context) {
		this(context, null);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public MsgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRIGGER_DP,
				getResources().getDisplayMetrics());
		// A later setOnScrollListener call would replace this listener and stop both the item
		// counting and the SwipingListener calls.
		super.setOnScrollListener(this);

		// 刷新头：外层高度随下拉变化，里面一行提示文字
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setText("下拉刷新");
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mTriggerHeight));
		// The header starts at height 0, so it takes no space until it is pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		// 加载更多：点击或上拉都会加载
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setText("查看更多");
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerHeight));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** 下拉刷新、上拉加载的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 列表开始拖动时回调，用来关闭滑开的删除按钮 */
	public interface SwipingListener {
		void onClose();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before the adapter is set so the list wraps the adapter with it, and
		// it is added at most once.
		if (mEnablePullLoad && !mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// 不能加载更多时去掉“查看更多”
		if (enable && !mFooterAdded && getAdapter() != null) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		} else if (!enable && mFooterAdded) {
			mFooterAdded = false;
			removeFooterView(mFooterView);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setSwipingListener(SwipingListener listener) {
		mSwipingListener = listener;
	}

	/** 刷新结束，收起刷新头 */
	public void stopRefresh() {
		// Does nothing unless a refresh started by a pull is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderText.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights are clamped, so pushing up while the header is out collapses it at 0.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			mHeaderText.setText(getHeaderHeight() > mTriggerHeight ? "松开刷新" : "下拉刷新");
		}
		// Keeps the header row at the top while it grows.
		setSelection(0);
	}

	/** 刷新中停在刷新头高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		int finalHeight = 0;
		if (mPullRefreshing) {
			// While refreshing, a header pulled to 150px with a 120px trigger slides back to 120.
			// A header already shorter than the trigger keeps its height.
			finalHeight = Math.min(height, mTriggerHeight);
		}
		if (height == finalHeight) {
			return;
		}
		// This only sets the scroller state. computeScroll applies each step to the header height.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void startLoadMore() {
		if (mEnablePullLoad && mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Moves apply only at the top of the list. Once the header is out, upward moves shrink
			// it too, because the header-height check keeps this branch active. A 90px finger move
			// grows the header by 50px after the 1.8 resistance.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部向下拉：拉出刷新头
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Upward travel since ACTION_DOWN, which is positive for an upward drag.
			float pullUp = mDownY - ev.getRawY();
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh) {
				// A release during a running refresh does not call onRefresh again; it only resets
				// the header.
				if (!mPullRefreshing && getHeaderHeight() > mTriggerHeight) {
					mPullRefreshing = true;
					mHeaderText.setText("正在刷新...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// mTotalItemCount includes the header and footer rows, so the last visible position is
			// the footer when one is added. A false canScrollVertically(1) means the list cannot
			// move further down.
			if (mEnablePullLoad && pullUp > mTriggerHeight && mTotalItemCount > 0
					&& getLastVisiblePosition() == mTotalItemCount - 1 && !canScrollVertically(1)) {
				// 已到最底部再上拉：加载更多
				startLoadMore();
			}
			break;
		default:
			break;
		}
		// The event is always passed on, so normal list scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// On each frame the header takes the scroller's current value until the animation
			// ends.
			setHeaderHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger-driven scroll start closes rows; flings do not.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mSwipingListener != null) {
			mSwipingListener.onClose();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}
}
