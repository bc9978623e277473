/*
 * One page of the merchant-picture banner. If a picture model was passed in through setBtnBg
 * before the view is created, it loads that image via Xutils3 from the base ads URL joined with
 * the picture name.
 */
package org.garnoza.yunzhifu.fragment.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.utils.Xutils3;

public class CloudBusinessImgItemFragment extends BaseFragment {
	private boolean cancel=false;
	private Activity activity;
	ImageView imageView;
	CloundBusinessCircle.MerchantPictureModel merchantPictureModel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity=getActivity();
		View rl=inflater.inflate(R.layout.page_item_recommand_cloud, null);
		ImageView imageView=(ImageView) rl.findViewById(R.id.iv);

			if (merchantPictureModel != null) {
				// The URL is the base address, a slash, then pictureName. A null model leaves the
				// image empty.
				Xutils3.getImage(imageView,imageOptions,IConstants.UrlAds.BASE_URL+"/"+ merchantPictureModel.pictureName);
			}


		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return rl;
	}

	@Override
	public void startActivity(Intent intent) {
		// Launches only while attached and not cancelled, going through the activity captured in
		// onCreateView.
		if (isAdded()) {
			if (activity == null) {
				throw new IllegalStateException("Fragment " + this
						+ " not attached to Activity");
			}
			if(!cancel){
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * The argument must be a MerchantPictureModel; any other type throws ClassCastException.
	 */
	public void setBtnBg(Object object) {
		merchantPictureModel= (CloundBusinessCircle.MerchantPictureModel)object;
	}
}
