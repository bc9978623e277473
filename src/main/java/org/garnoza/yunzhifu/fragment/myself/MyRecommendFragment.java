/*
 * Recommendation screen on TwoTabsFragment: the left tab shows MyRecommendMemberFragment under
 * view_recommend_member and the right tab shows MyRecommendMerchantFragment under
 * view_recommend_merchant, each created only when its tab first opens.
 */
package org.garnoza.yunzhifu.fragment.myself;

import android.support.v4.app.Fragment;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.fragment.global.TwoTabsFragment;

/**
 * 我的推荐：推荐的会员、推荐的商家两个标签
 */
public class MyRecommendFragment extends TwoTabsFragment {

	@Override
	protected int leftTitle() {
		return R.string.view_recommend_member;
	}

	@Override
	protected int rightTitle() {
		return R.string.view_recommend_merchant;
	}

	@Override
	protected Fragment newLeftFragment() {
		return new MyRecommendMemberFragment();
	}

	@Override
	protected Fragment newRightFragment() {
		return new MyRecommendMerchantFragment();
	}
}
