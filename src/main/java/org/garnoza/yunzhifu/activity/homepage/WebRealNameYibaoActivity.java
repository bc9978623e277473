/*
 * Shows a web page for an order passed in the Intent and, when that page succeeds, refreshes the
 * stored real-name status, user name and identity. initValue reads a PayOrderWhenRecharge under
 * URL_PAY and only configures and loads the WebView when it has a non-empty url. The view client
 * reports back through a Callback: callbackOk starts a user request of type 0 behind a progress
 * dialog, and callbackFail closes the screen at once. A successful user reply is written through
 * UserStateDao, and then the screen closes.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.MyWebChromeClient;
import org.garnoza.yunzhifu.dao.global.MyWebViewClient;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 跳转易宝支付界面
 */
@ContentView(R.layout.global_activity_h5)
public class WebRealNameYibaoActivity extends BaseActivity implements IXutilsBack {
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
     * Reloads the page every time the activity comes to the foreground, including right after
     * onCreate.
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
        tv_title.setText(getResources().getString(R.string.my_upgrade_type_yibao));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        /**
         * 获取订单
         */
        PayOrderWhenRecharge pay = (PayOrderWhenRecharge) getIntent()
                .getSerializableExtra(ConstantsResult.URL_PAY);
        // Without an order or a url the WebView is left unconfigured and shows nothing.
        if (pay != null && !TextUtils.isEmpty(pay.url)) {
            setWebSettingRealName(web, mProgressBar, pay);
        }
    }

    /**
     * Uses the same WebView settings as the map screen, but the view client is built from the
     * order and reports through a Callback instead of this activity, and no JavaScript bridge is
     * added.
     */
    public void setWebSettingRealName(WebView web, ProgressBar progressBar, PayOrderWhenRecharge orderWhenRecharge) {
        WebSettings webSettings = web.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 复写WebChromeClient类
        MyWebChromeClient myWebChromeClient = new MyWebChromeClient(
                context, progressBar, activity);
        web.setWebChromeClient(myWebChromeClient);
        // 复写WebViewClient类
        MyWebViewClient webViewClient = new MyWebViewClient(
                context, activity, orderWhenRecharge, new MyWebViewClient.Callback() {


            @Override
            public void callbackOk(PayOrderWhenRecharge mPayOrderWhenRecharge) {
                // The dialog is shown before the request; both onXutilsSuccess and onXutilsError
                // dismiss it.
                showProgressDialog(WebRealNameYibaoActivity.this,getResources().getString(R.string.tag_loading),true);
                // Request type 0 fetches the current user; its reply is handled in case 0 of
                // onXutilsSuccess.
                RequestData.getUser(0, 3,"",WebRealNameYibaoActivity.this);
            }


            @Override
            public void callbackFail() {
                // On failure the screen closes without touching the stored user state.
                goHome(ibn_left);
            }


            // Left empty: finished loads need no action on this screen.
            @Override
            public void callbackLoadFinish(String url) {
            }
        });
        web.setWebViewClient(webViewClient);
        // initValue only calls this with a non-empty url, so on that path the website fallback
        // below is not reached.
        synCookies(activity, orderWhenRecharge.url);
        if (TextUtils.isEmpty(orderWhenRecharge.url)) {
            web.loadUrl(IConstants.UrlAds.website);
        } else {
            web.loadUrl(orderWhenRecharge.url);
        }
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
        // The title return button leaves at once instead of stepping back through page history;
        // only the hardware back key walks that history.
        goHome(view);
    }

    /**
     * 标题左侧按钮监听
     *
     * @param view
     */
    @Event(value = {R.id.global_top_left_btn})
    private void onBtnClick(View view) {
        goHome(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onXutilsError(int type, String result) {
        // Errors only close the dialog; no message is shown and the screen stays open.
        dismissProgressDialog();
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        switch (type) {
            case 0:
                // getData is turned back into JSON and parsed as LoginUserBean.
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    LoginUserBean userBean = gson.fromJson(gson.toJson(rtnMsg.getData()), LoginUserBean.class);
                    // The screen only closes when a user came back; a reply other than "1" leaves
                    // it open with the dialog dismissed.
                    if (userBean != null) {
                        //更新实名认证的状态
                        UserStateDao.setStatusRealname(MyApplication._instance, userBean.statusRealname);
                        UserStateDao.setUserName(MyApplication._instance, userBean.userName);
                        UserStateDao.setIdentity(MyApplication._instance, userBean.identity);
                        goHome(ibn_left);
                    }
                }
                break;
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
