/*
 * Keeps a static stack of activities that callers push with addActivity and drop with
 * removeActivity, and uses it to finish one activity, all of one class, all of them, or everything
 * above a target. getAppManager lazily creates the stack and every method calls it first, so any
 * method may be the first one used. The top of the stack is the Context for starting new screens
 * such as the gesture lock, with the application object as fallback when the stack is empty. It
 * also looks up installed packages to launch another app and to build the list of map choices.
 */
package org.garnoza.yunzhifu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nornevel.fund.GestureVerifyActivity;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.MapBean;
import org.garnoza.yunzhifu.dao.global.UserStateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public final class ActiivtyUtils {

	/**
	 * Created lazily; elements are in push order, so lastElement is the most recently added
	 * activity.
	 */
	private static Stack<Activity> activityStack;

	private ActiivtyUtils() {
	}

	/**
	 * 单一实例
	 */
	public static void getAppManager() {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
	}

	/**
	 * 添加Activity到堆栈
	 */
	public static void addActivity(Activity activity) {
		getAppManager();
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除Activity（不结束）
	 */
	public static void removeActivity(Activity activity) {
		getAppManager();
		activityStack.remove(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public static Activity currentActivity() {
		getAppManager();
		// Returns null on an empty stack instead of letting lastElement throw
		// NoSuchElementException.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 结束指定的Activity
	 */
	public static void finishActivity(Activity activity) {
		getAppManager();
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public static void finishActivity(Class<?> cls) {
		getAppManager();
		// Iterates over a copy because finishActivity removes from activityStack, which would
		// break iteration over the live stack.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public static void finishAllActivity() {
		getAppManager();
		// The copy keeps the loop independent of the stack; the stack is cleared only after every
		// activity has been asked to finish.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 回到指定的界面：堆栈中有它时结束它上面的界面，否则打开它
	 */
	public static void goActivity(Class<?> cls) {
		getAppManager();
		// Searches from the top, so with several instances of cls the most recent one is the
		// target.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).getClass().equals(cls)) {
				// Finishes everything above index i, top first; e.g. stack [A, B, C, D] with
				// target B at i=1 finishes D, then C, and stops at size 2.
				while (activityStack.size() > i + 1) {
					finishActivity(activityStack.lastElement());
				}
				return;
			}
		}
		// Not in the stack: the top activity starts cls above itself; with an empty stack nothing
		// happens.
		Activity current = currentActivity();
		if (current != null) {
			current.startActivity(new Intent(current, cls));
		}
	}

	/**
	 * 打开手势密码锁屏：手势密码开启时（或force为true时）
	 */
	public static void startLockActivity(boolean force) {
		// An activity context is preferred; the application fallback needs FLAG_ACTIVITY_NEW_TASK
		// below to start an activity.
		Context context = currentActivity();
		if (context == null) {
			context = MyApplication._instance;
		}
		// The lock counts as on only when the flag is 1 and a gesture password is stored; force
		// skips this check.
		boolean gestureOn = UserStateDao.getIsGesturePwd(context) == 1
				&& !TextUtils.isEmpty(UserStateDao.getGesturePwd(context));
		if (force || gestureOn) {
			Intent intent = new Intent(context, GestureVerifyActivity.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// A NameNotFoundException from the lookup means the package is not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开已安装的应用，未安装返回false
	 */
	public static boolean doStartApplicationWithPackageName(Activity activity, String packageName) {
		// Null when the package is not installed or has no launcher entry.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		activity.startActivity(intent);
		return true;
	}

	/**
	 * 可用的导航方式：0 百度地图、1 高德地图（已安装时），2 网页地图
	 */
	public static List<MapBean> getMapTypes(Context context) {
		// Types 0 and 1 depend on which of the two packages is installed; type 2 is always added
		// last, so the list is never empty.
		List<MapBean> list = new ArrayList<MapBean>();
		if (isAvilible(context, "com.baidu.BaiduMap")) {
			list.add(mapBean(0, "百度地图"));
		}
		if (isAvilible(context, "com.autonavi.minimap")) {
			list.add(mapBean(1, "高德地图"));
		}
		list.add(mapBean(2, "网页地图"));
		return list;
	}

	private static MapBean mapBean(int type, String name) {
		MapBean bean = new MapBean();
		bean.type = type;
		bean.name = name;
		return bean;
	}
}
