/*
 * Shows a group member list whose rows come from fixed values in the inner adapter rather than
 * from any data: five rows, each labelled with the same name plus its position. onCreate runs
 * initValue to set up the title bar, then attaches a linear layout manager and the adapter to the
 * list.
 */
package org.garnoza.yunzhifu.activity.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_all_group_members)
public class AllGroupMembersActivity extends BaseActivity {

    @ViewInject(R.id.rv_red_package_record)
    public MyRecyclerView rv_red_package_record;

    public HomeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up the title bar, with a fixed member count in the title and an "add" label on the
        // right, before the list is attached.
        initValue();

        rv_red_package_record.setLayoutManager(new LinearLayoutManager(this));
        rv_red_package_record.setAdapter(mAdapter = new HomeAdapter());
    }

    @Override
    public void initValue() {
        super.initValue();

        tv_title.setText("群成员(4)");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(this.getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("添加");
    }

    @Event(R.id.ibn_left)
    private void onClick(View view){
        // The back button leaves through the base class's goHome.
        this.goHome(view);
    }

    public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder>
    {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Passing parent with false gives the row the layout params from the RecyclerView but
            // leaves attaching the row to the RecyclerView itself.
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    AllGroupMembersActivity.this).inflate(R.layout.item_all_group_members, parent,
                    false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position)
        {
            // Each label is the fixed text followed by the row position, e.g. position 2 shows the
            // text with "2" appended.
            holder.tv.setText("小白兔" + position);
        }

        @Override
        public int getItemCount()
        {
            // The count is fixed at five rows no matter what data exists.
            return 5;
        }

        class MyViewHolder extends RecyclerView.ViewHolder
        {
            TextView tv;

            public MyViewHolder(View view)
            {
                super(view);
                // The label view is looked up once per holder, so binding a recycled row does not
                // search the view tree again.
                tv = (TextView) view.findViewById(R.id.tv_1);
            }
        }
    }

}
