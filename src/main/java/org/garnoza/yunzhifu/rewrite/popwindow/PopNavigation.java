/*
 * Shows a full-screen list popup of MapBean entries with a fixed title and a cancel text. The
 * constructor stores the list and the callback, then init() inflates the layout and attaches an
 * item click handler to the ListView. initSwipetoload then installs PopAdapter, which reads
 * mapBeanList directly, so each row's name comes from the list handed in. Choosing a row calls
 * onItemSure with that entry, and cancel hides the keyboard then calls onItemCancel. The IAdapter
 * methods let other code report a selection the same way.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.bean.global.MapBean;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.utils.DisplayUtil;

public class PopNavigation extends PopupWindow implements View.OnClickListener, IAdapter {
    private Context mContext;
    private View pop;
    TextView tv_cancel;
    ListView ls;
    private int width;
    private int height;
    /**
     * adapter
     */
    public PopAdapter mAdapter;
    Gson gson = new Gson();
    /**
     * The list is held by reference. Positions from the ListView index straight into it, so row
     * order matches list order.
     */
    List<MapBean> mapBeanList;
    private IChoicePop imp;

    public PopNavigation(Context context, List<MapBean> mapBeanList, IChoicePop imp) {
        this.mContext = context;
        this.mapBeanList = mapBeanList;
        this.imp = imp;
        init();
    }


    public void reset() {

    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        pop = inflater.inflate(R.layout.widget_pop_pay_check_bank, null);
        ((TextView) pop.findViewById(R.id.pop_title)).setText("选择地图");
        tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ls = (ListView) pop.findViewById(R.id.swipe_target);
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the ListView row index, which equals the list index because
                // PopAdapter maps row i to mapBeanList.get(i).
                imp.onItemSure(mapBeanList.get(position));
            }
        });
        // Must run after ls is found above, because it sets the adapter on ls.
        initSwipetoload();

        this.setContentView(pop);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
    }

    @Override
    public void onClick(View v) {
        // Only tv_cancel is registered, and the check ignores anything else. The popup is not
        // dismissed here; onItemCancel has to do it.
        if (v == tv_cancel) {
            DisplayUtil.hindInputMethod(v, mContext);
            imp.onItemCancel();
        }
    }

    @Override
    public void onItemClickListener(Object data) {
        imp.onItemSure((MapBean) data);
    }

    @Override
    public void onItemDeleteClickListener(Object data, int position, RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onItemCheckClickListener(Object data, int tag) {


    }

    /**
     * Reports the outcome of the map list. onItemSure receives the chosen entry, and onItemCancel
     * reports the cancel text.
     */
    public interface IChoicePop {
        void onItemCancel();

        void onItemSure(MapBean mapBean);
    }


    /**
     * 初始化列表适配器
     */
    public void initSwipetoload() {
        mAdapter = new PopAdapter();
        ls.setAdapter(mAdapter);
    }

    /**
     * Backs the ListView with mapBeanList. A null list shows zero rows, but getItem and getView
     * assume a non-null list.
     */
    class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mapBeanList == null ? 0 : mapBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mapBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as the id, so ids are stable only while the list order stays
            // the same.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without using convertView, then writes the entry's
            // name into tv_name.
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            View popV = inflater.inflate(R.layout.item_navigation_pop, null);
            TextView tv_name = (TextView) popV.findViewById(R.id.tv_name);
            MapBean mapBean = mapBeanList.get(position);
            tv_name.setText(mapBean.name);
            return popV;
        }
    }
}
