/*
 * Mirrors a WebView's page-load progress on a supplied ProgressBar: the bar is hidden when loading
 * reaches 100, and otherwise shown and set to the current value. Either constructor supplies the
 * context and bar; the three-argument form also keeps an Activity. Custom-view requests fall
 * through to the framework default.
 */
package org.garnoza.yunzhifu.dao.global;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;

public class MyWebChromeClient extends WebChromeClient {

    private PayOrderWhenRecharge orderWhenRecharge;
    protected Context mContext;
    // 进度条必须继承ProgressBar
    protected ProgressBar progressBar;
    private Activity activity;
	/**
	 * The progressBar passed here must be non-null, because onProgressChanged dereferences it
	 * without a check.
	 */
	public MyWebChromeClient(Context mContext, ProgressBar progressBar) {
        this.mContext = mContext;
        this.progressBar = progressBar;
    }
	public MyWebChromeClient(Context mContext, ProgressBar progressBar,Activity activity) {
        this.mContext = mContext;
        this.progressBar = progressBar;
        this.activity=activity;
    }


	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
     
	}

    // 监听进度
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress runs from 0 to 100. Only exactly 100 sets the bar to GONE. A lower value such
        // as 40 makes the bar visible and sets it to 40, so a later reload shows the bar again.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }
}
