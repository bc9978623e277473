/*
 * Watches WebView navigation for two payment-result redirect URLs and turns them into a verdict
 * reported through Callback. A URL counts as a match when it contains one of the two
 * IConstants.UrlAds markers and an order was passed to the constructor. shouldOverrideUrlLoading
 * and onLoadResource both send a matching URL to RequestData, using yibao for the first marker and
 * yinsheng for the second. The reply becomes callbackOk or callbackFail. onPageStarted and
 * onPageFinished skip the default handling for matching URLs, and every finished page is reported
 * through callbackLoadFinish.
 */
package org.garnoza.yunzhifu.dao.global;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;

public class MyWebViewClient extends WebViewClient {
	protected Context mContext;
	protected Activity activity;
	private PayOrderWhenRecharge orderWhenRecharge;
	/**
	 * May stay null when the two-argument constructor is used, so every use below is guarded by a
	 * null check.
	 */
	protected Callback callback;
	
	/**
	 * Used only by the second gateway's handlers, to parse the response body into ReturnMsg.
	 */
	Gson gson=new Gson();
	
	/**
	 * callbackOk receives the order given to the constructor. callbackFail covers both a negative
	 * answer and a request error. callbackLoadFinish fires on every page finish.
	 */
	public interface Callback {
		public abstract void callbackOk(PayOrderWhenRecharge orderWhenReck);
		
		public abstract void callbackFail();
		
		public abstract void callbackLoadFinish(String url);
	}
	
	/**
	 * With no order set, neither payment branch can match, so this client behaves like a plain
	 * WebViewClient apart from the callbacks.
	 */
	public MyWebViewClient(Context mContext, Activity activity) {
		super();
		this.mContext = mContext;
		this.activity = activity;
	}
	
	public MyWebViewClient(Context mContext, Activity activity,
			Callback callback) {
		super();
		this.mContext = mContext;
		this.activity = activity;
		this.callback = callback;
	}

	public MyWebViewClient(Context mContext, Activity activity,
			PayOrderWhenRecharge orderWhenRecharge, Callback callback) {
		super();
		this.mContext = mContext;
		this.activity = activity;
		this.orderWhenRecharge = orderWhenRecharge;
		this.callback = callback;
	}

	/**
	 * flag stays true for the two payment URLs, so the WebView does not load them itself. Any
	 * other URL gets the superclass's answer.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.e("MyWebWiewClient", "shouldOverrideUrlLoading——" + url);
		boolean flag = true;
		// Matching is by substring, so the marker may appear anywhere in the URL, including in its
		// query string.
		if (url.contains(IConstants.UrlAds.RESET_PAY_ORDER_FROM_YEE_PAY)
				&& orderWhenRecharge != null) {/** 充值后易宝支付跳转，重新设置支付结果 **/
			RequestData.yibao(0, url,
					new IXutilsBack() {

						@Override
						public void onXutilsSuccess(int what, String result) {
							if (callback != null) {
								// Success here means the raw response text equals
								// ConstantsResult.SUCCESS exactly; any other body, empty text
								// included, is a failure.
								if (ConstantsResult.SUCCESS.equals(result)) {
									callback.callbackOk(orderWhenRecharge);
								} else {
									callback.callbackFail();
								}
							}
						}

						@Override
						public void onXutilsError(int what, String result) {
							if (callback != null) {
								callback.callbackFail();
							}
						}
					});
		} else if (url.contains(IConstants.UrlAds.RESET_PAY_ORDER_FROM_YS)
				&& orderWhenRecharge != null) {/** 充值后银盛支付跳转，重新设置支付结果 **/
			RequestData.yinsheng(0, url, new IXutilsBack() {

				@Override
				public void onXutilsSuccess(int what, String result) {
					// This gateway answers with JSON, and only an is() value of "1" counts as
					// success.
					ReturnMsg rtnMsg=gson.fromJson(result, ReturnMsg.class);
					if (callback != null) {
						if ("1".equals(rtnMsg.is())) {
							callback.callbackOk(orderWhenRecharge);
						} else {
							callback.callbackFail();
						}
					}
				}

				@Override
				public void onXutilsError(int what, String result) {
					if (callback != null) {
						callback.callbackFail();
					}
				}
			});
		} else {
			flag = super.shouldOverrideUrlLoading(view, url);
		}
		return flag;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.e("onPageStarted", "shouldOverrideUrlLoading——" + url);
		// The empty branch skips super for the payment URLs; all other URLs get the default
		// behaviour.
		if ((url.contains(IConstants.UrlAds.RESET_PAY_ORDER_FROM_YEE_PAY) && orderWhenRecharge != null)
				|| (url.contains(IConstants.UrlAds.RESET_PAY_ORDER_FROM_YS) && orderWhenRecharge != null)) {
			// 在onPageStarted就终止webview的跳转
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Log.e("onLoadResource", "shouldOverrideUrlLoading——" + url);
		// Repeats the matching and the requests of shouldOverrideUrlLoading, so a payment URL that
		// reaches this method is also verified from here.
		if (url.contains(IConstants.UrlAds.RESET_PAY_ORDER_FROM_YEE_PAY)
				&& orderWhenRecharge != null) {/** 充值后易宝支付跳转，重新设置支付结果 **/
			RequestData.yibao(0, url,
					new IXutilsBack() {

						@Override
						public void onXutilsSuccess(int what, String result) {
							if (callback != null) {
								if (ConstantsResult.SUCCESS.equals(result)) {
									callback.callbackOk(orderWhenRecharge);
								} else {
									callback.callbackFail();
								}
							}
						}

						@Override
						public void onXutilsError(int what, String result) {
							if (callback != null) {
								callback.callbackFail();
							}
						}
					});
		} else if (url.contains(IConstants.UrlAds.RESET_PAY_ORDER_FROM_YS)
				&& orderWhenRecharge != null) {/** 充值后银盛支付跳转，重新设置支付结果 **/
			RequestData.yinsheng(0, url, new IXutilsBack() {

				@Override
				public void onXutilsSuccess(int what, String result) {
					ReturnMsg rtnMsg=gson.fromJson(result, ReturnMsg.class);
					if (callback != null) {
						if ("1".equals(rtnMsg.is())) {
							callback.callbackOk(orderWhenRecharge);
						} else {
							callback.callbackFail();
						}
					}
				}

				@Override
				public void onXutilsError(int what, String result) {
					if (callback != null) {
						callback.callbackFail();
					}
				}
			});
		} else {
			super.onLoadResource(view, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.e("onPageFinished", "shouldOverrideUrlLoading——" + url);
		if ((url.contains(IConstants.UrlAds.RESET_PAY_ORDER_FROM_YEE_PAY) && orderWhenRecharge != null)
				|| (url.contains(IConstants.UrlAds.RESET_PAY_ORDER_FROM_YS) && orderWhenRecharge != null)) {
			// 支付结果跳转页不交给默认处理
		} else {
			super.onPageFinished(view, url);
		}

		// Runs after either branch, so payment URLs are reported as finished too.
		if (callback != null) {
			callback.callbackLoadFinish(url);
		}
	}

}
