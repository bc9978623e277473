/*
 * Asks the user to confirm the login password before the gesture password can be set or reset. The
 * confirm button is enabled only while the input is non-empty. onSureClick passes the text to
 * next, which hashes it with Md5Utils.encryptH and sends it with the stored login name as request
 * 0. When the reply's status is "1", GestureEditActivity opens, carrying a gestureverifyforget
 * flag of true when this screen was started with that flag.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.nornevel.fund.GestureEditActivity;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_info_gesture_pwd)
public class MyInfoGesturePwdActivity_1  extends BaseActivity implements IXutilsBack{

	@ViewInject(R.id.et_psw)
	private EditText et_psw;
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;
	@ViewInject(R.id.global_top_left_ibn)
	public ImageButton ibn_left;
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;
	@ViewInject(R.id.global_top_right_ibn)	
	private ImageButton ibn_right;
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;
	/** 标题*/
	@ViewInject(R.id.global_top_title)
	public TextView tv_title;
	/** 确定*/
	@ViewInject(R.id.tv_sure)
	private TextView tv_sure;
	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;
	@ViewInject(R.id.global_top_right_btn)	
	private Button btn_right;
	private View parent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.global_activity_home_transfer_account, null);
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

		tv_title.setText(getResources().getString(R.string.my_info_gesture_psw));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
	}
	

	@Override
	public void initEvent() {
		super.initEvent();
		// Registers the watcher that keeps the confirm button's enabled state in step with the
		// input.
		changViewState();
	}
	
	private void changViewState(){
		et_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setState();
			}
		});
	}
	
	/**
	 * Called after every edit: an empty field disables tv_sure and any text enables it. Before the
	 * first edit, the button keeps whatever state the layout gives it.
	 */
	private void setState(){
		if(TextUtils.isEmpty(et_psw.getText().toString())){
			tv_sure.setEnabled(false);
		}else{
			tv_sure.setEnabled(true);
		}
	}
	
	/**
	 * 下一步，验证登陆密码是否正确
	 * @param password
	 */
	@Override
	public void next(String password){
		showProgressDialog(this,loadingStr,false);
		// The password is hashed on the device before it is sent, and the login name comes from
		// UserStateDao rather than from the user.
		RequestData.checkUserByLoginNameAndPassword(0, UserStateDao.getLoginName(this), Md5Utils.encryptH(password),this);
	}
	
	
	/**
	 * 	输入完成之后
	 * @param view
	 */
	@Event(R.id.tv_sure)
	private void onSureClick(View view){
		String psw=et_psw.getText().toString();
		// The empty case is checked again here, because the button's enabled state is only set
		// after an edit.
		if(TextUtils.isEmpty(psw)){
			ToastUtil.showToast(this, getResources().getString(R.string.my_info_gesture_login_psw));
		}else {
			next(psw);
		}
	}
	
	
	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View view){
		goHome(view);
	}
	
	/**
	 * Every request id ends the same way: the progress dialog closes and the error text is shown.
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
			// The dialog is closed on both outcomes, after any new screen has been started.
			dismissProgressDialog();
			break;
		// Reply id 1 only shows a toast on failure.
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
