/*
 * Shows the transfer menu, where the user picks how to send money. The base onCreate runs first,
 * then initValue sets the title bar's text and back icon. Each of the three rows opens its own
 * screen through showActivity, and the back icon goes home. The two network callbacks read the
 * JSON reply into ReturnMsg with the shared gson and always close the progress dialog.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.global.FriendFragmentActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页-转它人账
 * 
 */
@ContentView(R.layout.global_activity_home_transfer)
public class HomeTransferActivity extends BaseActivity implements IXutilsBack {

	@ViewInject(R.id.global_top_left_btn)
	private Button btn_left;//顶部左边按钮
	@ViewInject(R.id.global_top_right_btn)
	private Button btn_right;//顶部右边按钮
	@ViewInject(R.id.global_top_ll)
	private RelativeLayout ll_title;//顶部父布局
	@ViewInject(R.id.global_top_title)
	private TextView tv_title;//顶部标题
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;//顶部左边标题
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;//顶部右边标题
	@ViewInject(R.id.global_top_left_ibn)
	private ImageButton ibn_left;//顶部左边图标按键
	@ViewInject(R.id.global_top_right_ibn)
	private ImageButton ibn_right;//顶部右边图标按键

	private boolean isGFail = true;

	//初始加载
	protected void onCreate(Bundle savedInstanceState) {
		// The base setup runs before initValue and initEvent touch the title-bar views.
		super.onCreate(savedInstanceState);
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
		// Only the title text and the left icon button are set; the other title-bar views keep
		// their layout state.
		tv_title.setText(getResources().getString(R.string.homepage_transfer));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		
		
	}

	// 实现父类的事件监听
	public void initEvent() {
		super.initEvent();

	}

	/*****************************************************************
	 *  界面响应事件
	 *****************************************************************/
	/**
	 * 点击帐号-事件
	 */
	@Event(R.id.ll_transfer_account)
	private void onAccountClick(View v) {
		// Each row click opens a new screen on top of this one and leaves this menu in the back
		// stack.
		showActivity(this, HomeTransferAccountDoActivity_1.class);
	}
	
	/**
	 * 点击商户-事件
	 */
	@Event(R.id.ll_transfer_merchant)
	private void onMerchantClick(View v) {
		showActivity(this, HomeTransferAccount_MerchantDoActivity_1.class);
	}
	/**
	 * 点击我的好友-事件
	 */
	@Event(R.id.ll_transfer_friend)
	private void onFriendClick(View v) {
		showActivity(this, FriendFragmentActivity.class);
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
		// There are no case labels, so every request code falls to default: close the dialog and
		// show the error text as it was passed in.
		switch (connect) {

		default:
			dismissProgressDialog();
			ToastUtil.showToast(this, info);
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

		// For request 0, a message is shown only on success, that is, when the status is "1".
		case 0:
			message = gson.fromJson(info, ReturnMsg.class);
			if ("1".equals(message.is())) {
				ToastUtil.showToast(this, message.getMsg());
			}
			// The dialog closes on both success and failure so the screen is never left blocked.
			dismissProgressDialog();

			break;
		case 1:
			// For request 1 the rule is the reverse: success is silent and only a failure shows
			// the server message.
			message = gson.fromJson(info, ReturnMsg.class);
			if ("1".equals(message.is())) {

			} else {
				ToastUtil.showToast(this, message.getMsg());
			}
			dismissProgressDialog();

			break;
		}
	}

}
