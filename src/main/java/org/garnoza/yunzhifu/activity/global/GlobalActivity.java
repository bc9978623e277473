/*
 * Sets up a title bar with a dark background, white texts and return icons on both sides, plus a
 * reload panel for a no-data or offline state. getDate shows the progress dialog when the device
 * is online and otherwise shows the reload panel through setVisibility. Replies come back through
 * the IXutilsBack callbacks, which close the dialog.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ConnectivityUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity)
public class GlobalActivity extends BaseActivity implements IXutilsBack {
	@ViewInject(R.id.global_top_title)
	private TextView tv_title;
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;
	@ViewInject(R.id.global_top_right_ibn)
	private ImageButton ibn_right;
	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;
	@ViewInject(R.id.global_top_right_btn)
	private Button btn_right;
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;

	@ViewInject(R.id.reload_ll)
	private LinearLayout reload_ll;
	@ViewInject(R.id.reload_iv)
	private ImageView reload_iv;
	@ViewInject(R.id.reload_tv)
	private TextView reload_tv;
	@ViewInject(R.id.reload_btn)
	private TextView reload_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValue();
		initEvent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initValue() {
		super.initValue();
		// Both side labels get the same SMS-login text and both image buttons the same return
		// drawable, so all four header controls are visible at once.
		ll_title.setBackgroundColor(getResources().getColor(R.color.global_2c2c2c));
		tv_title.setText(getResources().getString(R.string.global_login));
		tv_title.setTextColor(getResources().getColor(R.color.white));

		tv_right.setText(getResources().getString(R.string.global_SMSLogin));
		tv_right.setTextColor(getResources().getColor(R.color.white));
		tv_right.setVisibility(View.VISIBLE);

		tv_left.setText(getResources().getString(R.string.global_SMSLogin));
		tv_left.setTextColor(getResources().getColor(R.color.white));
		tv_left.setVisibility(View.VISIBLE);


		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		ibn_right.setVisibility(View.VISIBLE);
		ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	// 加载数据

	private void getDate() {
		// When online this only opens the progress dialog and issues no request, so the dialog
		// stays open until an onXutils callback closes it.
		if (ConnectivityUtil.isOnline(this)) {// 是否有网络
			showProgressDialog(this, loadingStr, false);
		} else {// 无网提醒
			// errorStr is passed, but setVisibility writes the text only when show is true, so
			// here the panel keeps whatever text it already had.
			setVisibility(false, errorStr);
		}
	}
	// 无数据和异常提示
	private void setVisibility(boolean show, String text) {
		// True hides the reload panel and updates its text; false shows the panel and leaves its
		// text unchanged.
		if (show) {
			reload_ll.setVisibility(View.GONE);
			reload_tv.setText(text);
		} else {
			reload_ll.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onXutilsError(int type, String result) {
		dismissProgressDialog();
		ToastUtil.showToast(this, result);
	}

	@Override
	public void onXutilsSuccess(int type, String json) {
		// Only type 1 is handled: a status other than "1" shows the server message, a "1" status
		// shows nothing, and the dialog closes in both cases; other types leave the dialog open.
		switch (type) {
			case 1:
				ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
				if (!"1".equals(rtnMsg.is())) {
					ToastUtil.showToast(this, rtnMsg.getMsg());
				}
				dismissProgressDialog();
				break;

			default:
				break;
		}
	}

}
