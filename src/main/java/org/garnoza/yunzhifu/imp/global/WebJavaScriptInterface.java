/*
 * Bridge object whose @JavascriptInterface methods a WebView page can call. payWelPare and
 * getJsPosition pass their string arguments straight to the WebJavaScriptInterfaceCallBack given
 * to the three-argument constructor. With the no-argument or context-only constructor no callback
 * is set, so those calls are dropped. The Handler field is created with the object, on the
 * constructing thread's Looper.
 */
package org.garnoza.yunzhifu.imp.global;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebJavaScriptInterface {

    //Context
    private Context context;
    private WebView web;
    //native返回参数处理
    private WebJavaScriptInterfaceCallBack javaScriptInterfaceCallBack;
    //页面之间的跳转Intent
    private Intent intent;
    //注意声明一个Hander，可以在H5页面操作webview控件
    private Handler handler = new Handler();


    /**
     * Leaves context, web and the callback null, so bridged calls are ignored.
     */
    public WebJavaScriptInterface() {
    }

    /**
     * native调用js
     *
     * @param context
     */
    public WebJavaScriptInterface(Context context) {
        super();
        this.context = context;
    }

    /**
     * js调用native
     *
     * @param context
     * @param web
     * @param javaScriptInterfaceCallBack
     */
    public WebJavaScriptInterface(Context context, WebView web,
                                  WebJavaScriptInterfaceCallBack javaScriptInterfaceCallBack) {
        super();
        this.context = context;
        this.web = web;
        this.javaScriptInterfaceCallBack = javaScriptInterfaceCallBack;
    }

    /**
     * 传递json格式的数据
     *
     * @param uid
     */
    @JavascriptInterface
    public void getUserInfo(String uid) {
    }

    /**
     * Implemented by the hosting screen. The WebView calls bridged methods on its own background
     * thread, not the UI thread, so implementations that touch views must post to the UI thread.
     */
    public interface WebJavaScriptInterfaceCallBack {

        void payWelPare(String id, String money);

        void getJsPosition(String lat, String lng, String street);

    }


    @JavascriptInterface
    public void payWelPare(String id, String money) {
        // The null check lets the page call this even when no callback was supplied; the call then
        // has no effect.
        if (javaScriptInterfaceCallBack != null)
            javaScriptInterfaceCallBack.payWelPare(id, money);
    }


    @JavascriptInterface
    public void getJsPosition(String lat, String lng, String street) {
        if (javaScriptInterfaceCallBack != null)
            javaScriptInterfaceCallBack.getJsPosition(lat, lng, street);
    }


}
