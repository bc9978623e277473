/*
 * Displays one system message as text, as HTML in a WebView or as an image, chosen by its type,
 * and then refreshes the message from the server. The message arrives as the Serializable extra
 * "id". onCreate marks it read in the local database, draws it through initValue and setData, and
 * then calls getData to request notice or message detail. onXutilsSuccess replaces systemMsg with
 * the server copy, redraws it and stores it. onDestroy resets the notice read state on the server
 * and marks the message read again.
 */
package org.garnoza.yunzhifu.activity.im;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.util.ArrayList;

import org.garnoza.yunzhifu.activity.global.AppLargeImgNewActivity;
import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.homepage.WebSysActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.im.Imgs;
import org.garnoza.yunzhifu.bean.myself.SystemMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.garnoza.yunzhifu.utils.im.TimeUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 系统具体消息查看
 */
@ContentView(R.layout.global_activity_sys_detail)
public class ChatSysDetialActivity extends BaseActivity implements IXutilsBack {
	@ViewInject(R.id.tv_title_sys)
	public TextView tv_title_sys;
	@ViewInject(R.id.tv_content)
	public TextView tv_content;
	@ViewInject(R.id.web)
	public WebView web;
	@ViewInject(R.id.img)
	public ImageView img;
	@ViewInject(R.id.datetime)
	public TextView datetime;

	SystemMsg systemMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null is handled by setData and by the notice branches of getData, but the message-detail
		// request and onDestroy both read fields of systemMsg.
		systemMsg = (SystemMsg) getIntent().getSerializableExtra("id");
		if (systemMsg != null) {
			DBUtil.updateMsgRead(ChatSysDetialActivity.this, ConstantsResult.HELP_SYS, String.valueOf(systemMsg._id));
		}
		initValue();
		initEvent();
		getData();

		// Clears the app-wide pending system notice once the detail screen is open.
		MyApplication._instance.systemMsgNotice = null;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("消息详情");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		setData();
	}

	public void setData() {
		// Runs twice: first with the intent's copy from initValue, then with the server copy from
		// onXutilsSuccess.
		if (systemMsg == null) {
			return;
		}
		XMPPHelper.convertNormalStringToSpannableStringCrownColor(ChatSysDetialActivity.this, systemMsg.title, true, "0", tv_title_sys, false);
		datetime.setText(TimeUtil.getTimeDetail(systemMsg.msgTime));
		// Type 1 is text, 2 is HTML and 5 is an image. Any other type shows only the title and the
		// time.
		if (systemMsg.type == 1) {// 纯文字
			tv_content.setVisibility(View.VISIBLE);
			XMPPHelper.convertNormalStringToSpannableStringCrownColor(ChatSysDetialActivity.this, systemMsg.msgContent, true, "0", tv_content, false);

		} else if (systemMsg.type == 2) {// 网页内容
			web.setVisibility(View.VISIBLE);
			WebSettings settings = web.getSettings();
			settings.setAllowFileAccess(true);
			settings.setJavaScriptEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setSupportZoom(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			web.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent intent = new Intent(ChatSysDetialActivity.this, WebSysActivity.class);
					intent.putExtra(ConstantsResult.URL, url);
					ChatSysDetialActivity.this.startActivity(intent);
					return true;
				}
			});
			settings.setDefaultTextEncodingName("UTF -8");
			web.loadDataWithBaseURL(null, systemMsg.msgContent.toString(), "text/html", "UTF-8", null);
		} else if (systemMsg.type == 5) {// 图片
			img.setVisibility(View.VISIBLE);
			String url = systemMsg.msgContent;
			// An absolute url is used as is. Otherwise BASE_URL and "/" are put in front, so
			// "pic/a.jpg" becomes BASE_URL + "/pic/a.jpg".
			if (url.startsWith(getResources().getString(R.string.url_start))) {
				Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions), systemMsg.msgContent);
			} else {
				Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions), IConstants.UrlAds.BASE_URL + "/" + systemMsg.msgContent);
			}
		}

	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Event(R.id.ibn_left)
	private void onReturnClick(View view) {
		goHome(view);
	}

	@Event(R.id.img)
	private void onImgClick(View view) {
		ArrayList<String> imgs = new ArrayList<String>();
		ArrayList<Integer> imgIds = new ArrayList<Integer>();
		// Images are looked up by systemMsg.id, but the start index is the position of _id among
		// the message ids, so when _id isn't among them the index passed is -1.
		ArrayList<Imgs> imgsAll = DBUtil.getImgsSingle(ChatSysDetialActivity.this, ConstantsResult.HELP_SYS, "" + systemMsg.id);
		// When no image list comes back, the viewer isn't opened.
		if (imgsAll != null) {
			for (int i = 0; i < imgsAll.size(); i++) {
				imgs.add(imgsAll.get(i).url.replace("_small", ""));
				imgIds.add(imgsAll.get(i).messageId);
			}
			Intent intent = new Intent(this, AppLargeImgNewActivity.class);
			intent.putExtra("imgs", imgs);
			intent.putExtra("current", imgIds.indexOf(Integer.valueOf((int) systemMsg._id)));
			intent.putExtra("from", "userphoto");
			startActivity(intent);
		}

	}

	public void getData() {
		showProgressDialog(this, loadingStr, false);
		// All three requests use code 0, so onXutilsSuccess handles them in case 0. A NOTICE type
		// or category 2 fetches notice detail; anything else fetches message detail by id.
		if (getIntent().getIntExtra(ConstantsResult.TYPE, 0) == ConstantsResult.NOTICE) {
			RequestData.getNoticeDetail(0, this);
		} else {
			if (systemMsg != null && systemMsg.category == 2) {
				RequestData.getNoticeDetail(0, this);
			} else {
				RequestData.getMsgDetail(0, systemMsg.id, this);
			}

		}

	}

	@Override
	public void onXutilsError(int type, String ex) {
		switch (type) {

		default:
			// Every error type dismisses the dialog and shows the error text.
			dismissProgressDialog();
			ToastUtil.showToast(ChatSysDetialActivity.this, ex);
			break;
		}

	}

	@Override
	public void onXutilsSuccess(int type, String result) {
		switch (type) {
		case 0:
			ReturnMsg returnMsg = gson.fromJson(result, ReturnMsg.class);
			// "1" marks success. The data is serialized back to JSON so gson can rebuild it as a
			// SystemMsg.
			if ("1".equals(returnMsg.is())) {
				systemMsg = gson.fromJson(gson.toJson(returnMsg.getData()), SystemMsg.class);
				setData();
				DBUtil.addSysMsg(MyApplication._instance, systemMsg);
			} else {
				ToastUtil.showToast(ChatSysDetialActivity.this, returnMsg.getMsg());
			}
			// Dismissed on both success and failure.
			dismissProgressDialog();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestData.resetNoticeToRead(1, this);
		// Uses the current systemMsg, which is the server copy if the request succeeded.
		DBUtil.updateMsgRead(ChatSysDetialActivity.this, ConstantsResult.HELP_SYS, String.valueOf(systemMsg._id));
	}
}
