/*
 * Settings screen for the signed-in user: most rows open another screen, and two checkboxes hold
 * the gesture-password and ringtone switches. Toggling the gesture box keeps the wanted state in
 * isOpenGesture and sends request 0. onXutilsSuccess writes that state to UserStateDao only when
 * the reply's status is "1", and a failed reply or an error flips the box back. The ringtone box
 * goes straight to preferences with no request. Logging out clears the stored user, opens
 * LoginActivity and finishes IndexFragmentActivity.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.LoginActivity;
import org.garnoza.yunzhifu.activity.homepage.WebAgreementActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.PreferenceUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.UpdateUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_info)
public class MyInfoActivity extends BaseActivity implements IXutilsBack{

	@ViewInject(R.id.cb_gestures_psw)
	private CheckBox cb;
	@ViewInject(R.id.cb_remind_voice)
	private CheckBox cb_remind_voice;
	@ViewInject(R.id.tv_version)
	private TextView tv_version;
	
	/** 0:关  1:开*/
	private int isOpenGesture;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// parent is a separately inflated copy of the screen layout, handed to UpdateUtil.update
		// in onVersionUpdateClick.
		parent=getLayoutInflater().inflate(R.layout.global_activity_my_info, null);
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
		tv_title.setText(getResources().getString(R.string.my_info_set));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		// Only a stored value of 1 checks the box; 0 or any other value leaves it unchecked.
		if(UserStateDao.getIsGesturePwd(this)==1){
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		// Ringtone reminders stay off until the user has turned them on once.
		boolean ringtoneOn =PreferenceUtils.getPrefBoolean(this, "ringtone", false);
		cb_remind_voice.setChecked(ringtoneOn);
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
	}
	
	/**
	 * 安全设置
	 * @param view
	 */
	@Event(R.id.my_info_safe_set)
	private void onSafeSetClick(View view){
		showActivity(this, MyInfoSafeSetActivity.class);
	}
	/**
	 * 实名认证
	 * @param view
	 */
	@Event(R.id.my_info_realname)
	private void onRealNameClick(View view){
		showActivity(this, MyInfoRealNameActivity.class);
	}
	/**
	 * 手机号
	 * @param view
	 */
	@Event(R.id.my_info_tel)
	private void onTelClick(View view){
		showActivity(this, MyInfoTelActivity.class);
	}
	/**
	 * 设置保险箱密码
	 * @param view
	 */
	@Event(R.id.my_info_set_safe)
	private void onSetSafeClick(View view){
		showActivity(this, MyInfoSetSafeActivity.class);
	}
	
	/**
	 * 二维码
	 * @param view
	 */
	@Event(R.id.my_info_qr_code)
	private void onQrCodeClick(View view){
		showActivity(this, MyQrActivity.class);
	}
	
	/**
	 * 登陆密码
	 * @param view
	 */
	@Event(R.id.my_info_login_psw)
	private void onLoginPswClick(View view){
		showActivity(this, ChangeMyLoginPwd.class);
	}
	/**
	 * 支付密码
	 * @param view
	 */
	@Event(R.id.my_info_pay_psw)
	private void onPayPswClick(View view){
		showActivity(this, ChangePayPwdActivity.class);
	}
		
	/**
	 * 手势密码
	 * @param view
	 */
	@Event(R.id.my_info_gestures_psw)
	private void onGesturesPswClick(View view){
		showActivity(this, MyInfoGesturePwdActivity_1.class);
	}
	
	/**
	 * 设置手势密码
	 * @param view
	 */
	@Event(R.id.cb_gestures_psw)
	private void onrememberClick(View view){
		// The click arrives after the box has toggled, so isChecked is the state the user wants.
		// isOpenGesture holds it until the reply comes, and the second argument sends 1 to open or
		// 0 to close.
		if(cb.isChecked()){
			isOpenGesture=1;
			showProgressDialog(this,loadingStr,false);
			RequestData.openOrCloseGesturePwd(0, 1, this);
		}else{
			isOpenGesture=0;
			showProgressDialog(this,loadingStr,false);
			RequestData.openOrCloseGesturePwd(0, 0, this);
		}
	}
	
	/**
	 * 		铃声提醒
	 * @param buttonView
	 * @param isChecked
	 */
	@Event(value=R.id.cb_remind_voice,type=CompoundButton.OnCheckedChangeListener.class)
	private void onRemindVoiceClick(CompoundButton buttonView,boolean isChecked){
		// The choice is saved as soon as the box changes, with no server call, so there is no
		// failure path to undo.
		PreferenceUtils.setPrefBoolean(this,"ringtone",isChecked );
	}
	/**
	 * 		帮助中心
	 * @param view
	 */
	@Event(R.id.my_info_help)
	private void onHelpClick(View view){
		Intent intent = new Intent(this, WebAgreementActivity.class);
		// agreementtype picks which page WebAgreementActivity loads: help, version notes and about
		// use 2, 3 and 4.
		intent.putExtra("agreementtype", 2);
		startActivity(intent);
	}
	
	/**
	 * 		版本介绍
	 * @param view
	 */
	@Event(R.id.my_info_version)
	private void onVersionClick(View view){
		Intent intent = new Intent(this, WebAgreementActivity.class);
		intent.putExtra("agreementtype", 3);
		startActivity(intent);
	}
	
	/**
	 * 		版本更新
	 * @param view
	 */
	@Event(R.id.my_info_update)
	private void onVersionUpdateClick(View view){
		UpdateUtil.update(this, parent,true,null);
	}
	
	/**
	 * 		关于我们
	 * @param view
	 */
	@Event(R.id.my_info_about)
	private void onAboutClick(View view){
		Intent intent = new Intent(this, WebAgreementActivity.class);
		intent.putExtra("agreementtype", 4);
		startActivity(intent);
	}
	
	@Event(R.id.select_btn)
	private void onExitClick(View view){
		// The stored user is cleared before LoginActivity opens. IndexFragmentActivity is finished
		// so it is not left running behind the login screen.
		UserStateDao.clearLoginUser(this);
		showActivity(this, LoginActivity.class);
		ActiivtyUtils.finishActivity(IndexFragmentActivity.class);
		goHome(view);
	}
	
	
	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View view){
		goHome(view);
	}
	
	@Override
	public void onXutilsError(int type, String msg) {
		switch (type) {
		case 0:
			// The gesture request failed without a reply, so the box is flipped back to its state
			// before the click and UserStateDao is left unchanged.
			cb.setChecked(!cb.isChecked());
			break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(this, msg);
	}
	
	@Override
	public void onXutilsSuccess(int type, String out) {
		ReturnMsg returnMsg;
		switch (type) {
		case 0:			
			// The toast shows the server's msg whether or not the switch succeeded.
			returnMsg=gson.fromJson(out, ReturnMsg.class);
			if("1".equals(returnMsg.is())){//请求成功
				ToastUtil.showToast(this, returnMsg.getMsg());
				// The new gesture state is persisted only here, so the stored flag follows what
				// the server accepted.
				UserStateDao.setIsGesturePwd(this,isOpenGesture);
			}else{
				ToastUtil.showToast(this, returnMsg.getMsg());
				cb.setChecked(!cb.isChecked());
			}
			dismissProgressDialog();
			break;
		// Reply id 1 only reports a failure; a success needs no action.
		case 1:			
			returnMsg=gson.fromJson(out, ReturnMsg.class);
			if(!"1".equals(returnMsg.is())){//请求失败
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
