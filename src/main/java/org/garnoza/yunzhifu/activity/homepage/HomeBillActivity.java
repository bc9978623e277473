/*
 * Hosts the bill list screen. onCreate sets up the title bar with a back button, then places a
 * HomeBillFragment into the content_bill container. initValue fetches the support fragment manager
 * before setFragment uses it, so that order must be kept. The back icon leaves the screen through
 * goHome.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.fragment.homepage.HomeBillFragment;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_home_bill)
public class HomeBillActivity extends BaseActivity {
    private View parent;

    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;

    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    /***************************************fragment***************************************/
    private FragmentManager fragmentManager;
    private HomeBillFragment homeBillFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**********************界面**********************/
        parent = getLayoutInflater().inflate(R.layout.global_activity_home_bill, null);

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

        tv_title.setText(getResources().getString(R.string.homepage_bill));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        // Must be assigned before setFragment(), which begins its transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        setFragment();
    }

    private void setFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first call creates and adds the fragment. Later calls only show the existing
        // instance, so the container never holds two copies.
        if(homeBillFragment == null){
            homeBillFragment = new HomeBillFragment();
            transaction.add(R.id.content_bill, homeBillFragment);
        }else{
            transaction.show(homeBillFragment);
        }
        // The transaction takes effect only when it is committed.
        transaction.commit();
    }

    @Override
    public void initEvent() {
        super.initEvent();

    }
    @Event(value = R.id.global_top_left_ibn,type = View.OnClickListener.class)
    private void onReturnClick(View view){
        // goHome comes from BaseActivity and is passed the clicked view.
        goHome(view);
    }
}
