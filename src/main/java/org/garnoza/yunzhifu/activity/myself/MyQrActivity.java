/*
 * Shows the user's QR code by placing a MyQrFragment in the R.id.layad container, under a title
 * bar with a back button. onCreate calls initValue once; that sets the title and commits the
 * fragment transaction. The back button calls goHome.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.fragment.global.MyQrFragment;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_qr)
public class MyQrActivity extends BaseActivity {
	/**
	 * Title-bar views injected by id; of these, only ibn_left and tv_title are used here.
	 */
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;
	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;
	@ViewInject(R.id.global_top_right_btn)
	private Button btn_right;
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;
	@ViewInject(R.id.global_top_right_ibn)
	private ImageButton ibn_right;
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;
	@ViewInject(R.id.global_top_title)
	private TextView tv_title;
	/**
	 * Holds the fragment added in initValue; nothing else in this class reads it.
	 */
	private MyQrFragment myQrFragment;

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
		tv_title.setText(getResources().getString(R.string.my_info_my_qr_code));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		// Every call creates and adds a new fragment, so initValue must run once per creation.
		// commit only schedules the add, so the fragment's views exist after the transaction runs,
		// not right after this line.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		myQrFragment = new MyQrFragment();
		ft.add(R.id.layad, myQrFragment);
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}
}
