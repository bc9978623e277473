/*
 * Shows a three-page guide in a ViewPager, and a button on a guide page starts automatic sign-in.
 * Sign-in reads the stored account and password. When both are present it sends a login request
 * with code 0, whose reply comes back through onXutilsSuccess or onXutilsError; otherwise it opens
 * the login screen. A successful reply saves the returned user and opens the index screen, a
 * rejected one opens the login screen, and a failed request is tried again after five seconds.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.justep.yunpay.R;

import java.util.ArrayList;

import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class SplashActivity extends BaseActivity implements IXutilsBack, ViewPager.OnPageChangeListener {
    private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟3秒
    private ImageView iv;
    ViewPager mvp;
    ArrayList<View> viewList;
    /**
     * Set true while the pager reports a drag in progress and false once it goes idle; settling
     * leaves the value unchanged.
     */
    private boolean isDragging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setNeedLock(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_activity_splash);
        mvp = (ViewPager) findViewById(R.id.vp_guide);
        LayoutInflater Li = getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(this);
        View view_1 = lf.inflate(R.layout.viewpage_guid_layout1, null);
        View view_2 = lf.inflate(R.layout.viewpage_guid_layout2, null);
        View view_3 = lf.inflate(R.layout.viewpage_guid_layout3, null);
        viewList = new ArrayList<View>();
        viewList.add(view_1);
        viewList.add(view_2);
        viewList.add(view_3);
        // The adapter hands out the same three inflated views each time instead of building new
        // ones, so each page's key object and its view are one instance, which is why
        // isViewFromObject compares by identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            //销毁当前显示的view
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view must be detached here because a view can have only one parent, and
                // adding it again in instantiateItem while it is still attached would throw.
                container.removeView(viewList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            //指示该描述将要显示的view并帮助加入到容器中
            public View instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                View v = viewList.get(position);
                // Only pages whose layout has a view with this ID get the sign-in listener; on
                // other pages the lookup returns null and nothing is attached. The listener is set
                // again each time the page is re-created.
                Button b = (Button) v.findViewById(R.id.button);
                if (b != null) {
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LoadConfig();
                        }
                    });
                }
                return v;
            }
        };
        mvp.setAdapter(pagerAdapter);
        setEnableGesture(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void LoadConfig() {
        String acconut = UserStateDao.getAccount(this);
        String psw = UserStateDao.getPsw(this);
        // Null and empty both count as missing, so if either field is absent the user goes
        // straight to the login screen with no network request.
        if (!TextUtils.isEmpty(acconut) && !TextUtils.isEmpty(psw)) {
            // Request code 0 is the value onXutilsSuccess matches to recognise this login reply.
            RequestData.login(0, acconut, psw, this);
        } else {
            login();
        }
    }


    public void login() {
        showActivity(this, LoginActivity.class);
        goHome(null);
    }

    public void index() {
        showActivity(this, IndexFragmentActivity.class);
        goHome(null);
    }

    @Override
    public void onXutilsError(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(this, msg);
        // Each failure schedules another attempt five seconds later on the pager's message queue,
        // so retries continue for as long as requests keep failing. Each retry reads the stored
        // credentials again, so if they have since become empty it opens the login screen instead.
        mvp.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadConfig();
            }
        }, 5000);
    }

    @Override
    public void onXutilsSuccess(int code, String ret) {
        switch (code) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(ret, ReturnMsg.class);
                // Only the string "1" counts as success. Putting the constant first sends a null
                // result down the failure path instead of throwing.
                if ("1".equals(rtnMsg.is())) {
                    // The data payload is written back to JSON and parsed again to convert it into
                    // a LoginUserBean.
                    LoginUserBean loginUserBean = gson.fromJson(gson.toJson(rtnMsg.getData()), LoginUserBean.class);
                    UserStateDao.saveLoginUser(this, loginUserBean);
                    index();
                } else {
                    login();
                }
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {
        switch (i) {
            case ViewPager.SCROLL_STATE_IDLE:
                isDragging = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isDragging = true;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:

                break;
        }
    }
}
