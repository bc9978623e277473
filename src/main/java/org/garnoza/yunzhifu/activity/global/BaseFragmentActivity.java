/*
 * Base class for fragment-hosting screens, implementing IActivity with mostly empty hooks for
 * subclasses to override. On creation it registers the activity with ActiivtyUtils. Resume and
 * pause are reported to MobclickAgent for usage timing. A single progress dialog is held in
 * dlgProgress. The back key and goHome both finish the activity through ActiivtyUtils.
 */
package org.garnoza.yunzhifu.activity.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import org.garnoza.yunzhifu.imp.global.IActivity;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.DialogUtil;
import org.xutils.DbManager;

public class BaseFragmentActivity extends FragmentActivity implements IActivity {
	protected Dialog dlgProgress;
	protected Context context;
	protected Activity activity;
	protected DbManager db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields point to this activity so subclasses can use them without casting.
		context = this;
		activity = this;
		ActiivtyUtils.getAppManager();
		ActiivtyUtils.addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计时长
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
	public void Paynext() {
	}

	@Override
	public void goHome(View v) {
		ActiivtyUtils.getAppManager();
		ActiivtyUtils.finishActivity(this);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// goHome finishes the activity through ActiivtyUtils, and the key event is still passed on
		// to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showProgressDialog(Context context, String str,
	                               boolean isCancelable) {
		// Any dialog already shown is dismissed first, so dlgProgress only ever tracks the newest
		// one; failures are printed and swallowed.
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// The dialog is built on this activity, not on the context argument.
			dlgProgress = DialogUtil.createLoadingDialog(this, str,
					isCancelable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismissProgressDialog() {
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setViewEnableTrue(View view) {
		view.setEnabled(true);
	}

	@Override
	public void setViewEnableFalse(View view) {
		view.setEnabled(false);
	}

	@Override
	public void clearPwd() {

	}
}
