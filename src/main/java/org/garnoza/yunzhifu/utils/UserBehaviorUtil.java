/*
 * Throttles repeated taps and implements press-back-twice-to-exit using two static timestamps.
 */
package org.garnoza.yunzhifu.utils;

import org.garnoza.yunzhifu.app.MyApplication;

/**
 * 用户行为工具类
 */
public class UserBehaviorUtil {

	/** 上次按下时间 **/
	private static long lastClickTime = 0L;

	/** 上次点击时间 **/
	private static long lastClickBackTime = 0L;// 双击退出

	/**
	 * 判断是否快速点击（0.5秒）
	 * 
	 * @return
	 */
	public static boolean isFastClick() {
		boolean flag = false;
		long currentTime = System.currentTimeMillis();
		// A fast click resets lastClickTime to 0, so the click after it counts as slow: clicks at
		// 1000, 1300 and 1400 ms return false, true, false.
		if (currentTime - lastClickTime < 500) {
			lastClickTime = 0;
			flag = true;
		} else {
			lastClickTime = currentTime;
		}
		return flag;
	}
	
	public static boolean isFastClick(int delayTime) {
		boolean flag = false;
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < delayTime) {
			lastClickTime = 0;
			flag = true;
		} else {
			lastClickTime = currentTime;
		}
		return flag;
	}

	/**
	 * 判断双击返回（Back），短时间内点击两次返回键，才能退出
	 */
	public static boolean isBackDoublePressed() {
		boolean flag = false;
		// A press more than 2000 ms after the last hint shows a new hint and returns false; a true
		// result does not reset the time.
		if((System.currentTimeMillis() - lastClickBackTime) > 2000){
			ToastUtil.showToast(MyApplication._instance,"再按一次退出应用");
			lastClickBackTime = System.currentTimeMillis();
		}else{
			flag = true;
		}
		return flag;
	}

}
