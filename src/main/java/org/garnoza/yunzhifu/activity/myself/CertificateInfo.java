/*
 * Shows a merchant's certificate photos and lets the user replace any of them. On creation,
 * getData fetches the merchant record as request type 0, and the reply loads five stored pictures
 * into their image views. Tapping a row opens SelectPicActivit with a request code from 1 to 6.
 * When that screen returns RESULT_SELUSERICO with a "file" path, the matching upload is sent with
 * the same number as its request type. onXutilsSuccess switches on that type, so each upload reply
 * refreshes only its own image.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 证件详情 */
@ContentView(R.layout.activity_certificate_info)
public class CertificateInfo extends BaseActivity implements IXutilsBack {

	/**
	 * These image views display the pictures; each is loaded from BASE_URL, a slash, and a
	 * relative path taken from the server reply.
	 */
	@ViewInject(R.id.iv_identity_card)
	public ImageView iv_identity_card;// 身份证
	@ViewInject(R.id.iv_business_license)
	public ImageView iv_business_license;// 营业执照
	@ViewInject(R.id.iv_organization)
	public ImageView iv_organization;// 组织机构
	@ViewInject(R.id.iv_tax)
	public ImageView iv_tax;// 税务
	@ViewInject(R.id.iv_opens_account_licence)
	public ImageView iv_opens_account_licence;// 开户许可
	@ViewInject(R.id.iv_other)
	public ImageView iv_other;// 其它
	@ViewInject(R.id.iv_public_account)
	public ImageView iv_public_account;// 对公账户

    @ViewInject(R.id.rl_identity_card)
    public RelativeLayout rl_identity_card;// 身份证
    @ViewInject(R.id.rl_business_license)
    public RelativeLayout rl_business_license;// 营业执照
    @ViewInject(R.id.rl_organization)
    public RelativeLayout rl_organization;// 组织机构
    @ViewInject(R.id.rl_iv_tax)
    public RelativeLayout rl_iv_tax;// 税务
    @ViewInject(R.id.rl_iv_opens_account_licence)
    public RelativeLayout rl_iv_opens_account_licence;// 开户许可
    @ViewInject(R.id.rl_other)
    public RelativeLayout rl_other;// 其它
    @ViewInject(R.id.rl_public_account)
    public RelativeLayout rl_public_account;// 对公账户

	/**
	 * These codes serve twice: as startActivityForResult request codes and as the request type
	 * passed to the upload calls. They must therefore stay distinct from each other and from 0,
	 * which marks the merchant fetch in onXutilsSuccess.
	 */
	public static final int IdentityCard = 1;
	public static final int BusinessLicense = 2;
	public static final int Organization = 3;
	public static final int Tax = 4;
	public static final int PublicAccount = 5;
	public static final int Other = 6;

	/** 点击上传身份证照片 */
	@Event(value = R.id.rl_identity_card)
	private void onIdentityCardClick(View v) {
		Intent it = new Intent(this, SelectPicActivit.class);
		startActivityForResult(it, IdentityCard);
	}

	/** 点击上传营业执照照片 */
	@Event(value = R.id.rl_business_license)
	private void onBusinessLicenseClick(View v) {
		Intent it = new Intent(this, SelectPicActivit.class);
		startActivityForResult(it, BusinessLicense);
	}

	/** 点击上传组织机构代码证照片 */
	@Event(value = R.id.rl_organization)
	private void onOrganizationClick(View v) {
		Intent it = new Intent(this, SelectPicActivit.class);
		startActivityForResult(it, Organization);
	}

	/** 点击上传税务照片 */
	@Event(value = R.id.rl_iv_tax)
	private void onTaxClick(View v) {
		Intent it = new Intent(this, SelectPicActivit.class);
		startActivityForResult(it, Tax);
	}

	/** 点击上传对公账户照片 */
	@Event(value = R.id.rl_public_account)
	private void onPublicAccountCardClick(View v) {
		Intent it = new Intent(this, SelectPicActivit.class);
		startActivityForResult(it, PublicAccount);
	}

	/** 点击上传其它照片 */
	@Event(value = R.id.rl_other)
	private void onOtherClick(View v) {
		Intent it = new Intent(this, SelectPicActivit.class);
		startActivityForResult(it, Other);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initValue();
		initEvent();
		getData();
	}

	public void getData() {
		showProgressDialog(this, loadingStr, false);
		// Type 0 routes the reply to the merchant-record case in onXutilsSuccess.
		RequestData.getMerchant(0, "", 3, this);
	}

	@Event(value = R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("证件详情");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other code are ignored. With this code, the picked file path is read
		// from the "file" extra.
		if (resultCode == ConstantsResult.RESULT_SELUSERICO) {
			String filepath = data.getStringExtra("file");
			// These are separate ifs, but the codes are distinct, so at most one matches. The
			// progress dialog opened here is closed in onXutilsSuccess or onXutilsError.
			if (requestCode == IdentityCard) {
				showProgressDialog(this, loadingStr, false);
				RequestData.uploadMerchantPicForAndroidMeridback(
						IdentityCard, filepath, this);
			}
			if (requestCode == BusinessLicense) {
				showProgressDialog(this, loadingStr, false);
				RequestData.uploadMerchantPicForAndroidMerlicence(
						BusinessLicense, filepath, this);
			}
			if (requestCode == Organization) {
				showProgressDialog(this, loadingStr, false);
				RequestData.uploadMerchantPicForAndroidMerorg(Organization,
						filepath, this);
			}
			if (requestCode == Tax) {
				showProgressDialog(this, loadingStr, false);
				RequestData
						.uploadMerchantPicForAndroidMertax(Tax, filepath, this);
			}
			if (requestCode == PublicAccount) {
				showProgressDialog(this, loadingStr, false);
				RequestData.uploadMerchantPicForAndroidPublicAccount(
						PublicAccount, filepath, this);
			}
			if (requestCode == Other) {
				showProgressDialog(this, loadingStr, false);
				RequestData.uploadMerchantPicForAndroidOther(Other, filepath,
						this);
			}
		}
	}

	@Override
	public void onXutilsError(int type, String errorStr) {
		dismissProgressDialog();
		ToastUtil.showToast(this, errorStr);

	}

	@Override
	public void onXutilsSuccess(int type, String json) {
		// Every reply, whether an upload or the fetch, is first parsed as a ReturnMsg. A flag of
		// "1" is success; anything else only toasts the server message.
		ReturnMsg returnMsg = gson.fromJson(json, ReturnMsg.class);
		if ("1".equals(returnMsg.is())) {
			// An upload reply's data carries the stored path under "url". For example, a url of
			// pic/a.jpg loads BASE_URL/pic/a.jpg into the matching view.
			String urlPic = JsonUtil.getJsonValueByKey(
					gson.toJson(returnMsg.getData()), "url");
			switch (type) {
			case IdentityCard:
				Xutils3.getImage(iv_identity_card, imageOptions,
						IConstants.UrlAds.BASE_URL + "/" + urlPic);
				ToastUtil.showToast(this, returnMsg.getMsg());
				break;
			case BusinessLicense:
				Xutils3.getImage(iv_business_license, imageOptions,
						IConstants.UrlAds.BASE_URL + "/" + urlPic);
				ToastUtil.showToast(this, returnMsg.getMsg());
				break;
			case Organization:
				Xutils3.getImage(iv_organization, imageOptions,
						IConstants.UrlAds.BASE_URL + "/" + urlPic);
				ToastUtil.showToast(this, returnMsg.getMsg());
				break;
			case Tax:
				Xutils3.getImage(iv_tax, imageOptions,
						IConstants.UrlAds.BASE_URL + "/" + urlPic);
				ToastUtil.showToast(this, returnMsg.getMsg());
				break;
			// The public-account upload refreshes iv_opens_account_licence, the same view the
			// fetch fills from picMerObapc.
			case PublicAccount:
				Xutils3.getImage(
						iv_opens_account_licence, imageOptions,
						IConstants.UrlAds.BASE_URL + "/" + urlPic);
				ToastUtil.showToast(this, returnMsg.getMsg());
				break;
			case Other:
				Xutils3.getImage(iv_other, imageOptions,
						IConstants.UrlAds.BASE_URL + "/" + urlPic);
				ToastUtil.showToast(this, returnMsg.getMsg());
				break;
			// The fetch turns the data into a CloundBusinessCircle through a JSON round trip and
			// loads five paths. iv_other is not filled here, and a null record leaves every view
			// as it was.
			case 0: {
				CloundBusinessCircle cloundBusinessCircle = gson.fromJson(
						gson.toJson(returnMsg.getData()),
						CloundBusinessCircle.class);
				if (cloundBusinessCircle != null) {
					Xutils3.getImage(
							iv_identity_card,
							imageOptions,
							IConstants.UrlAds.BASE_URL + "/"
									+ cloundBusinessCircle.picIdBack);
					Xutils3.getImage(
							iv_business_license,
							imageOptions,
							IConstants.UrlAds.BASE_URL + "/"
									+ cloundBusinessCircle.picMerLicence);
					Xutils3.getImage(iv_organization, imageOptions,
							IConstants.UrlAds.BASE_URL + "/"
									+ cloundBusinessCircle.picMerOrg);
					Xutils3.getImage(iv_tax, imageOptions,
							IConstants.UrlAds.BASE_URL + "/"
									+ cloundBusinessCircle.picMerTax);
					Xutils3.getImage(
							iv_opens_account_licence,
							imageOptions,
							IConstants.UrlAds.BASE_URL + "/"
									+ cloundBusinessCircle.picMerObapc);
				}
			}
				break;
			default:
				break;
			}
		} else {
			ToastUtil.showToast(this, returnMsg.getMsg());
		}
		// Dismissal runs after every reply, including server failures, and closes the dialog
		// opened by getData or by an upload.
		dismissProgressDialog();
	}
}
