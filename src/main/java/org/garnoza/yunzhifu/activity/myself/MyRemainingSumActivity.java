/*
 * Shows the user's cash balance, read from UserStateDao once at creation, under a title bar whose
 * back icon goes home; a button opens RedBagNormalSendActivity to send a red bag.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.im.RedBagNormalSendActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_remaining_sum)
public class MyRemainingSumActivity extends BaseActivity {

	@ViewInject(R.id.tv_remaining_sum)
	private TextView tv_remaining_sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.global_activity_my_info,
				null);
		initValue();
		initEvent();
		// The balance is set only here and onResume does not refresh it, so coming back from
		// sending a red bag still shows the value read at creation.
		tv_remaining_sum.setText(UserStateDao.getCashBalance(MyApplication._instance));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initValue() {
		super.initValue();

		// tv_title and ibn_left are not declared here; they come from BaseActivity.
		tv_title.setText(getResources().getString(
				R.string.my_remaining_sum));

		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));

	}

	@Override
	public void initEvent() {
		super.initEvent();
	}
	
	@Event({R.id.tv_remaining_sum_send_red_bag})
	private void onSendRedBagClick(View v) {
		// Opens the red bag sender with no extras.
		showActivity(MyRemainingSumActivity.this, RedBagNormalSendActivity.class);
	}

	@Event({R.id.global_top_left_ibn})
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
