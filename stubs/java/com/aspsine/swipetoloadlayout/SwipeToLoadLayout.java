/*
 * Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (the SwipeToLoadLayout library,
 * which no package registry serves), written from the app's layouts and callers.
 *
 * A ViewGroup holding three children by id, as the list layouts give them: swipe_refresh_header
 * (shown above the list while refreshing), swipe_target (the list) and swipe_load_more_footer
 * (shown below it while loading more). Pulling the list down from its top past the header's height
 * starts a refresh, pulling it up from its bottom past the footer's height starts loading more.
 * setRefreshing(true) / setLoadingMore(true) start them from code and call the listener;
 * setRefreshing(false) / setLoadingMore(false) end them.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    /** Pull needed when a header or footer is missing, in dp. */
    private static final int DEFAULT_TRIGGER_DP = 64;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private int mStatus = STATUS_IDLE;
    /** Current offset of the list: positive pulled down, negative pulled up. */
    private int mOffset;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = findChild("swipe_refresh_header");
        mTargetView = findChild("swipe_target");
        mFooterView = findChild("swipe_load_more_footer");
    }

    private View findChild(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** true shows the header and calls onRefresh() (not while a refresh or page is loading); false hides it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (mStatus != STATUS_IDLE) {
                return;
            }
            mStatus = STATUS_REFRESHING;
            moveTo(triggerDistance(mHeaderView));
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else if (mStatus == STATUS_REFRESHING) {
            mStatus = STATUS_IDLE;
            moveTo(0);
        }
    }

    /** true shows the footer and calls onLoadMore() (not while a refresh or page is loading); false hides it. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mStatus != STATUS_IDLE) {
                return;
            }
            mStatus = STATUS_LOADING_MORE;
            moveTo(-triggerDistance(mFooterView));
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        } else if (mStatus == STATUS_LOADING_MORE) {
            mStatus = STATUS_IDLE;
            moveTo(0);
        }
    }

    private int triggerDistance(View edgeView) {
        if (edgeView != null && edgeView.getMeasuredHeight() > 0) {
            return edgeView.getMeasuredHeight();
        }
        return (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    private void moveTo(int offset) {
        mOffset = offset;
        requestLayout();
        invalidate();
    }

    // ---- pulling ----

    private boolean canPullDown() {
        return mStatus == STATUS_IDLE && mTargetView != null && !mTargetView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mStatus == STATUS_IDLE && mTargetView != null && !mTargetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (!mDragging
                        && ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp()))) {
                    mDragging = true;
                }
                if (mDragging) {
                    // the list follows the finger at half speed
                    moveTo((int) (dy / 2));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean released = mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP;
                mDragging = false;
                int offset = mOffset;
                if (mStatus == STATUS_IDLE) {
                    moveTo(0);
                }
                if (released && offset > 0 && offset >= triggerDistance(mHeaderView)) {
                    setRefreshing(true);
                } else if (released && offset < 0 && -offset >= triggerDistance(mFooterView)) {
                    setLoadingMore(true);
                }
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    // ---- measuring and placing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == mTargetView) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int right = r - l - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        if (mTargetView != null) {
            mTargetView.layout(left, top, right, top + height);
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), right, top);
        }
        if (mFooterView != null) {
            int bottom = top + height;
            mFooterView.layout(left, bottom, right, bottom + mFooterView.getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mTargetView && child != mHeaderView && child != mFooterView) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
