/*
 * Stand-in for com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl of
 * com.daimajia.swipelayout:library 1.2.0 (Apache License 2.0).
 *
 * The app's swipe adapters (RequestAdapter, MerchantCouponAdapter, BindBankCardAdapter) register
 * each row with mItemManger.bind(View, int), a member that the served 1.2.0 lacks (it has
 * bindView). This class replaces the library's one (stubs/java comes first on the class path):
 * same constructor and field that RecyclerSwipeAdapter uses, bindView as the library's recycler
 * manager does it, and bind handing on to bindView. Everything else is inherited from the
 * library's SwipeItemMangerImpl.
 */
package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

public class SwipeItemRecyclerMangerImpl extends SwipeItemMangerImpl {

    protected RecyclerView.Adapter mAdapter;

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        super(adapter);
        this.mAdapter = adapter;
    }

    /** Registers a row's swipe layout under its adapter position. */
    public void bind(View view, int position) {
        bindView(view, position);
    }

    /**
     * The first time a row's swipe layout is seen it gets the manager's swipe and layout
     * listeners (kept in a tag under the layout's id); a recycled row only moves them to its new
     * position.
     */
    @Override
    public void bindView(View target, int position) {
        int layoutId = getSwipeLayoutId(position);
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(layoutId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        Object tag = swipeLayout.getTag(layoutId);
        if (tag == null) {
            OnLayoutListener onLayoutListener = new OnLayoutListener(position);
            SwipeMemory swipeMemory = new SwipeMemory(position);
            swipeLayout.addSwipeListener(swipeMemory);
            swipeLayout.addOnLayoutListener(onLayoutListener);
            swipeLayout.setTag(layoutId, new ValueBox(position, swipeMemory, onLayoutListener));
            mShownLayouts.add(swipeLayout);
        } else {
            ValueBox box = (ValueBox) tag;
            box.swipeMemory.setPosition(position);
            box.onLayoutListener.setPosition(position);
            box.position = position;
        }
    }

    /** A RecyclerView row is set up once per bind: the same as bindView. */
    @Override
    public void initialize(View target, int position) {
        bindView(target, position);
    }

    /** A RecyclerView row is set up once per bind: the same as bindView. */
    @Override
    public void updateConvertView(View target, int position) {
        bindView(target, position);
    }
}
