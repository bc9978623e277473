/*
 * Shows the user's coupon screen by setting up the shared title bar and placing a
 * MyCouponsFragment into the content_bill container. onCreate calls initValue, which fills the
 * title and back button, takes the support fragment manager and then calls setFragment. The
 * fragment manager must be assigned before setFragment runs, since the transaction is begun from
 * it. Tapping the left title button goes through goHome.
 */
package org.garnoza.yunzhifu.activity.myself;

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
import org.garnoza.yunzhifu.fragment.myself.MyCouponsFragment;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_home_bill)
public class MyCouponsActivity extends BaseActivity{

    private View parent;
    private FragmentManager fragmentManager;
    private MyCouponsFragment myCouponsFragment;

    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates a second, detached copy of the screen layout; the returned view is not attached
        // to the window and is only kept in parent.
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
        tv_title.setText(getResources().getString(R.string.my_coupons_title));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        fragmentManager = getSupportFragmentManager();

        setFragment();
    }

    /**
     * Adds the fragment the first time, while myCouponsFragment is still null, and on any later
     * call only shows the existing instance, so this method never puts a second copy into the
     * container.
     */
    private void setFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (myCouponsFragment == null) {
            myCouponsFragment = new MyCouponsFragment();
            transaction.add(R.id.content_bill, myCouponsFragment);
        } else {
            transaction.show(myCouponsFragment);
        }
        // commit schedules the transaction, so the fragment is attached after this method returns
        // rather than inside it.
        transaction.commit();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * Bound by xUtils to the left title image button; it leaves through the inherited goHome.
     */
    @Event({R.id.global_top_left_ibn})
    private void onReturnClick(View view) {
        goHome(view);
    }

}
