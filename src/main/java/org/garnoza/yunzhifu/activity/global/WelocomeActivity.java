/*
 * Runs the launch screen: after a 2 second delay it reads a first-launch flag from shared
 * preferences and either opens SplashActivity once or tries to log in with stored credentials.
 * Stored credentials trigger login request type 0, whose success saves the user and opens
 * IndexFragmentActivity, while a rejected login or missing credentials opens LoginActivity. A
 * network error retries the whole credential check every 5 seconds for as long as errors continue.
 */
package org.garnoza.yunzhifu.activity.global;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class WelocomeActivity extends BaseActivity implements IXutilsBack {
	SharedPreferences test;
	SharedPreferences.Editor edit;
	RelativeLayout rl;
	boolean isFristIntoApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lock is turned off before super.onCreate so the base setup sees it already disabled.
		this.setNeedLock(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welocome);
		rl = (RelativeLayout) findViewById(R.id.rl_welocom);
		//首次进入判断的标记
		test = getSharedPreferences(ConstantsResult.FRIST_LIST,MODE_PRIVATE);
		edit = test.edit();
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The default of true makes a missing key count as a first launch.
				isFristIntoApp = test.getBoolean(ConstantsResult.ISFRIST_KEY,true);
				if (isFristIntoApp) {
					edit.putBoolean(ConstantsResult.ISFRIST_KEY, false);
					// The flag is committed before leaving, so every later launch takes the login
					// path instead of the splash screen.
					edit.commit();
					Intent intent = new Intent(WelocomeActivity.this, SplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else {
					LoadConfig();
				}
			}
		}, 2000);
		this.setEnableGesture(false);
	}

	/**
	 * 加载配置信息，如果有用户信息则用户登陆并进入首页，否则跳入登录界面
	 */
	private void LoadConfig() {
		String acconut = UserStateDao.getAccount(this);
		String psw = UserStateDao.getPsw(this);
		// Auto-login is attempted only when both account and password are non-empty; otherwise the
		// login screen opens directly.
		if(!TextUtils.isEmpty(acconut) && !TextUtils.isEmpty(psw)){
			RequestData.login(0, acconut, psw, this);
		} else {
			login();
		}
	}

	/** 启动登录界面*/
	public void login()
	{
		showActivity(this,LoginActivity.class);
		// Passing null skips hiding the keyboard and only finishes this activity.
		goHome(null);
	}
	/**
	 * 显示页面Activity
	 * @param act 原activity
	 * @param instances 要跳转的activity
	 */
	@Override
	public void showActivity(Activity act,Class<?> instances){
		Intent intent=new Intent();
		intent.setClass(act, instances);
		act.startActivity(intent);
	}

	/**隐藏软键盘并关闭当前页面*/
	@Override
	public void goHome(View v){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm!=null){
			// The keyboard is hidden only when a view is given, since its window token is needed.
			if(v!=null)
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		ActiivtyUtils.getAppManager();
		ActiivtyUtils.finishActivity(WelocomeActivity.this);
	}

	@Override
	public void onXutilsError(int type, String str) {
		dismissProgressDialog();
		// The toast is suppressed while the app is in the background, but the retry is still
		// scheduled.
		if(!MyApplication._instance.isApplicationBroughtToBackground())
			ToastUtil.showToast(this, str);
		rl.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadConfig();
			}
		}, 5000);
	}

	/**进入首页*/
	public void index()
	{
		showActivity(WelocomeActivity.this, IndexFragmentActivity.class);
		goHome(null);
	}
	@Override
	public void onXutilsSuccess(int type, String result) {
		switch (type){
			case 0:
				ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
				if("1".equals(rtnMsg.is())){
					LoginUserBean loginUserBean = gson.fromJson(gson.toJson(rtnMsg.getData()), LoginUserBean.class);
					UserStateDao.saveLoginUser(this, loginUserBean);
					index();
				} else {
					login();
				}
				dismissProgressDialog();
				break;
			// Only request type 0 is sent from this screen, so other types are ignored.
			default:
				break;
		}
	}
}
