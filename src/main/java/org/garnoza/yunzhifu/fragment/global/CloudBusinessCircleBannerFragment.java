/*
 * Shows merchant pictures as an endlessly swiping, auto-advancing banner with a page indicator.
 * setData copies the models in and, if there are any, sizes the indicator and installs an adapter
 * that reports 100000 virtual pages, mapped onto the real list by modulo. autoScroll then advances
 * one page every 6 seconds unless the user is dragging, using the isDragging flag kept by
 * onPageScrollStateChanged. setData needs onCreateView to have run first, since it touches the
 * pager and the indicator.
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

import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.rewrite.global.IndicatorView;

public class CloudBusinessCircleBannerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	private View layout;
	private ArrayList<Object> bannerList=new ArrayList<>();
	private ViewPager mViewPager;
	private IndicatorView mIndicatorView;
	private Handler mHandler=new Handler();
	private boolean isDragging;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		        // The inflated layout is kept when the view is recreated. On reuse it is detached
		        // from its old parent, because a view can have only one parent.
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
			// Starts deep inside the virtual range so the user can swipe both ways. With 3 banners
			// this is item 49998, and 49998 % 3 == 0, so the first banner shows.
			int middle = mViewPager.getAdapter().getCount() / 2;
			mViewPager.setCurrentItem(middle - middle % bannerList.size());
			
			autoScroll();
		
	}
	
	public void initData() {
	}

	private void initUI(LayoutInflater inflater) {
		layout = inflater.inflate(R.layout.page_banner_recommand, null);
		mViewPager = (ViewPager) layout.findViewById(R.id.vp);
		mIndicatorView=(IndicatorView) layout.findViewById(R.id.indictor_icon);
	}
	
	public void setData(ArrayList<CloundBusinessCircle.MerchantPictureModel> merchantPictureModelList){
		bannerList.clear();
		for(CloundBusinessCircle.MerchantPictureModel merchantPictureModel:merchantPictureModelList){
			bannerList.add(merchantPictureModel);
		}
		// With an empty list, the listener and adapter are detached and no auto-scroll is set up.
		if(bannerList.size() > 0){
			mIndicatorView.setIndicatorNum(bannerList.size());
			setAdaoter();
		} else {
			mViewPager.setOnPageChangeListener(null);
			mViewPager.setAdapter(null);
		}
	}

	class MyBannerAdapter extends FragmentStatePagerAdapter {

		public MyBannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			CloudBusinessImgItemFragment rBfragment = new CloudBusinessImgItemFragment();
			// Maps the virtual position onto a real banner; for example, position 49999 with 3
			// banners gives index 1.
			rBfragment.setBtnBg(bannerList.get(position % bannerList.size()));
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
		// Pending runnables are cleared first, so repeated setData calls do not stack several
		// 6-second loops.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (bannerList.size() > 0) {
					// The step is skipped while a drag is in progress, so the timer does not fight
					// the user's swipe.
					if (!isDragging) {
						int currentIndex = mViewPager.getCurrentItem() + 1;
						mViewPager.setCurrentItem(currentIndex);
					}

				}
				Activity activity = getActivity();
				// The loop reposts itself only while the hosting activity is alive and ends once
				// it is detached or finishing.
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
		// The indicator receives the real index, so the dot wraps around together with the pages.
		mIndicatorView.refreshIndictor(position % bannerList.size(), positionOffset, bannerList.size());
	}

	@Override
	public void onPageSelected(int arg0) {

	}
}
