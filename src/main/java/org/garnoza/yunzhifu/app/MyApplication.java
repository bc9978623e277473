/*
 * Application object. onCreate publishes the instance in _instance, initialises xUtils, and counts
 * started activities through lifecycle callbacks, so isApplicationBroughtToBackground can tell
 * whether any screen is visible. getFaceMap lazily builds the ordered emoji map that FaceAdapter
 * pages through. The public fields are flags shared between screens. _instance is only set once
 * onCreate runs.
 */
package org.garnoza.yunzhifu.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;


import org.garnoza.yunzhifu.bean.myself.SystemMsg;
import org.xutils.x;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用程序：全局Context、表情库、前后台状态
 */
public class MyApplication extends Application {
	/**
	 * Assigned in onCreate; it is null before that.
	 */
	public static MyApplication _instance;
	/** 每页表情个数（每页最后一格为删除键） */
	public static final int NUM = 20;
	/** 表情页数 */
	public static final int NUM_PAGE = 2;
	/** 应用是否曾退到后台，回到前台时据此打开手势锁屏 */
	public static boolean isActive;
	/** 打开相机或相册前置为true，回来时不打开锁屏 */
	public boolean CheckHeading;
	/** 当前支付的业务类型（ConstantsResult.PAY_TYPE_*） */
	public int payType;
	/** 收到的紧急公告 */
	public SystemMsg systemMsgNotice;

	/**
	 * The order of this array fixes both the map order and the image name: the name at index i
	 * maps to the drawable face_ followed by i as three digits, so index 7 maps to face_007.
	 */
	private static final String[] FACE_NAMES = {"微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴",
			"睡", "大哭", "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐",
			"偷笑", "愉快", "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "悠闲",
			"奋斗", "咒骂", "疑问", "嘘", "晕", "衰", "骷髅", "敲打", "再见", "擦汗"};
	private Map<String, Integer> mFaceMap;
	/** 已启动（可见）的界面数，为0时应用在后台 */
	private int startedActivities;

	@Override
	public void onCreate() {
		super.onCreate();
		_instance = this;
		x.Ext.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				// Every start is matched by a stop, so the counter tracks visible activities.
				// Example: A starts (1), B starts over it (2), A stops (1).
				startedActivities++;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// If the counter drops to 0, isApplicationBroughtToBackground reports the app as
				// in the background.
				startedActivities--;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * 表情文字（如"[微笑]"）到表情图片资源的有序映射
	 */
	public Map<String, Integer> getFaceMap() {
		// The map is built on the first call and the same instance is returned afterwards.
		if (mFaceMap == null) {
			mFaceMap = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < FACE_NAMES.length; i++) {
				// getIdentifier returns 0 when no drawable has that name, so a missing image gives
				// that face a resource id of 0.
				mFaceMap.put("[" + FACE_NAMES[i] + "]", getResources().getIdentifier(
						String.format("face_%03d", i), "drawable", getPackageName()));
			}
		}
		return mFaceMap;
	}

	/**
	 * 应用是否已退到后台（没有可见的界面）
	 */
	public boolean isApplicationBroughtToBackground() {
		// Using <= 0 means the app also counts as in the background before any activity has
		// started.
		return startedActivities <= 0;
	}
}
