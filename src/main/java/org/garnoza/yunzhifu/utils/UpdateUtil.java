/*
 * Asks the server whether a newer version exists and, when it does, shows a ChoicePop that either
 * opens the download address through a VIEW intent or, for a forced update, finishes every
 * activity. update sends the request, and its callback parses the reply with Gson, drives the
 * popup and reports the outcome to an IndexFragmentActivity host. updateYunfanApp first asks the
 * user, then fetches an address for the missing app and opens it. Both methods use the static
 * dlgProgress loading dialog, shown before a request and dismissed in its callbacks through the
 * private helpers.
 */
package org.garnoza.yunzhifu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;

import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.VersionBean;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IChoicePopPop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePop;

/**
 * 更新工具类
 */
public class UpdateUtil {
	/**
	 * Holds the most recent loading dialog; each callback dismisses whatever this field holds when
	 * the callback runs.
	 */
	private static Dialog dlgProgress;
	
	/**
	 * 
	 * @param context
	 * @param parent
	 * @param remind
	 * @param callBack 可以在网络请求回掉之后做相应的处理
	 */
	public static void update(
			final Context context,
			final View parent,
			final boolean remind,
			final CallBack callBack) {
		// Without remind the check runs silently, with no loading dialog and no toast on a
		// negative or failed reply.
		if (remind) {
			dlgProgress = showProgressDialog(context,"加载中", false);
		}
		
		RequestData.validateVersionUpdate(1, new IXutilsBack() {
			
			@Override
			public void onXutilsSuccess(int type, String jsonStr) {
				// The cast throws ClassCastException unless context is an Activity, so callers of
				// update must pass one.
				final Activity activity = (Activity) context;
				switch (type) {
				// Only type 1, the code passed to validateVersionUpdate, is handled; any other
				// type goes straight to the cleanup after the switch.
				case 1:
					Gson gson = new Gson();
					final ReturnMsg rtnMsg = gson.fromJson(jsonStr, ReturnMsg.class);
					final VersionBean versionBean;
					// Only a "1" from is() leads to the update offer; any other value completes
					// the callback and, with remind, shows the server message.
					if ("1".equals(rtnMsg.is())) {
						// getData() is serialised back to JSON and parsed again, which turns the
						// generic data object into a VersionBean.
						versionBean = gson.fromJson(gson.toJson(rtnMsg
								.getData()), VersionBean.class);
						final ChoicePop choicePop = new ChoicePop(
								context,
								"发现新版本，是否更新版本", "取消", "确定", new IChoicePopPop() {
									
									@Override
									public void onItem(int type, ChoicePop choicePop) {
										switch (type) {
										// On type 0 a forced update leaves the app by finishing
										// all activities; otherwise the caller is released through
										// callBack.complete.
										case 0:
											if ("1".equals(versionBean.isForce)) {
												if (choicePop!=null) {
													choicePop.dismiss();
												}
												ActiivtyUtils.finishAllActivity();
											}else {
												if (callBack!=null) {
													callBack.complete();
												}
												if (choicePop!=null) {
													choicePop.dismiss();
												}
											}
											break;

										// The popup is not dismissed here, so it stays on screen
										// after the browser intent starts.
										case 1:
											Intent it = new Intent();
											it.setAction("android.intent.action.VIEW");
											Uri content_url = Uri
													.parse(IConstants.UrlAds.BASE_URL
															+ versionBean.url);
											it.setData(content_url);
											context.startActivity(it);
											break;
										}
									}
								});
						// A forced update makes the popup unfocusable and tells an
						// IndexFragmentActivity host through setDefaultUpdate(true).
						if ("1".equals(versionBean.isForce)) {
							choicePop.setFocusable(false);
							if (activity instanceof IndexFragmentActivity) {
								IndexFragmentActivity mactivity = (IndexFragmentActivity) activity;
								mactivity.setDefaultUpdate(true);
							}
						} else {
							choicePop.setFocusable(true);
						}
						choicePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
					}else {
						if (callBack!=null) {
							callBack.complete();
						}
						if (remind) {
							ToastUtil.showToast(context,rtnMsg.getMsg());
						}
					}
					break;
				}
				// Runs after every success reply, whether or not an update was offered; the error
				// path never sets setHasCheckUpdate.
				dismissProgressDialog(dlgProgress);
				if (activity instanceof IndexFragmentActivity) {
					IndexFragmentActivity mactivity = (IndexFragmentActivity) activity;
					mactivity.setHasCheckUpdate(true);
				}
			}
			
			@Override
			public void onXutilsError(int type, String errorStr) {
				// Every error completes a non-null callback, but the dialog dismissal and the
				// toast depend on remind.
				if (callBack!=null) {
					callBack.complete();
				}
				if (remind) {
					dismissProgressDialog(dlgProgress);
					ToastUtil.showToast(context,errorStr);
				}
			}
		});
	}
	
	/**
	 * 更新云梵app
	 * @param context
	 * @param parent
	 * @param loadType
	 */
	public static void updateYunfanApp(final Context context,final View parent,final int loadType) {
		
		// Type 0 only closes the popup; type 1 closes it, shows the loading dialog and requests
		// the download address for loadType.
		final ChoicePop choicePop = new ChoicePop(
				context,
				"应用未安装，是否下载该应用", "取消", "确定", new IChoicePopPop() {
					
					@Override
					public void onItem(int type,final ChoicePop choicePop) {
						switch (type) {
						case 0:
							if (choicePop!=null) {
								choicePop.dismiss();
							}
							break;

						case 1:
							if (choicePop!=null) {
								choicePop.dismiss();
							}
							
							dlgProgress = showProgressDialog(context, "加载中", false);
							// Request code 0 matches case 0 below; the reply data must carry a
							// "url" key, which JsonUtil reads after the data is re-serialised to
							// JSON.
							RequestData.getStaticUrl(0, loadType, new IXutilsBack() {
								
								@Override
								public void onXutilsSuccess(int type, String jsonStr) {
									Gson gson = null;
									ReturnMsg rtnMsg = null;
									switch (type) {
									case 0:
										gson = new Gson();
										rtnMsg = gson.fromJson(jsonStr, ReturnMsg.class);
										if ("1".equals(rtnMsg.is())) {
											String url = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");
											if (!TextUtils.isEmpty(url)) {
												Intent it = new Intent();
												it.setAction("android.intent.action.VIEW");
												Uri content_url = Uri.parse(url);
												it.setData(content_url);
												context.startActivity(it);
											}else {
												// ToastUtil.showToast(Context, String) ignores this
												// context and shows the message on the current
												// activity.
												ToastUtil.showToast(MyApplication._instance, "路径获取失败！");
											}
											
										}else {
											ToastUtil.showToast(MyApplication._instance, rtnMsg.getMsg());
										}
										
										break;
									}
									dismissProgressDialog(dlgProgress);
								}
								
								@Override
								public void onXutilsError(int type, String errorStr) {
									dismissProgressDialog(dlgProgress);
									ToastUtil.showToast(context,errorStr);
								}
							});
							
							break;
						}
					}
				});

		choicePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * 关闭等待框
	 * 
	 * @param dlgProgress
	 */
	private static void dismissProgressDialog(Dialog dlgProgress) {
		// The parameter shadows the static field; a null, which showProgressDialog returns when
		// creation fails, is ignored.
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示等待弹框
	 * 
	 * @return
	 */
	private static Dialog showProgressDialog(Context context,String info,
			boolean isCanCancle) {
		// Stays null when DialogUtil throws, so callers must cope with having no dialog.
		Dialog dlgProgress = null;
		try {
			dlgProgress = DialogUtil.createLoadingDialog(context,info, isCanCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dlgProgress;
	}
	
	/**
	 * 回调接口
	 *
	 */
	public interface CallBack {
		/**
		 * update calls this when no update popup is shown, when the request fails, or when type 0
		 * is chosen on a non-forced popup; opening the link does not call it.
		 */
		void complete();
	}

}
