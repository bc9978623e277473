/*
 * Shows the lock screen, which closes only when the user draws the stored gesture. onCreate turns
 * off the base class's lock check and swipe-back, shows the login name, and builds a verify-mode
 * GestureContentView with the stored gesture password and a callback. A correct gesture finishes
 * the activity. A wrong one turns the tip red, shakes it and asks the grid to clear its lines
 * after a delay, and that clear is also what lets the user draw again. The forget link starts the
 * password-check screen, and the back key only sends the task to the background.
 */
package com.nornevel.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.nornevel.fund.widget.GestureContentView;
import com.nornevel.fund.widget.GestureDrawline;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.myself.MyInfoGesturePwdActivity_1;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 手势密码解锁（锁屏）：画出的图案与已存的手势密码(GestureEditActivity设置)一致才关闭；
 * 忘记手势密码时验证登录密码后重新设置
 */
@ContentView(R.layout.activity_gesture_verify)
public class GestureVerifyActivity extends BaseActivity {
	@ViewInject(R.id.text_phone_number)
	private TextView mTextPhoneNumber;
	@ViewInject(R.id.text_tip)
	private TextView mTextTip;
	@ViewInject(R.id.gesture_container)
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 锁屏本身不再弹锁屏，也不能滑动返回
		setNeedLock(false);
		// This runs after super.onCreate has built the swipe layout, so the flag applies at once;
		// onPostCreate applies the stored value again when it attaches the layout.
		setEnableGesture(false);
		mTextPhoneNumber.setText(UserStateDao.getLoginName(this));
		// Verify mode is true, so GestureDrawline compares the joined point numbers against this
		// string itself. onGestureCodeInput is called only in set mode, which is why it is empty
		// here.
		mGestureContentView = new GestureContentView(this, true, UserStateDao.getGesturePwd(this),
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
					}

					@Override
					public void checkedSuccess() {
						finish();
					}

					@Override
					public void checkedFail() {
						// Before calling checkedFail the grid has already turned the selected
						// points and line to the wrong state, so this only updates the tip. The
						// delayed clear below is also what unlocks the grid; without it the grid
						// ignores all later touches.
						mTextTip.setTextColor(getResources().getColor(R.color.view_red));
						mTextTip.setText(getResources().getString(R.string.view_gesture_verify_wrong));
						Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this,
								R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
						// 错误的线保留1.3秒
						mGestureContentView.clearDrawlineState(1300L);
					}
				});
		mGestureContentView.setParentView(mGestureContainer);
	}

	/** 忘记手势密码：先验证登录密码，再到设置手势界面，设置成功后关闭本界面 */
	@Event(R.id.text_forget_gesture)
	private void onForgetClick(View v) {
		Intent intent = new Intent(this, MyInfoGesturePwdActivity_1.class);
		intent.putExtra("gestureverifyforget", true);
		// This screen is not finished here; it stays under the started screen until something
		// closes it.
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键不能跳过锁屏，只把应用退到后台
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			// Returning true consumes the key, so the default back handling that would finish this
			// screen never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
