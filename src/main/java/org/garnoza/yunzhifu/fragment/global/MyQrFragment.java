/*
 * Shows the user's QR codes in a pager. On first view creation it shows a progress dialog and
 * requests a static URL with request type 0. onXutilsSuccess builds a referral QR entry from that
 * URL, adds a merchant entry when the user is a merchant with a login name, then installs the
 * adapter through initData. Each page is a RecommandBannerItemFragment given its MyQr and
 * position, and errors and non-"1" replies appear as toasts.
 */
package org.garnoza.yunzhifu.fragment.global;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.justep.yunpay.R;

import java.util.ArrayList;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.MyQr;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class MyQrFragment extends BaseFragment implements IXutilsBack{
	private View layout;
	private ArrayList<MyQr> bannerList=new ArrayList<>();
	private ViewPager mViewPager;
	private LayoutInflater inflater;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater=inflater;
		if (layout == null) {
			initUI(inflater);
			showProgressDialog(getActivity(), loadingStr, false);
			// Type 0 is the value onXutilsSuccess switches on, so the reply is handled in case 0.
			RequestData.getStaticUrl(0,8,this);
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
		mViewPager.setAdapter(new MyBannerAdapter(fm));
		mViewPager.setCurrentItem(0);
	}

	public void initData() {
		setAdaoter();
	}

	private void initUI(LayoutInflater inflater) {
		layout = inflater.inflate(R.layout.page_banner_qr, null);
		mViewPager = (ViewPager) layout.findViewById(R.id.vp);
	}

	class MyBannerAdapter extends FragmentStatePagerAdapter {
		public MyBannerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			RecommandBannerItemFragment rBfragment = new RecommandBannerItemFragment();
			rBfragment.setQr(bannerList.get(position));
			rBfragment.setPosition(position);
			return rBfragment;
		}
		@Override
		public int getCount() {
			// One page per entry: one for a non-merchant, two when the merchant entry was added.
			return bannerList.size();
		}
	}

	@Override
	public void onXutilsError(int type, String response) {
		switch (type) {
			default:
				dismissProgressDialog();
				ToastUtil.showToast(getActivity(), response);
				break;
		}
	}


	@Override
	public void onXutilsSuccess(int type, String response) {
		switch (type) {
			case 0:
				// A reply that arrives after detachment is dropped, though the dialog is still
				// dismissed after the switch.
				if (getActivity() == null) {
					break;
				}
				ReturnMsg rtnMsg11 = gson.fromJson(response, ReturnMsg.class);
				if("1".equals(rtnMsg11.is())){
					// The referral link is SHARE_URL, then the url field of the returned data,
					// then "?referrer=" and the login name.
					String urlStatic=JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg11.getData()),"url");
					StringBuffer url=new StringBuffer();
					url.append(IConstants.UrlAds.SHARE_URL);
					url.append(urlStatic);
					url.append("?referrer=");
					url.append(UserStateDao.getLoginName(getActivity()));
					MyQr myQr=new MyQr();
					myQr.type=getActivity().getResources().getString(R.string.my_info_my_qr_code_recommend);
					myQr.qrUrl=url.toString();
					bannerList.add(myQr);
					if(UserStateDao.getIsMerchant(MyApplication._instance) && !TextUtils.isEmpty(UserStateDao.getLoginName(MyApplication._instance))){
						StringBuffer qrSb=new StringBuffer();
						// The merchant QR payload is the literal "2:" followed by the login name.
						qrSb.append(2).append(":").append(UserStateDao.getLoginName(getActivity()));
						MyQr myQrMerchant=new MyQr();
						myQrMerchant.type=getActivity().getResources().getString(R.string.my_info_my_qr_code_merchant);
						myQrMerchant.qrUrl=qrSb.toString();
						bannerList.add(myQrMerchant);
					}
					// The adapter is created only after the list is built, since getCount reads
					// its size.
					initData();
				}else{
					ToastUtil.showToast(getActivity(),rtnMsg11.getMsg());
				}
			// Case 0 falls through to here, where the code only breaks, so dismissProgressDialog
			// below runs for every type.
			default:
				break;
		}
		dismissProgressDialog();
	}

	@Override
	public void clearPwd() {

	}
}
