/*
 * Shows a payment page in a WebView, using the order that arrives in the starting Intent. The
 * order object is read in initValue. It is handed to setWebSetting only when it carries a
 * non-empty url. After that, the page is reloaded on every resume. The top return button leaves
 * the screen at once. The hardware back key first walks back through the WebView's history.
 * Network callbacks from IXutilsBack only close the progress dialog.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * @desc:网页
 */
@ContentView(R.layout.global_activity_h5)
public class WebActivity extends BaseActivity implements
        IXutilsBack {
    private View parent;


    @ViewInject(R.id.global_goodinfo_web)
    public WebView web;
    @ViewInject(R.id.webprogressBar)
    public ProgressBar mProgressBar;



    /**
     * These accessors expose the title view that the superclass holds, since this class declares
     * no tv_title of its own.
     */
    public TextView getTv_title() {
        return tv_title;
    }


    public void setTv_title(TextView tv_title) {
        this.tv_title = tv_title;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.global_activity_h5,
                null);
        // Views are set up first and listeners second, both after super.onCreate has run.
        initValue();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume right after onCreate, so a page started in initValue
        // is requested again. Coming back from another screen shows fresh content.
        web.reload(); //刷新页面
    }
    /**
     * @MethodsName: initValue
     * @Description: 初始化数据
     */
    @Override
    public void initValue() {
        super.initValue();
        // The title is the same fixed string resource whatever order is passed in.
        tv_title.setText(getResources().getString(
                R.string.my_upgrade_type_yibao));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(
                R.drawable.global_return_btn_bg_selector));
        //webview 设置
        PayOrderWhenRecharge payOrder = (PayOrderWhenRecharge) getIntent()
                .getSerializableExtra(ConstantsResult.URL_PAY);
        //如果URL非空在加载网页
        if(payOrder!=null&&!TextUtils.isEmpty(payOrder.url)){
            // The whole order object goes to the setWebSetting overload, not just its url. A
            // missing extra or an empty url skips loading, so the WebView stays blank.
            setWebSetting(web,mProgressBar, payOrder);
        }

    }

    /**
     * @MethodsName: initEvent
     * @Description: 初始化监听事件
     */

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * @MethodsName: onReturnClick
     * @Description: 返回按钮点击事件
     * @param v
     */
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View v) {
        // Unlike the hardware back key, the top button never steps back through page history. It
        // always calls goHome.
        goHome(v);
    }

    /**<br>@MethodsName: onBtnClick<br>
     * @Description: 下一步按钮点击事件<br>
     * @param v<br>
     */
    @Event(R.id.global_top_profile_btn)
    private void onBtnClick(View v) {
        goHome(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onXutilsError(int type, String e) {
        // Failures show no message here. The dialog is only dismissed.
        dismissProgressDialog();
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        // No request type gets special handling, so every success just closes the dialog.
        switch (type) {
            default:
                dismissProgressDialog();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 键盘监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        // If the WebView has history, going back consumes the key and returns true. For example,
        // after following one link the first back press returns to the start page. Otherwise the
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            // 返回键退回
            web.goBack();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


}
