/*
 * Lets a merchant pick a location on a web map page and save it. onCreate reads the starting
 * address text and a merchant id from the Intent, then asks the server for the map page path with
 * request type 1. The success callback joins that path to BASE_URL, keeps the full URL in
 * stringBuffer and sets up the WebView. When a load of exactly that URL finishes, submit pushes
 * the address into the page, and every position the page reports through getJsPosition is kept in
 * checkAddress. The confirm text in the title bar sends that position with request type 0, and a
 * successful reply hands the street back to the caller with result code 113.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.annotation.SuppressLint;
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
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.MyWebChromeClient;
import org.garnoza.yunzhifu.dao.global.MyWebViewClient;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.imp.global.WebJavaScriptInterface;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 地图
 */
@ContentView(R.layout.global_activity_h5)
public class WebMapActivity extends BaseActivity implements IXutilsBack {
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
    /**
     * Address text taken from the starting Intent; submit only sends something when this is
     * non-empty.
     */
    String add;
    /**
     * Merchant id from the Intent, 0 when the extra is absent; it is sent with the location
     * update.
     */
    long id;
    /**
     * Last position reported through getJsPosition; it stays null until the page reports one, and
     * while null the confirm action only shows a toast.
     */
    private Address checkAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        add =getIntent().getStringExtra(ConstantsResult.ADDRESS);//地址
        id =getIntent().getLongExtra("id",0);
        parent = getLayoutInflater().inflate(R.layout.global_activity_h5, null);
        initValue();
        initEvent();
        // Type 1 is the map page request; its reply is handled in onXutilsSuccess, which is what
        // actually configures and loads the WebView.
        RequestData.getStaticUrl(1, 7, this);
    }

    /**
     * Turns on JavaScript, zoom and wide-viewport settings, installs the chrome and view clients
     * and the JavaScript bridge, syncs cookies for url and then loads it; an empty url falls back
     * to IConstants.UrlAds.website. Both the view client and the bridge receive this activity.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setWebSettingMap(WebView web, ProgressBar progressBar, String url) {
        WebSettings webSettings = web.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 复写WebChromeClient类
        myWebChromeClient = new MyWebChromeClient(context, progressBar, activity);
        web.setWebChromeClient(myWebChromeClient);
        // 复写WebViewClient类
        webViewClient = new MyWebViewClient(
                context, activity, this);
        web.setWebViewClient(webViewClient);
        // js交互
        WebJavaScriptInterface webJavaScriptInterface = new WebJavaScriptInterface(
                this, web, this);
        // Page scripts reach the bridge object under the global name Android.
        web.addJavascriptInterface(webJavaScriptInterface, "Android");
        // Cookies are synced before loadUrl so the first page request already carries them.
        synCookies(activity, url);
        if (TextUtils.isEmpty(url)) {
            web.loadUrl(IConstants.UrlAds.website);
        } else {
            web.loadUrl(url);
        }
    }

    /**
     * Calls the page function getAppPosition with the starting address as a quoted JavaScript
     * string, through a javascript: URL; nothing is sent when the address is empty.
     */
    public void submit() {
        if (!TextUtils.isEmpty(add)) {
            StringBuffer sb = new StringBuffer("javascript:");
            // The address goes through toJsString so quotes or backslashes in it cannot end the
            // string literal early inside the javascript: URL.
            sb.append("getAppPosition").append("(").append(toJsString(add)).append(")");
            web.loadUrl(sb.toString());
        }
    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                // Works per UTF-16 char, so a surrogate pair becomes two escapes, which JavaScript
                // reads back as the same character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Reloads the WebView each time the activity comes to the foreground, including right after
     * onCreate; a reload that ends on the map URL passes the check in callbackLoadFinish and sends
     * the address again.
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
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        tv_title.setText(getResources().getString(R.string.my_merchants_address));
        // The right-hand text serves as the confirm button handled by onSearchClick.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.global_yes));
        tv_right.setEnabled(true);


    }
    /**
     * Saves the chosen point: without a position from the page it only shows a toast, otherwise it
     * sends street, longitude and latitude for the merchant id as request type 0.
     */
    @Event(value = R.id.global_top_right_tv)
    private void onSearchClick(View v) {
        if(checkAddress==null){
            ToastUtil.showToast(this,"请选择地址");
        }else{
            RequestData.editMerchantLocation(0,id,checkAddress.street,
                    checkAddress.lng,checkAddress.lat,this);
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
        // Steps back through the page history first and leaves the screen only when there is none.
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
        goHome(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onXutilsError(int type, String result) {
        ToastUtil.showToast(this, result);
        dismissProgressDialog();
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        // Type 0 answers the location update and type 1 the map page request; the progress dialog
        // is dismissed after either.
        switch (type) {
            case 0:
                ReturnMsg rtnMsg=gson.fromJson(result,ReturnMsg.class);
                if ("1".equals(rtnMsg.is())){
                    // The street goes back to the caller under "input" with result code 113 before
                    // the screen closes.
                    getIntent().putExtra("input",checkAddress.street);
                    setResult(113, getIntent());
                    goHome(ibn_left);
                }else {
                    ToastUtil.showToast(this,rtnMsg.getMsg());
                }
                break;
            case 1:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // getData is turned back into JSON so the "url" value can be read by key; it
                    // is a path that is appended to BASE_URL.
                    String url = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");
                    // The full URL is kept so callbackLoadFinish can tell the map page apart from
                    // other loads.
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(IConstants.UrlAds.BASE_URL).append(url);
                    setWebSettingMap(web, mProgressBar, stringBuffer.toString());
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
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
        // The back key first walks the WebView history; only an empty history falls through to the
        // default handling.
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
    StringBuffer stringBuffer;
    @Override
    public void callbackLoadFinish(String url) {
        super.callbackLoadFinish(url);
        // Only a finished load whose URL equals the stored map URL triggers submit, so the address
        // is sent after the page and its script have loaded.
        if(!TextUtils.isEmpty(url)){
            if(url.equals(stringBuffer.toString())){
                submit();
            }
        }
    }

    @Override
    public void getJsPosition(String lat, String lng, String street) {
        super.getJsPosition(lat, lng, street);
        // Each report replaces the one before, so only the latest position is saved on confirm.
        checkAddress=new Address(lat,lng,street);

    }
    /**
     * Position as the page reports it; lat and lng stay strings and are passed to the request
     * unchanged.
     */
    public class Address{
        public Address(String lat, String lng, String street) {
            this.lat = lat;
            this.lng = lng;
            this.street = street;
        }

        String lat;
        String lng;
        String street;
    }
}
