/*
 * One page of the QR pager. It renders the MyQr URL as a QR bitmap with QrCodeUtil, shows the type
 * label, and shows a sliding arrow image depending on its position. setQr and setPosition must be
 * called before the view is created, since onCreateView reads both.
 */
package org.garnoza.yunzhifu.fragment.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.myself.MyQr;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.utils.QrCodeUtil;

public class RecommandBannerItemFragment extends BaseFragment {
	private boolean cancel=false;
	private Activity activity;
	ImageView qr_left;
	ImageView imV_lr;
	ImageView qr_right;
	private MyQr qr;
	private int position;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity=getActivity();
		View rl=inflater.inflate(R.layout.page_item_recommand, null);
		ImageView imageView=(ImageView) rl.findViewById(R.id.imV_bann);
		qr_left=(ImageView) rl.findViewById(R.id.iv_left);
		imV_lr=(ImageView) rl.findViewById(R.id.imV_lr);
		qr_right=(ImageView) rl.findViewById(R.id.iv_right);
		TextView tv_lr=(TextView) rl.findViewById(R.id.tv_type);
		// qr must already be set; if it is null, this line throws NullPointerException.
		Bitmap qrBitMap= QrCodeUtil.createQRCodeBitmap( qr.qrUrl);
		imageView.setImageBitmap(qrBitMap);
		tv_lr.setText(qr.type);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Page 0 gets the qr_left arrow only for merchants, page 1 always gets qr_right, and any
		// other page hides the arrow. So a non-merchant's single page shows no arrow.
		if(position==0 && UserStateDao.getIsMerchant(MyApplication._instance)){
			imV_lr.setImageDrawable(getResources().getDrawable(R.mipmap.qr_left));
			doLfetAnimation(imV_lr);
		}else if(position==1){
			imV_lr.setImageDrawable(getResources().getDrawable(R.mipmap.qr_right));
			doRightAnimation(imV_lr);
		}else{
			imV_lr.setVisibility(View.GONE);
		}
		return rl;
	}

	public void doLfetAnimation(ImageView imageView){
		// Slides the view from 50 px right of its place to 50 px left over 1000 ms. REVERSE with
		// INFINITE repeat then plays it back and forth forever.
		TranslateAnimation alphaAnimation = new TranslateAnimation(50f, -50f, 0f, 0f);
		alphaAnimation.setDuration(1000);//执行时间
		alphaAnimation.setRepeatCount(Animation.INFINITE);//-1无限次
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		imageView.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}

	public void doRightAnimation(ImageView imageView){
		// Mirror of doLfetAnimation, sliding from 50 px left to 50 px right.
		TranslateAnimation alphaAnimation = new TranslateAnimation(-50f, 50f, 0, 0);
		alphaAnimation.setDuration(1000);//执行时间
		alphaAnimation.setRepeatCount(Animation.INFINITE);//-1无限次
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		imageView.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}

	@Override
	public void startActivity(Intent intent) {
		// Launches only while attached and not cancelled, using the activity captured in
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

	public void setQr(MyQr qr) {
		this.qr=qr;
	}

	public void setPosition(int position) {
		this.position=position;
	}
}
