/*
 * Bill screen on TwoTabsFragment: the left tab shows HomeBillBalanceFragment under
 * view_bill_balance and the right tab shows HomeBillCloudFragment under view_bill_cloud, each
 * created only when its tab first opens.
 */
package org.garnoza.yunzhifu.fragment.homepage;

import android.support.v4.app.Fragment;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.fragment.global.TwoTabsFragment;

/**
 * 账单：余额账单、云币账单两个标签
 */
public class HomeBillFragment extends TwoTabsFragment {

	@Override
	protected int leftTitle() {
		return R.string.view_bill_balance;
	}

	@Override
	protected int rightTitle() {
		return R.string.view_bill_cloud;
	}

	@Override
	protected Fragment newLeftFragment() {
		return new HomeBillBalanceFragment();
	}

	@Override
	protected Fragment newRightFragment() {
		return new HomeBillCloudFragment();
	}
}
