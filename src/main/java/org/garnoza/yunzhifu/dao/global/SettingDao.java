/*
 * Persists the remember-password flag in a private SharedPreferences file named by setInfo, under
 * the key held in rememberPsw. Every writer commits synchronously. A writer returns true once
 * commit has been called and false only if an exception was thrown; commit's own boolean result is
 * ignored. Reading a flag that was never saved yields false.
 */
package org.garnoza.yunzhifu.dao.global;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingDao {

	private static String setInfo = "setinfo";
	private static String rememberPsw = "rememberpsw";

	public static boolean saveLoginUser(Context mContext, SettingBean bean) {
		boolean flag = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(setInfo,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(rememberPsw, bean.isRememberPsw());
			editor.commit();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public static boolean clearLoginUser(Context mContext) {
		boolean flag = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(setInfo,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Writes false instead of removing the key, so a later read returns false in both
			// cases.
			editor.putBoolean(rememberPsw, false);
			editor.commit();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static boolean getRememberPsw(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(setInfo,
				Context.MODE_PRIVATE);
		boolean b=sp.getBoolean(rememberPsw, false);
		return b;
	}

	public static boolean setRememberPsw(Context mContext, boolean rememberPsw) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(setInfo,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Qualified with the class name because the boolean parameter shadows the static key
			// field.
			editor.putBoolean(SettingDao.rememberPsw, rememberPsw);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
}
