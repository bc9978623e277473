/*
 * Group-creation screen: it sets the title and back button, and the confirm button asks the XMPP
 * service inherited from ImBaseActivity to create a new room.
 */
package org.garnoza.yunzhifu.activity.im;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.ImBaseActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.global_activity_muc_add)
public class MucAddActivity extends ImBaseActivity {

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
        tv_title.setText("建群");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event(value = {R.id.global_top_left_ibn})
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Event(value = {R.id.btn_sure})
    private void onSureClick(View view){
        // Nothing typed on this screen is passed on; creation relies entirely on the inherited
        // mXxService.
        mXxService.newMuc();
    }
}
