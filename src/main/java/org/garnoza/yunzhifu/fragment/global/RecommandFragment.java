/*
 * Auto-advancing, endlessly swiping banner of MyQr pages with an indicator. An adapter reporting
 * 100000 pages maps each position onto bannerList by modulo and hands the real index to
 * RecommandBannerItemFragment as its position. The pager listener tracks dragging, so the 6-second
 * timer in autoScroll skips a step while the user swipes, and onPageScrolled keeps the indicator
 * in step. bannerList must be non-empty before the adapter is installed, since getItem and
 * onPageScrolled divide by its size.
 */
package org.garnoza.yunzhifu.fragment.global;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.justep.yunpay.R;

import java.util.ArrayList;

import org.garnoza.yunzhifu.bean.myself.MyQr;
import org.garnoza.yunzhifu.rewrite.global.IndicatorView;

public class RecommandFragment extends BaseFragment implements ViewPager.OnPageChangeListener  {
	private View layout;
	private ArrayList<Object> bannerList=new ArrayList<>();
	private ViewPager mViewPager;
	private IndicatorView mIndicatorView;
	private Handler mHandler=new Handler();
	private boolean isDragging;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			initUI(inflater);
			initData();
		} else {
			ViewGroup p = (ViewGroup) layout.getParent();
			if (p != null) {
				p.removeView(layout);
			}
		}
		return layout;

	}

	private void setAdaoter() {
		FragmentManager fm = getChildFragmentManager();
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(new MyBannerAdapter(fm));
		// Starts at size*10000, a multiple of the list size, so the first entry shows. For
		// example, 2 entries give item 20000, and 20000 % 2 == 0.
		mViewPager.setCurrentItem(bannerList.size()*10000);
		autoScroll();
	}

	public void initData() {
	}

	private void initUI(LayoutInflater inflater) {
		layout = inflater.inflate(R.layout.page_banner_recommand, null);
		mViewPager = (ViewPager) layout.findViewById(R.id.vp);
		mIndicatorView=(IndicatorView) layout.findViewById(R.id.indictor_icon);
	}


	class MyBannerAdapter extends FragmentStatePagerAdapter {

		public MyBannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			RecommandBannerItemFragment rBfragment = new RecommandBannerItemFragment();
			// Entries are cast to MyQr, so the list may hold only MyQr objects.
			rBfragment.setQr((MyQr) bannerList.get(position % bannerList.size()));
			// The real index is passed because RecommandBannerItemFragment picks its arrow by
			// testing the position for 0 and 1.
			rBfragment.setPosition(position % bannerList.size());
			return rBfragment;
		}

		@Override
		public int getCount() {
			return 100000;
		}
	}

	/**
	 * 自动播放
	 */
	private void autoScroll() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (bannerList.size() > 0) {
					if (!isDragging) {
						// Advances one virtual page. Starting at item 20000, there are 79999 steps
						// left before the last of the 100000 pages.
						int currentIndex = mViewPager.getCurrentItem() + 1;
						mViewPager.setCurrentItem(currentIndex);
					}

				}
				Activity activity = getActivity();
				// Reposts itself every 6000 ms while the activity is alive; once the activity is
				// gone or finishing, the loop ends.
				if (activity != null && !activity.isFinishing()) {
					mHandler.postDelayed(this, 6000);
				} else {
					mHandler.removeCallbacks(this);
				}
			}
		}, 6000);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			isDragging = false;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			isDragging = true;
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The indicator gets the position modulo the list size; for example, virtual page 20001
		// with 2 entries lights dot 1.
		mIndicatorView.refreshIndictor(position % bannerList.size(), positionOffset, bannerList.size());
	}

	@Override
	public void onPageSelected(int arg0) {

	}
}
