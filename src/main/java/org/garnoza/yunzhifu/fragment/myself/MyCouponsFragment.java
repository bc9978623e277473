/*
 * Coupon screen on TwoTabsFragment: the left tab shows MyCouponsUnusedFragment under
 * view_coupons_unused and the right tab shows MyCouponsUsedFragment under view_coupons_used, each
 * created only when its tab first opens.
 */
package org.garnoza.yunzhifu.fragment.myself;

import android.support.v4.app.Fragment;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.fragment.global.TwoTabsFragment;

/**
 * 我的优惠券：未使用、已使用两个标签
 */
public class MyCouponsFragment extends TwoTabsFragment {

	@Override
	protected int leftTitle() {
		return R.string.view_coupons_unused;
	}

	@Override
	protected int rightTitle() {
		return R.string.view_coupons_used;
	}

	@Override
	protected Fragment newLeftFragment() {
		return new MyCouponsUnusedFragment();
	}

	@Override
	protected Fragment newRightFragment() {
		return new MyCouponsUsedFragment();
	}
}
