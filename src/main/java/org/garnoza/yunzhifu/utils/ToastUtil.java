/*
 * Shows short messages in two ways: as a loading-style dialog on the current activity that a
 * Handler closes after one second, or as a centred Toast kept in one static field. The String
 * overload of showToast and dismissProgressDialog share dlgProgress. The custom-layout methods and
 * the resource-id overloads share toast, so whichever of them ran last decides what the
 * resource-id overloads find.
 */
package org.garnoza.yunzhifu.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.justep.yunpay.R;

public class ToastUtil {

	/**
	 * Created when the class loads, so its delayed tasks run on the looper of the thread that
	 * loaded the class.
	 */
	public static Handler handler = new Handler();
	public static Dialog dlgProgress;
	private static Toast toast;

	/**
	 * 在当前Activity上显示提示框，1秒后自动关闭
	 *
	 * @param mContext
	 * @param info
	 */
	public static void showToast(Context mContext, String info) {
		// The mContext argument is not used; the dialog attaches to whatever
		// ActiivtyUtils.currentActivity returns, and nothing is shown when that is null.
		Context mycontext = ActiivtyUtils.currentActivity();
		if (mycontext != null) {
			// The earlier dialog is closed first because dlgProgress is overwritten just below,
			// which keeps only one such message on screen.
			if (dlgProgress != null) {
				try {
					dlgProgress.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				dlgProgress = DialogUtil.createLoadingDialogToast(mycontext,info,true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After 1000 ms the task dismisses whatever dlgProgress holds at that moment, which is
			// the newest dialog if another call came in meanwhile.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissProgressDialog();
				}
			}, 1000);
		}
	}



	// 统一管理Toast
	public static void showToastOld(Context context, String str) {
		if (context != null) {
			View layout = null;
			TextView text = null;
			if (toast == null || text == null) {
				layout = LayoutInflater.from(context).inflate(
						R.layout.global_toast, null);
				text = (TextView) layout.findViewById(R.id.text);
				text.setText(str);
				toast = new Toast(context);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
			} else {
				text.setText(str);
			}
			toast.show();
		}

	}

	public static void showToastCopy(Context context, String str) {
		if (context != null) {
			View layout = null;
			TextView text = null;
			if (toast == null || text == null) {
				layout = LayoutInflater.from(context).inflate(
						R.layout.global_toast, null);
				text = (TextView) layout.findViewById(R.id.text);
				text.setText(str);
				toast = new Toast(context);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
			} else {
				text.setText(str);
			}
			toast.show();
		}

	}

	/**
	 * Does nothing when no dialog was made; an exception from dismiss is printed and swallowed.
	 */
	public static void dismissProgressDialog() {
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The one static Toast keeps the context of the first call; later calls only change its text
	 * and duration. A custom-view toast from showToastOld or showToastCopy takes no text, so a new
	 * one is made from the passed context instead.
	 */
	public static void showToast(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else {
			try {
				toast.setText(context.getResources().getString(resId));
				toast.setDuration(Toast.LENGTH_SHORT);
			} catch (RuntimeException e) {
				toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			}
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	/**
	 * Works like the one-argument form, but time replaces LENGTH_SHORT in both makeText and
	 * setDuration.
	 */
	public static void showToast(Context context, int resId, int time) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, time);
		} else {
			try {
				toast.setText(context.getResources().getString(resId));
				toast.setDuration(time);
			} catch (RuntimeException e) {
				toast = Toast.makeText(context, resId, time);
			}
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
