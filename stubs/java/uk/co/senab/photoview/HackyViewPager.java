/*
 * Stand-in for uk.co.senab.photoview.HackyViewPager, a class of PhotoView's sample app that no
 * served PhotoView artifact holds. AppLargeImgNewActivity pages through PhotoViews with it.
 *
 * A support ViewPager, except that a pinch on a PhotoView page can hand the pager a pointer index
 * it no longer tracks, and ViewPager then throws IllegalArgumentException; this pager lets such a
 * gesture pass (not intercepted, not handled) instead of crashing.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
