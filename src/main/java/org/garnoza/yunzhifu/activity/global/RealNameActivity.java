/*
 * Shows a real-name verification reminder. "Go" opens MyInfoRealNameActivity, while "cancel" and
 * the top-bar back button both return home. The top-bar views used here come from BaseActivity.
 */
package org.garnoza.yunzhifu.activity.global;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.myself.MyInfoRealNameActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_real_name_activity)
public class RealNameActivity extends BaseActivity {
	@ViewInject(R.id.tv_go)
	private TextView tv_go;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValue();
		initEvent();
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("实名认证提醒");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	/** 返回按钮 */
	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Event(R.id.tv_go)
	private void onGoClick(View v) {
		showActivity(this, MyInfoRealNameActivity.class);
	}

	@Event(R.id.tv_cancel)
	private void onCancelClick(View v) {
		// goHome takes a View. The cancel handler passes the title view, where the back handler
		// passes the clicked button.
		goHome(tv_title);
	}
}
