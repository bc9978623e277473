/*
 * Runs the referral screen. On creation it sets up the title bar and places a MyRecommendFragment
 * in the content_bill container, then requests the profit count that fills the reward text.
 * Tapping the invite text requests a share URL and opens a share with it. Both requests reply to
 * this activity through IXutilsBack, and onXutilsSuccess picks the branch by request code: 1 for
 * the count and 0 for the URL. The progress dialog shown before each request is dismissed in both
 * callbacks.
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
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.HomeBill;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.fragment.myself.MyRecommendFragment;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.ShareUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_recommend)
public class MyRecommendActivity extends BaseActivity implements
		IXutilsBack {

	private View parent;

	private FragmentManager fragmentManager; // Fragment管理器
	private MyRecommendFragment homeRecommendFragment;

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
	@ViewInject(R.id.global_top_title)
	private TextView tv_title;
	@ViewInject(R.id.global_top_left_tv)
	private TextView tv_left;
	@ViewInject(R.id.global_top_right_tv)
	private TextView tv_right;
	
	@ViewInject(R.id.tv_my_recommend_reward)
	private TextView tv_my_recommend_reward;// 邀请分润
	@ViewInject(R.id.tv_my_recommend_invite)
	private TextView tv_my_recommend_invite;// 邀请

	// 其它
	private HomeBill mHomeBill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_my_recommend,
				null);
		// The title bar and fragment are set up first; getData then starts the asynchronous count
		// request, and its reply later writes tv_my_recommend_reward in the code 1 branch.
		initValue();
		initEvent();
		getData();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initValue() {
		super.initValue();

		tv_title.setText(getResources().getString(
				R.string.my_recommend));

		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));

		// Fragment管理器
		fragmentManager = getSupportFragmentManager();
		setFragment();
	}

	public void getData() {

		// The dialog stays up until onXutilsSuccess or onXutilsError dismisses it; the first
		// argument to getCountProfit, 1, matches the case that reads the count.
		showProgressDialog(MyRecommendActivity.this, loadingStr, false);
		RequestData.getCountProfit(1, 1, MyRecommendActivity.this);
	}

	/**
	 * The fragment is added only while the field is null and is just shown afterwards, so repeated
	 * calls don't stack copies in content_bill; on a fresh instance the call from initValue takes
	 * the add branch.
	 */
	private void setFragment() {
		// Fragment管理器
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (homeRecommendFragment == null) {
			homeRecommendFragment = new MyRecommendFragment();
			transaction.add(R.id.content_bill, homeRecommendFragment);
		} else {
			transaction.show(homeRecommendFragment);
		}
		transaction.commit();
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Event({R.id.global_top_left_ibn})
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Event({R.id.tv_my_recommend_reward})
	private void onRewardClick(View v) {
		showActivity(MyRecommendActivity.this, RewardBillActivity.class);
	}

	@Event({R.id.tv_my_recommend_invite})
	private void onInviteClick(View v) {
		
		// Request code 0 sends the reply to the branch that builds and shares the invite URL.
		showProgressDialog(MyRecommendActivity.this, loadingStr, false);
		RequestData.getStaticUrl(0, 8, MyRecommendActivity.this);
	}

	@Override
	public void onXutilsError(int reqcode, String errMsg) {
		// Every error code falls to the default branch, which closes the dialog and toasts the
		// message using the application context.
		switch (reqcode) {
		default:
			dismissProgressDialog();
			ToastUtil.showToast(MyApplication._instance, errMsg);
			break;
		}
	}

	@Override
	public void onXutilsSuccess(int reqcode, String result) {
		switch (reqcode) {
		case 0:
			ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
			// An is() value of "1" means success; any other value only toasts the returned
			// message.
			if ("1".equals(rtnMsg.is())) {
				// The data object is serialised back to JSON so the "url" key can be read out of
				// it.
				String urlStatic = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");
				StringBuffer url =new StringBuffer();
				// A URL that lacks the url_start prefix is treated as relative and gets SHARE_URL
				// in front; for example "invite.html" becomes SHARE_URL followed by "invite.html",
				// while one that already has the prefix is used as is.
				if(!urlStatic.startsWith(getResources().getString(R.string.url_start))){
					url.append(IConstants.UrlAds.SHARE_URL);
				}
				url.append(urlStatic);
				// Only users at level 1 or 2 get a referrer parameter, so login name "abc" gives
				// "...?referrer=abc"; the "?" assumes urlStatic has no query string of its own.
				if(UserStateDao.getLevInt(MyApplication._instance)==2 || UserStateDao.getLevInt(MyApplication._instance)==1){
					url.append("?referrer=");
					url.append(UserStateDao.getLoginName(MyRecommendActivity.this));
				}
				ShareUtil.shareOpen(MyRecommendActivity.this,
						"全额返还的支付，立即注册使用，开启云支付时代", "云支付", url.toString());
			} else {
				ToastUtil.showToast(MyRecommendActivity.this, rtnMsg.getMsg());
			}
			break;
		case 1:
			ReturnMsg rtnMsg1 = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg1.is())) {
				// The data is re-serialised into HomeBill, and String.valueOf turns cloudReferrer
				// into display text whatever its type.
				mHomeBill = gson.fromJson(gson.toJson(rtnMsg1.getData()), HomeBill.class);
				tv_my_recommend_reward.setText(String.valueOf(mHomeBill.cloudReferrer));

			} else {
				ToastUtil.showToast(MyRecommendActivity.this, rtnMsg1.getMsg());
			}
			break;
		}

		// Runs after every success code, including ones with no case, so the dialog never stays
		// open after a reply.
		dismissProgressDialog();
	}

}
