/*
 * Base for the app's screens. It injects views through xUtils, wraps the content in a
 * SwipeBackLayout, and holds shared code for the gesture lock, touch input, web pages and
 * payments. onStop records in MyApplication.isActive whether the app went to the background. The
 * next onResume of any screen with needLock set then opens the lock screen, unless CheckHeading
 * was set. Every payment helper ends in paySuccess or callbackFail, and both finish the current
 * screen through goHome.
 */
package org.garnoza.yunzhifu.activity.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.WebActivity;
import org.garnoza.yunzhifu.activity.homepage.WebPayYinShengActivity;
import org.garnoza.yunzhifu.activity.homepage.WebPayZhongXinActivity;
import org.garnoza.yunzhifu.activity.homepage.WebRealNameYibaoActivity;
import org.garnoza.yunzhifu.activity.myself.MyInfoRealNameActivity;
import org.garnoza.yunzhifu.activity.swipeback.SwipeBackActivityBase;
import org.garnoza.yunzhifu.activity.swipeback.SwipeBackLayout;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.MyWebChromeClient;
import org.garnoza.yunzhifu.dao.global.MyWebViewClient;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.im.xmpp.service.IConnectionStatusCallback;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.WebJavaScriptInterface;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePop;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import paychannel.PayChannels;

/**
 * 界面基类：xUtils注入、标题栏、等待框、手势锁屏、滑动返回、网页与支付的公共方法
 */
public class BaseActivity extends BaseFragmentActivity implements IChoicePop,
		MyWebViewClient.Callback, WebJavaScriptInterface.WebJavaScriptInterfaceCallBack,
		IConnectionStatusCallback, SwipeBackActivityBase {
	public Gson gson = new Gson();
	public ImageOptions imageOptions;//xutils3图片请求condition
	public String loadingStr = "";//加载条提醒字符串
	public String errorStr = "";//网络错误提醒字符串
	public View parent;
	public XXService mXxService;
	public MyCoupons myCoupons;//选中的优惠券
	public MyWebChromeClient myWebChromeClient;
	public MyWebViewClient webViewClient;

	@ViewInject(R.id.global_top_title)
	public TextView tv_title;
	@ViewInject(R.id.global_top_left_ibn)
	public ImageButton ibn_left;
	@ViewInject(R.id.global_top_right_ibn)
	public ImageButton ibn_right;
	@ViewInject(R.id.global_top_right_tv)
	public TextView tv_right;
	@ViewInject(R.id.reload_ll)
	public LinearLayout reload_ll;
	@ViewInject(R.id.reload_tv)
	public TextView reload_tv;
	@ViewInject(R.id.reload_btn)
	public TextView reload_btn;
	@ViewInject(R.id.tv_sure)
	public TextView tv_sure;
	@ViewInject(R.id.tv_error)
	public TextView tv_error;

	/** 回到前台时是否检查手势锁屏 */
	private boolean needLock = true;
	/** 是否可以滑动返回 */
	private boolean enableGesture = true;
	/** 是否忽略过快的重复点击 */
	private boolean fastClickCheck = true;
	private long lastClickTime;
	private SwipeBackLayout mSwipeBackLayout;
	private ChoicePop verifyPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		db = Xutils3.getDb(db);
		imageOptions = Xutils3.getImageOptions(imageOptions);
		loadingStr = getResources().getString(R.string.tag_loading);
		errorStr = getResources().getString(R.string.tag_error_netWork);
		super.onCreate(savedInstanceState);
		// Injection happens after super.onCreate, so subclasses must call super first before using
		// tv_title or any other injected view. A view whose id is missing from a layout stays
		// null, which is why setError checks tv_error.
		x.view().inject(this);
		// The layout is created here but attached only in onPostCreate, once the content view
		// exists. Until then setEnableGesture only stores the flag.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSwipeBackLayout.attachToActivity(this);
		// Applies any flag a subclass set during its own onCreate.
		mSwipeBackLayout.setEnableGesture(enableGesture);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从后台回来：打开相机、相册回来的不算
		if (MyApplication.isActive) {
			// The flag is consumed on the first resume after going to the background, so only one
			// screen triggers the lock.
			MyApplication.isActive = false;
			if (needLock && !MyApplication._instance.CheckHeading) {
				ActiivtyUtils.startLockActivity(false);
			}
		}
		// CheckHeading is cleared on every resume, so it excuses only the next single return from
		// the background.
		MyApplication._instance.CheckHeading = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This is recorded on every stop, so whichever screen resumes next sees whether the whole
		// app was in the background.
		MyApplication.isActive = MyApplication._instance.isApplicationBroughtToBackground();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActiivtyUtils.removeActivity(this);
	}

	/** 本界面回到前台时不需要手势锁屏（登录、启动页） */
	public void setNeedLock(boolean needLock) {
		this.needLock = needLock;
	}

	/** 是否可以滑动返回 */
	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
		// The layout is null before onCreate, and onPostCreate applies the stored flag then.
		if (mSwipeBackLayout != null) {
			mSwipeBackLayout.setEnableGesture(enable);
		}
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}

	/** 是否忽略500毫秒内的重复点击 */
	public void enableFastClickCheck(boolean enable) {
		fastClickCheck = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (fastClickCheck && ev.getAction() == MotionEvent.ACTION_DOWN) {
			long now = System.currentTimeMillis();
			// lastClickTime is updated even for dropped touches. Example: downs at 0, 300 and 900
			// ms are kept, dropped, kept; downs every 400 ms are all dropped after the first.
			boolean tooFast = now - lastClickTime < 500;
			lastClickTime = now;
			if (tooFast) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onItem(int pos) {
		// 实名认证提示框：确定去认证，取消返回
		if (verifyPop != null) {
			verifyPop.dismiss();
		}
		// pos 1 is the confirm button. Both choices then finish this screen through goHome.
		if (pos == 1) {
			showActivity(this, MyInfoRealNameActivity.class);
		}
		goHome(tv_title);
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
	}

	@Override
	public void goHome(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through v's window before the screen finishes; a null v skips
		// this step.
		if (imm != null && v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		ActiivtyUtils.finishActivity(this);
	}

	public void showActivity(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		act.startActivity(intent);
	}

	public void showActivityResult(Activity act, Class<?> cls, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		act.startActivityForResult(intent, requestCode);
	}

	/** 拨打电话 */
	public void call(String mobile) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
	}

	/** 设置屏幕亮度（0-255） */
	public void setScreenBrightness(int brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Maps 0 to 255 onto the window's 0 to 1 range. Example: 128 gives about 0.502.
		// Out-of-range values are passed on unchanged.
		lp.screenBrightness = brightness / 255f;
		getWindow().setAttributes(lp);
	}

	/** 显示错误提示，并抖动出错的输入框 */
	public void setError(TextView view, String error) {
		if (tv_error != null) {
			tv_error.setText(error);
			tv_error.setVisibility(View.VISIBLE);
		}
		if (view != null) {
			// Moves the view 10px horizontally; CycleInterpolator(3) makes three back-and-forth
			// swings in 300 ms.
			TranslateAnimation anim = new TranslateAnimation(0, 10, 0, 0);
			anim.setInterpolator(new CycleInterpolator(3));
			anim.setDuration(300);
			view.startAnimation(anim);
		}
	}

	/** 隐藏错误提示 */
	public void setErrorGone(TextView view) {
		if (tv_error != null) {
			tv_error.setVisibility(View.GONE);
		}
		if (view != null) {
			view.clearAnimation();
		}
	}

	/** 金额输入：最多两位小数，"."开头补0，整数部分不以多余的0开头 */
	public void setPricePoint(CharSequence s, EditText editText) {
		String str = s.toString();
		String fixed = str;
		int point = str.indexOf('.');
		// Examples: "12.345" becomes "12.34", ".5" becomes "0.5", "05" becomes "5", and "0.5"
		// stays unchanged. Only one leading zero is removed per call, so "005" becomes "05".
		if (point >= 0 && str.length() - point - 1 > 2) {
			fixed = str.substring(0, point + 3);
		}
		if (fixed.startsWith(".")) {
			fixed = "0" + fixed;
		}
		if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
			fixed = fixed.substring(1);
		}
		// The text is rewritten only when a rule changed it, and the cursor then moves to the end.
		if (!fixed.equals(str)) {
			editText.setText(fixed);
			editText.setSelection(fixed.length());
		}
	}

	/** 金额截取到两位小数 */
	public String setPricePointStr(String money) {
		int point = money.indexOf('.');
		// This cuts the string without rounding: "10.999" becomes "10.99". Strings without a dot
		// are returned as they are.
		if (point >= 0 && money.length() - point - 1 > 2) {
			return money.substring(0, point + 3);
		}
		return money;
	}

	/** 未实名认证时提示先去实名认证（绑定银行卡、添加子账户前） */
	public void popVerifyBank() {
		// Does nothing when the real-name status is 1, when the popup is already showing, or when
		// the screen is finishing. Otherwise the popup is created once and reused, with this
		// activity as its IChoicePop, so the choice arrives in onItem.
		if (UserStateDao.getStatusRealname(MyApplication._instance) == 1
				|| (verifyPop != null && verifyPop.isShowing()) || isFinishing()) {
			return;
		}
		if (verifyPop == null) {
			verifyPop = new ChoicePop(this, "请先完成实名认证", "取消", "去认证", this);
		}
		verifyPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Shared WebView setup. Each call replaces myWebChromeClient, so that field refers to the most
	 * recently set-up WebView.
	 */
	private WebSettings webSettings(WebView web, ProgressBar progressBar) {
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("utf-8");
		myWebChromeClient = new MyWebChromeClient(context, progressBar, activity);
		web.setWebChromeClient(myWebChromeClient);
		return settings;
	}

	/** 打开网页，网页可调用Android.payWelPare（公益捐款） */
	public void setWebSetting(WebView web, ProgressBar progressBar, String url) {
		webSettings(web, progressBar);
		webViewClient = new MyWebViewClient(context, activity, this);
		web.setWebViewClient(webViewClient);
		// Only this URL variant exposes the "Android" bridge; the payment page and html variants
		// do not.
		web.addJavascriptInterface(new WebJavaScriptInterface(context, web, this), "Android");
		synCookies(activity, url);
		web.loadUrl(url);
	}

	/** 打开支付网页，支付结果跳转由MyWebViewClient确认 */
	public void setWebSetting(WebView web, ProgressBar progressBar, PayOrderWhenRecharge payOrder) {
		webSettings(web, progressBar);
		webViewClient = new MyWebViewClient(context, activity, payOrder, this);
		web.setWebViewClient(webViewClient);
		synCookies(activity, payOrder.url);
		web.loadUrl(payOrder.url);
	}

	/** 显示html内容 */
	public void setWebSettingStr(WebView web, ProgressBar progressBar, String html) {
		webSettings(web, progressBar);
		webViewClient = new MyWebViewClient(context, activity, this);
		web.setWebViewClient(webViewClient);
		// A null base URL is passed, so the html is shown without a page address of its own.
		web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	public void callbackOk(PayOrderWhenRecharge order) {
		paySuccess(order, order.amount + "");
	}

	@Override
	public void callbackFail() {
		showActivity(this, PayFailActivity.class);
		goHome(tv_title);
	}

	@Override
	public void callbackLoadFinish(String url) {
	}

	@Override
	public void payWelPare(String id, String money) {
	}

	@Override
	public void getJsPosition(String lat, String lng, String street) {
	}

	/** 支付成功 */
	public void paySuccess(PayOrderWhenRecharge order, String money) {
		// payType in MyApplication picks the result screen. order may be null on the Tonglian path
		// and is put as an extra anyway.
		Intent intent = new Intent(this, MyApplication._instance.payType == ConstantsResult.PAY_TYPE_RECHARGE
				? PaySuccessRechargeActivity.class : PaySuccessActivity.class);
		intent.putExtra(ConstantsResult.URL_PAY, order);
		intent.putExtra(ConstantsResult.PAY_SUCCESS_MONEY, money);
		startActivity(intent);
		goHome(tv_title);
	}

	private void startPayWeb(Class<?> cls, PayOrderWhenRecharge order) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(ConstantsResult.URL_PAY, order);
		startActivity(intent);
	}

	/** 易宝支付 */
	public void startPayYibao(PayOrderWhenRecharge order) {
		startPayWeb(WebActivity.class, order);
	}

	/** 银盛支付 */
	public void startPayYinSheng(PayOrderWhenRecharge order) {
		startPayWeb(WebPayYinShengActivity.class, order);
	}

	/** 中信支付 */
	public void startPayZhongXin(PayOrderWhenRecharge order) {
		startPayWeb(WebPayZhongXinActivity.class, order);
	}

	/** 易宝实名认证支付 */
	public void startPayYibaoRealName(PayOrderWhenRecharge order) {
		startPayWeb(WebRealNameYibaoActivity.class, order);
	}

	/** 微信支付 */
	public void startPayWeixin(PayOrderWhenRecharge order) {
		payOutside(PayChannels.WEIXIN, order.orderId, order, order.amount + "");
	}

	/** 支付宝支付 */
	public void startPayZhifubao(PayOrderWhenRecharge order) {
		payOutside(PayChannels.ZHIFUBAO, order.orderId, order, order.amount + "");
	}

	/** 通联支付 */
	public void startPayTonglian(String bankAccount, String orderId, double amount) {
		payOutside(PayChannels.TONGLIAN, orderId, null, amount + "");
	}

	private void payOutside(String channel, String orderId, PayOrderWhenRecharge order, String money) {
		// An empty orderId skips the channel and goes straight to failure. Otherwise
		// PayChannels.pay's boolean result chooses success or failure.
		if (!TextUtils.isEmpty(orderId) && PayChannels.pay(channel, orderId)) {
			paySuccess(order, money);
		} else {
			callbackFail();
		}
	}
}
