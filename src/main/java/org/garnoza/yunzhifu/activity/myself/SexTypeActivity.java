/*
 * Lets the user pick a gender and hands the choice back to the caller. Tapping male or female
 * writes the value under ConstantsResult.SEX into the intent that started this activity. That
 * intent is returned with the TO_SEX_TYPE_SET_SUCCESS result code, and the activity closes through
 * goHome. The back button calls goHome without setting any result here.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_sex_type)
public class SexTypeActivity extends BaseActivity {

	@ViewInject(R.id.global_top_title)
	private TextView tv_title;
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
		// The title comes from a string resource, and the left image button is turned into the
		// return button.
		tv_title.setText(getResources().getString(R.string.my_info_safe_sex));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}


	@Event(value = {R.id.global_top_sex_male_tv})
	private void onMaleClick(View v){
		// Reuses the launching intent as result data, so any extras the caller put in come back
		// alongside SEX.
		getIntent().putExtra(ConstantsResult.SEX,ConstantsResult.SEX_MALE);
		setResult(ConstantsResult.TO_SEX_TYPE_SET_SUCCESS,getIntent());
		goHome(ibn_left);
	}

	@Event(value = {R.id.global_top_sex_female_tv})
	private void onFemaleClick(View v){
		getIntent().putExtra(ConstantsResult.SEX,ConstantsResult.SEX_FEMALE);
		setResult(ConstantsResult.TO_SEX_TYPE_SET_SUCCESS,getIntent());
		goHome(ibn_left);
	}


	@Override
	public void initEvent() {
		super.initEvent();

	}

	/**
	 * Back navigation closes the screen without touching the result.
	 */
	@Event(value = { R.id.global_top_left_ibn })
	private void onReturnClick(View v) {
		goHome(v);
	}
}
