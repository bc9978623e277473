/*
 * Serves as the first step of a transfer, where the user enters the other party's account name or
 * phone number. Pressing sure checks that the account is not empty and then calls next, an empty
 * hook that subclasses override to start the lookup. When request 0 succeeds, its data is read as
 * MerchantsInfo and Paynext moves to the next screen. After every callback, whether it failed or
 * succeeded, tv_sure is enabled again so the user can retry.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MerchantsInfo;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户点击首页的账户转账后的到转账用户名或手机号的界面；该类是转商户和转账户的父类；
 */
@ContentView(R.layout.global_activity_home_transfer_merchant)
public class HomeTransferDoActivity_1 extends BaseActivity implements IXutilsBack {

	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;//顶部左边按钮
	@ViewInject(R.id.global_top_right_btn)
	private Button btn_right;//顶部右边按钮
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;//顶部父布局
	@ViewInject(R.id.global_top_title)
	public TextView tv_title;//顶部标题
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;//顶部左边标题
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;//顶部右边标题
	@ViewInject(R.id.global_top_left_ibn)
	public ImageButton ibn_left;//顶部左边图标按键
	@ViewInject(R.id.global_top_right_ibn)
	private ImageButton ibn_right;//顶部右边图标按键
	
	@ViewInject(R.id.et_other_account)
	public EditText et_other_account;//用户名或手机号
	@ViewInject(R.id.et_money)
	private EditText et_money;//转账金额
	
	/**
	 * Set from the reply to request 0. It stays null until a lookup succeeds.
	 */
	public MerchantsInfo merchantsInfo;//转商户时的商家信息
	
	private View parent;//转账首界面-->说明xml界面
	
	
	//初始加载
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no root, so the view is built but not added to this screen here.
		parent= getLayoutInflater().inflate(R.layout.global_activity_home_transfer_account, null);
		initValue();
		initEvent();
	}

	//重写屏幕旋转
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	// 实现父类的初始化值
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(
				R.string.homepage_transfer_merchant));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}

	// 实现父类的事件监听
	public void initEvent() {
		super.initEvent();
		
	}

	/**
	 * No-op here. A subclass overrides it to validate its own fields and send the lookup request.
	 */
	public void next(String acconut) {
		
	}
	/**
	 * 点击确定-事件
	 */
	@Event(R.id.tv_sure)
	private void onSureClick(View v) {
		String acconut=et_other_account.getText().toString();
		String money=et_money.getText().toString();
		// An empty account shows the hint as a toast and next is never called.
		if(TextUtils.isEmpty(acconut)){
			ToastUtil.showToast(this, getResources().getString(R.string.homepage_transfer_account_other_account_hint));
		}else {
			next(acconut);
		}
		
	}
	
	/**
	 * 点击返回键-事件
	 */
	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}
	

	/**
	 * 回调失败时的操作
	 */
	public void onXutilsError(int connect, String info) {
		switch (connect) {

		default:
			dismissProgressDialog();
			ToastUtil.showToast(this, info);
			// Enables the button again after a failure, because a subclass disables it while the
			// request is in flight.
			setViewEnableTrue(tv_sure);
			break;
		}
	}

	/*
	 * (non-Javadoc)回调成功时的操作
	 * @see org.garnoza.yunzhifu.imp.global.IXutilsBack#onXutilsSuccess(int, java.lang.String)
	 */
	public void onXutilsSuccess(int connect, String info) {
		ReturnMsg message;
		switch (connect) {

		case 0:// 输入的手机号是否存在

			message = gson.fromJson(info, ReturnMsg.class);
			// "1" is the success status. Any other value shows the server's message instead.
			if ("1".equals(message.is())) {
				
					// After the first parse, getData() is an untyped object, so it is turned back
					// into JSON and parsed again as MerchantsInfo.
					merchantsInfo = gson.fromJson(gson.toJson(message.getData()), MerchantsInfo.class);
					// The flow moves on only if the merchant data parsed to a non-null object.
					if (merchantsInfo != null) {
						Paynext();
					}
				
				
			} else {
				ToastUtil.showToast(this, message.getMsg());
			}
			dismissProgressDialog();

			break;
		case 1:

			message = gson.fromJson(info, ReturnMsg.class);
			if ("1".equals(message.is())) {

			} else {
				ToastUtil.showToast(this, message.getMsg());
			}
			dismissProgressDialog();

			break;
		}
		// Sits outside the switch, so it also runs for request codes with no matching case.
		setViewEnableTrue(tv_sure);
	}
}
