/*
 * Static payment-failure screen: it sets the page title, shows a back button, and closes through
 * goHome when that button is pressed.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.justep.yunpay.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.global_activity_pay_fail) public class PayFailActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
    }


    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override public void initValue() {
        super.initValue();
        // tv_title and ibn_left are inherited from BaseActivity, because this class injects no
        // views of its own.
        tv_title.setText("支付结果");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left
                .setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Event(R.id.global_top_left_ibn) private void onReturnClick(View v) {
        goHome(v);
    }

    @Override public void initEvent() {
        super.initEvent();
    }

}
