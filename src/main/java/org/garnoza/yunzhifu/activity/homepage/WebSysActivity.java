/*
 * Opens the web page whose address arrives in the Intent under ConstantsResult.URL, under a fixed
 * title. initValue passes that address straight to the inherited setWebSetting, and the page
 * reloads on every resume. The title return button and the back key step through page history
 * before leaving the screen. No request results are handled; the success callback only dismisses
 * the progress dialog.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 加载传入地址的网页
 */
@ContentView(R.layout.global_activity_h5)
public class WebSysActivity extends BaseActivity implements IXutilsBack {
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;

    public TextView getTv_title() {
        return tv_title;
    }

    public void setTv_title(TextView tv_title) {
        this.tv_title = tv_title;
    }

    @ViewInject(R.id.global_goodinfo_web)
    private WebView web;
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.webprogressBar)
    private ProgressBar mProgressBar;

    private View parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.global_activity_h5, null);
        initValue();
        initEvent();
    }

    /**
     * Reloads the page each time the activity comes to the foreground, including the first resume
     * after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /**重新刷新一次页面*/
        web.reload();
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.sys));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        /**
         * 获取网页地址
         */
       String url=getIntent().getStringExtra(ConstantsResult.URL);
            // The address is not checked here, so a missing extra reaches setWebSetting as null,
            // and its handling there decides what loads.
            setWebSetting(web, mProgressBar, url);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * 标题左侧返回按钮监听
     *
     * @param view
     */
    @Event(value = {R.id.global_top_left_ibn})
    private void onReturnClick(View view) {
        // Goes back one page while history exists and leaves the screen only when it is empty.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            goHome(view);
        }
    }

    /**
     * 标题左侧按钮监听
     *
     * @param view
     */
    @Event(value = {R.id.global_top_left_btn})
    private void onBtnClick(View view) {
        // The text button leaves at once, whatever page history exists.
        goHome(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onXutilsError(int type, String result) {
        dismissProgressDialog();
    }

    /**
     * No request types are handled; any success only dismisses the progress dialog.
     */
    @Override
    public void onXutilsSuccess(int type, String result) {
        switch (type) {

        }
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and falls back to the default behaviour
        // when it is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            web.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
