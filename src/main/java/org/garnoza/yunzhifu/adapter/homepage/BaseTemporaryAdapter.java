/*
 * Base for the swipe-capable RecyclerView adapters. Rows are kept as plain objects in mObjects;
 * setList, append and clear change that list and request a redraw. Subclasses inflate and bind
 * rows by casting mObjects entries to their own bean type. Every position uses R.id.swipe as its
 * swipe layout id.
 */
package org.garnoza.yunzhifu.adapter.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;

public class BaseTemporaryAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * Shared row list. Subclasses read it by position in onBindViewHolder, and getItemCount
     * reports its size.
     */
    public List<Object> mObjects;
    public ImageOptions imageOptions;
    public IAdapter imp;
    public RecyclerView recyclerView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns no holder here, so a subclass must override this and onBindViewHolder before it
        // can be used.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public BaseTemporaryAdapter(Context mcContext, IAdapter imp, RecyclerView recyclerView){
        this.mContext = mcContext;
        this.imp = imp;
        this.recyclerView = recyclerView;
        mObjects = new ArrayList<>();
        imageOptions = Xutils3.getImageOptions(imageOptions);
    }

    @Override
    public int getItemCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    /**
     * Replaces all rows. With a null or empty list the old rows are dropped and a redraw is
     * requested here.
     */
    public void setList(List ls){
        if(mObjects == null)
            mObjects = new ArrayList<>();
        else {
            mObjects.clear();
            notifyDataSetChanged();
        }
        append(ls);
    }

    /**
     * Adds rows at the end. A null or empty list leaves the rows untouched and requests no redraw.
     */
    public void append(List ls){
        if(mObjects == null)
            mObjects = new ArrayList<>();
        if(ls != null && ls.size() > 0) {
            mObjects.addAll(ls);
            notifyDataSetChanged();
        }
    }

    public void clear(){
        if(mObjects == null)
            mObjects = new ArrayList<>();
        else {
            mObjects.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The position is ignored; every row is redrawn.
     */
    public void updaterData(int position){
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
