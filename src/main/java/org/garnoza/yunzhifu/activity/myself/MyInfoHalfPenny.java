/*
 * Screen for the small-amount no-password setting. The checkbox is restored from, and written to,
 * the "cb_half_penny" preference, and each change also shows or hides ll_half_penny. The back
 * button and the Save text both call goHome, since the value is already saved on every change. The
 * network callbacks handle reply ids 0 and 1 as the login-password check screen does, opening
 * GestureEditActivity when reply 0 has status "1".
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.nornevel.fund.GestureEditActivity;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.PreferenceUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_info_half_penny)
public class MyInfoHalfPenny extends BaseActivity implements IXutilsBack{
	
	@ViewInject(R.id.global_top_left_ibn)
	public ImageButton ibn_left;
	/** 标题*/
	@ViewInject(R.id.global_top_title)
	public TextView tv_title;	
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;
	
	@ViewInject(R.id.cb_half_penny)
	private CheckBox cb_half_penny;
	@ViewInject(R.id.ll_half_penny)
	private LinearLayout ll_half_penny;
	
	@ViewInject(R.id.radioButton1)
	private RadioButton radioButton1;
	@ViewInject(R.id.radioButton1)
	private RadioButton radioButton2;
	@ViewInject(R.id.radioButton1)
	private RadioButton radioButton3;
	
	private View parent;
	
	public boolean isChecked11;
	
	
	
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
		tv_title.setText("小额免密设置");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		
		// If the check-change listener is already attached, restoring true fires it and shows
		// ll_half_penny. Restoring false on an unchecked box fires nothing, so the panel keeps the
		// visibility the layout gives it.
		cb_half_penny.setChecked(PreferenceUtils.getPrefBoolean(this, "cb_half_penny", false));
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
	}
	
	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View view){
		goHome(view);
	}

	@Event(R.id.global_top_right_tv)
	private void onSave(View view){
		// Save only leaves the screen, because onRemindVoiceClick has already written the
		// preference on each change.
		goHome(view);
	}
	
	/**
	 * 小额免密
	 * @param buttonView
	 * @param isChecked
	 */
	@Event(value=R.id.cb_half_penny,type=CompoundButton.OnCheckedChangeListener.class)
	private void onRemindVoiceClick(CompoundButton buttonView,boolean isChecked){
		// Each change is saved at once. A true value shows the amount panel, and false hides it
		// with GONE so it takes no space.
		PreferenceUtils.setPrefBoolean(this,"cb_half_penny",isChecked );
		if(isChecked){
			ll_half_penny.setVisibility(View.VISIBLE);
		}else{
			ll_half_penny.setVisibility(View.GONE);
			
		}
	}
	
	
	/**
	 * Every request id closes the progress dialog and shows the error text.
	 */
	@Override
	public void onXutilsError(int type, String msg) {
		switch (type) {
		default:			
			dismissProgressDialog();
			ToastUtil.showToast(this, msg);
			break;
		}
	
	}
	
	@Override
	public void onXutilsSuccess(int type, String out) {
		
		ReturnMsg returnMsg;
		switch (type) {
		case 0://登陆密码验证结果，成功则进入手势密码界面
			returnMsg=gson.fromJson(out, ReturnMsg.class);
			if("1".equals(returnMsg.is())){//请求成功
				// When this screen's Intent carries gestureverifyforget, GestureEditActivity
				// receives it too; otherwise it opens without extras.
				if(getIntent().getBooleanExtra("gestureverifyforget", false)){//说明上一个界面是<手势密码忘记>
					Intent intent=new Intent(this,GestureEditActivity.class);
					intent.putExtra("gestureverifyforget", true);
					startActivity(intent);
				}else{//只是修改密码
					showActivity(this, GestureEditActivity.class);
				}
			}else{
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		case 1:			
			returnMsg=gson.fromJson(out, ReturnMsg.class);
			if(!"1".equals(returnMsg.is())){//请求失败
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		}
	}
}
