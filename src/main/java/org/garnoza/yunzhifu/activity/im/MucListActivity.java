/*
 * Lists the chat rooms returned by the XMPP service's getAllHostedRooms and opens a room's chat on
 * click. The base list activity calls onServiceSuccess when the service is ready; load re-runs
 * that same query. A non-empty result fills the adapter; a null service gives the same visibility
 * call with no data loaded, and an empty or null room list shows the no-data text with the reload
 * button hidden. The add button opens MucAddActivity.
 */
package org.garnoza.yunzhifu.activity.im;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseListActivity;
import org.garnoza.yunzhifu.adapter.myself.MucRoomAdapter;
import org.garnoza.yunzhifu.bean.im.MucRoom;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.global_activity_list)
public class MucListActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("群聊");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_add_btn_bg_selector));
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // The room adapter is created after the base setup and stored in the inherited mAdapter
        // that onServiceSuccess fills.
        mAdapter=new MucRoomAdapter(this, this,recyclerView);
    }

    @Event(value = {R.id.global_top_left_ibn})
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Event(value = {R.id.global_top_right_ibn})
    private void onAddClick(View view){
        showActivity(this,MucAddActivity.class);
    }

    //当service初始化时
    @Override
    public void onServiceSuccess() {
        super.onServiceSuccess();
        if(mXxService==null){
            setVisibility(true,"",false);
        }else {
            List<MucRoom> joinedRooms = null;
            joinedRooms = mXxService.getAllHostedRooms();
            if(joinedRooms!=null&&joinedRooms.size()>0) {
                setVisibility(true, "", false);
                // The adapter is cleared before the fetched rooms are set.
                mAdapter.clear();
                mAdapter.setList(joinedRooms);
            }else {
                // A null or empty room list shows the no-data string and hides the reload button.
                setVisibility(false, getResources().getString(R.string.global_no_data), false);
                reload_btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void load() {
        onServiceSuccess();
    }

    @Override
    public void onItemClickListener(Object object) {
        MucRoom mucRoom = (MucRoom) object;
        Intent intent = new Intent(this, ChatMucActivity.class);
        Bundle args = new Bundle();
        // The whole MucRoom is passed to ChatMucActivity as a Serializable extra under the key
        // "id".
        args.putSerializable("id", mucRoom);
        intent.putExtras(args);
        startActivity(intent);
    }
}
