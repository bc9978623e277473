/*
 * Common base for the app's fragments. It holds the title-bar and reload widget fields that
 * subclasses look up, a Gson instance, the loading and network-error strings, and a single tracked
 * progress dialog. onCreateView stores context and activity, fetches the xUtils db and image
 * options, then injects views; onViewCreated fills the two strings and injects instead when a
 * subclass replaced onCreateView without calling super. The IActivity and IXutilsBack methods have
 * no effect here, so subclasses override only what they need. Helpers finish the host activity,
 * start another activity, and configure a WebView with cookie syncing.
 */
package org.garnoza.yunzhifu.fragment.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.global.IActivity;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.DialogUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

@SuppressLint("JavascriptInterface")
public class BaseFragment extends Fragment implements IActivity, IXutilsBack {
	protected Activity activity;
	public static double btnHL;
	public RelativeLayout ll_title;
	public TextView tv_title;
	public ImageButton ibn_left;
	public Button btn_left;
	public TextView tv_left;
	public ImageButton ibn_right;
	public Button btn_right;
	public TextView tv_right;
	public LinearLayout reload_ll;
	public ImageView reload_iv;
	public TextView reload_tv;
	public TextView reload_btn;
	public ImageView iv_sms_remind;	//提醒信息
	/**
	 * Empty until onViewCreated reads it from resources; code running earlier sees "".
	 */
	public String loadingStr = "";	//加载条提醒字符串
	public String errorStr = "";	//网络错误提醒字符串
	protected Context context;
	
	protected DbManager db;//xutils3数据库
	protected ImageOptions imageOptions;//xutils3图片请求condition
	/**
	 * Only one dialog is tracked; showProgressDialog dismisses the previous one before replacing
	 * it.
	 */
	protected Dialog dlgProgress;
	public View parent;
	public XXService mXxService;
	/**
	 * Set only by this class's onCreateView; onViewCreated reads it to avoid injecting a second
	 * time.
	 */
	private boolean injected=false;

	protected Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity serves as both the context and the activity.
		setConfigue(getActivity(),getActivity());
    	injected=true;
        return x.view().inject(this, inflater, container);
    }


    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingStr = getResources().getString(R.string.tag_loading);
        errorStr = getResources().getString(R.string.tag_error_netWork);
        // Subclasses whose onCreateView skips super get their injection here, against the already
        // created view.
        if (!injected) {
            x.view().inject(this, this.getView());
        }
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void next(String acconut) {

    }

    @Override
    public void Paynext(){

    }
	/**
	 * 设置网络请求类对象
	 */
	public void setConfigue(Context mContext, Activity activity) {
		this.context = mContext;
		this.activity = activity;
		this.db = Xutils3.getDb(db);
		this.imageOptions = Xutils3.getImageOptions(imageOptions);
	}
	//显示ProgressDialog
	public void showProgressDialog(Context context,String info,boolean isCanCancle) {
		try {
			// Closing the old dialog first keeps repeated calls from piling up loading dialogs.
			if (dlgProgress != null) {
				dlgProgress.dismiss();
			}
			dlgProgress = DialogUtil.createLoadingDialog(context, info, isCanCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//取消ProgressDialog
	public void dismissProgressDialog(){
		try {
			if (dlgProgress != null) {
				dlgProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setViewEnableFalse(View parent){

	}
	public void setViewEnableTrue(View parent){
	}

    @Override
    public void clearPwd() {

    }

    /**
	 * 	返回主界面
	 */
	public void goHome(View v){
		ActiivtyUtils.getAppManager();
		// Finishes the activity hosting this fragment through ActiivtyUtils.
		ActiivtyUtils.finishActivity(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 设置跳转参数，可跳转参数为要显示的html地址
	 * @param web
	 * @param progressBar
	 * @param url
	 * @param bean
	 */
	public void setWebSetting(WebView web, ProgressBar progressBar,String url,String bean,int type){

		// Enables JavaScript, wide viewport and overview mode, then applies a fixed initial zoom
		// before loading.
		WebSettings settings = web.getSettings();
		 settings.setJavaScriptEnabled(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		web.setInitialScale(39);
		// Cookies are synced before the page loads; with an empty url nothing is loaded, but the
		// sync still runs.
		synCookies(MyApplication._instance, url);
		if (!TextUtils.isEmpty(url)) {
			web.loadUrl(url);
		}
	}


	public static void synCookies(Context context, String url) {
		// createInstance has to run before CookieSyncManager.getInstance, which throws if no
		// instance exists yet.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance();

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Starts cls from act with an empty intent, without extras or flags.
	 */
	public void showActivity(Activity act, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(act, cls);
        act.startActivity(intent);
    }
	Handler mHandler = new Handler();

	@Override
	public void onXutilsSuccess(int type, String result){
        if (!isAdded()) {
        }
    }

	@Override
	public void onXutilsError(int type, String error) {
        if (!isAdded()) {
        }
    }
}
