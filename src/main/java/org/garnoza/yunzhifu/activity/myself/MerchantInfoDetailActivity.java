/*
 * Shows a merchant's profile, lets the user edit it while it is neither under review nor approved,
 * and submits it for audit. Each onResume fetches the merchant with request type 0.
 * onXutilsSuccess then parses the response into cloundBusinessCircle and calls setMerchants, which
 * fills the views and sets row and button state from auditStatus. Area changes arrive through a
 * RegionReceiver registered in onCreate and unregistered in onDestroy; it sends request type 3,
 * whose success branch rebuilds the area text from the stored province, city and region. The
 * submit button checks the loaded fields, then asks for confirmation in a reused popup before
 * sending request type 1.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.homepage.WebAgreementActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.bean.myself.Province;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.RegionReceiver;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePopSure;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商户资料
 */
@ContentView(R.layout.activity_merchant_info_detail)
public class MerchantInfoDetailActivity extends BaseActivity implements IXutilsBack {

	@ViewInject(R.id.rl_organization_name)
	public RelativeLayout rl_organization_name;// 机构名称
	@ViewInject(R.id.rl_merchant_area)
	public RelativeLayout rl_merchant_area;// 商户地区
	@ViewInject(R.id.rl_certificate)
	public RelativeLayout rl_certificate;// 证件照
	@ViewInject(R.id.rl_merchant_type)
	public RelativeLayout rl_merchant_type;// 商户类型
	@ViewInject(R.id.rl_operate_item)
	public RelativeLayout rl_operate_item;// 经营类目

	@ViewInject(R.id.rl_certification)
	public RelativeLayout rl_certification;// 实名认证
	@ViewInject(R.id.rl_brought_account)
	public RelativeLayout rl_brought_account;// 带出账户
	@ViewInject(R.id.rl_basic)
	public RelativeLayout rl_basic;// 基本信息

	@ViewInject(R.id.tv_organization_name)
	public TextView tv_organization_name;// 机构名称
	@ViewInject(R.id.tv_operate_item)
	public TextView tv_operate_item;// 经营类目
	@ViewInject(R.id.merchant_type)
	public TextView merchant_type;// 商户类型
	@ViewInject(R.id.merchant_area)
	public TextView merchant_area;// 商户地区

	@ViewInject(R.id.iv_pic1)
	public ImageView iv_pic1;// 身份证图片
	@ViewInject(R.id.iv_pic2)
	public ImageView iv_pic2;// 营业执照图片
	@ViewInject(R.id.iv_pic3)
	public ImageView iv_pic3;// 其他图片

	/**
	 * Exactly one of these two layouts is visible after setMerchants: info_not when auditStatus is
	 * 1, info_has for every other status.
	 */
	@ViewInject(R.id.info_not)
	public LinearLayout info_not;
	@ViewInject(R.id.info_has)
	public LinearLayout info_has;

	@ViewInject(R.id.tv_agreed)
	public TextView tv_agreed;
	/**
	 * These arrow icons are set INVISIBLE, not GONE, for status 0 or 1, so the rows keep their
	 * layout while they cannot be edited.
	 */
	@ViewInject(R.id.next_v2)
	public ImageView next_v2;
	@ViewInject(R.id.next_v4)
	public ImageView next_v4;
	@ViewInject(R.id.next_v5)
	public ImageView next_v5;
	@ViewInject(R.id.next_v7)
	public ImageView next_v7;
	@ViewInject(R.id.next_v8)
	public ImageView next_v8;

	/**
	 * Set only by a successful type 0 response and null before that; the organization, type and
	 * operate-item handlers, the receiver and onSureClick all skip their work while it is null.
	 */
	private CloundBusinessCircle cloundBusinessCircle;// 商户
	/**
	 * Together with city and region, holds the last complete area from the receiver; all three
	 * stay null until such a broadcast arrives, and the type 3 success branch and setState read
	 * them.
	 */
	Province province;// 省
	Province city;// 市
	Province region;// 区
	private RegionReceiver regionReceiver;// 监听是否更改地区
	/**
	 * Built on the first submit that passes validation and reused for later submits.
	 */
	public ChoicePopSure choicePop;// 提交审核确认框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated apart from the @ContentView layout; onSureClick uses it as the anchor view for
		// showAtLocation, so it must exist before any submit.
		parent = getLayoutInflater().inflate(R.layout.activity_merchant_info,
				null);
		initValue();
		initEvent();
		registerReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This refetch on every resume, not onActivityResult, is what refreshes the views after a
		// child edit screen closes.
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate, so the receiver never outlives the
		// activity.
		RegionReceiver.unregisterReceiver(this, regionReceiver);
	}

	/**
	 * 监听更改地址
	 */
	private void registerReceiver() {
		// Reacts only when province, city and region are all present and the merchant is loaded; a
		// partial selection is ignored and sends no request.
		regionReceiver = new RegionReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (cloundBusinessCircle != null
						&& intent.getSerializableExtra(ConstantsResult.PROVINCE) != null
						&& intent.getSerializableExtra(ConstantsResult.CITY) != null
						&& intent.getSerializableExtra(ConstantsResult.REGION) != null) {
					// Kept in fields because the response to the area request arrives later, and
					// case 3 of onXutilsSuccess builds the shown area text from these three
					// objects.
					province = (Province) intent
							.getSerializableExtra(ConstantsResult.PROVINCE);
					city = (Province) intent
							.getSerializableExtra(ConstantsResult.CITY);
					region = (Province) intent
							.getSerializableExtra(ConstantsResult.REGION);
					showProgressDialog(MerchantInfoDetailActivity.this,
							loadingStr, false);
					// Request type 3 sends the reply to the area case of onXutilsSuccess, or to
					// onXutilsError, and both dismiss the dialog shown just above.
					RequestData.editMerchantArea(3, cloundBusinessCircle.id,
							province.id, city.id, region.id,
							MerchantInfoDetailActivity.this);
				}
			}
		};
		RegionReceiver.registerReceiver(this, regionReceiver);
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		showProgressDialog(this, loadingStr, false);
		// The type 0 reply lands in case 0 of onXutilsSuccess, which dismisses this dialog whether
		// or not the reply reports success.
		RequestData.getMerchant(0, "", 3, MerchantInfoDetailActivity.this);
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("商户资料");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
		// The string is parsed as HTML so that any markup in merchant_agreed is rendered as styled
		// text.
		tv_agreed.setText(Html
				.fromHtml(getResources().getString(R.string.merchant_agreed)));
	}

	// ****************************************************

	@Event(R.id.iv_left)
	private void onReturnClick(View view) {
		goHome(view);
	}

	// ****************************************************
	/**
	 * 商户入驻 用户协议
	 */
	@Event(R.id.tv_agreed)
	private void onAgreedClick(View view) {
		Intent intent = new Intent(this, WebAgreementActivity.class);
		intent.putExtra("agreementtype", 6);
		startActivity(intent);
	}

	// ****************************************************

	/**
	 * 机构名称
	 * 
	 * @param view
	 */
	@Event(R.id.rl_organization_name)
	private void onOrganizationNameClick(View view) {
		if (cloundBusinessCircle != null) {
			Intent intent = new Intent(this, GlobalEditActivity.class);
			intent.putExtra("id", cloundBusinessCircle.id);
			// The input type 113 also serves as the request code; onActivityResult only calls
			// super, so the new name appears through the onResume refetch.
			intent.putExtra("input_type", 113);
			intent.putExtra("input", tv_organization_name.getText().toString());
			startActivityForResult(intent, 113);
		}

	}

	/**
	 * 商户类型
	 * 
	 * @param view
	 */
	@Event(R.id.rl_merchant_type)
	private void onTypeClick(View view) {
		if (cloundBusinessCircle != null) {
			Intent intent = new Intent(this, MerchantTypeActivity.class);
			intent.putExtra("id", cloundBusinessCircle.id);
			startActivityForResult(intent,
					ConstantsResult.TO_MERCHANT_TYPE_SET);
		}
	}

	/**
	 * 修改经营类目
	 * 
	 * @param view
	 */
	@Event(R.id.rl_operate_item)
	private void onOperateItemClick(View view) {
		if (cloundBusinessCircle != null) {
			Intent intent = new Intent(this, GlobalEditActivity.class);
			intent.putExtra("id", cloundBusinessCircle.id);
			// Same pattern as the organization name, with 108 as both the input type and the
			// request code.
			intent.putExtra("input_type", 108);
			intent.putExtra("input", tv_operate_item.getText().toString());
			startActivityForResult(intent, 108);
		}
	}

	/**
	 * 修改商户地区
	 * 
	 * @param view
	 */
	@Event(R.id.rl_merchant_area)
	private void onMerchantAreaClick(View view) {
		// No null check here, so the picker opens even before the merchant loads; in that case the
		// receiver ignores the chosen area because cloundBusinessCircle is still null.
		Intent intent = new Intent(this, ProvinceActivity.class);
		intent.putExtra(ConstantsResult.FROM_MY_MERCHANT, true);
		startActivityForResult(intent, ConstantsResult.TO_PROVINCE_SET);
	}

	/**
	 * 修改证件照
	 * 
	 * @param view
	 */
	@Event(R.id.rl_certificate)
	private void onCertificateClick(View view) {
		// Opened with showActivity and no extras, unlike the edit rows above, which pass the
		// merchant id.
		showActivity(this, CertificateInfoCertification.class);

	}

	// ****************************************************

	/**
	 * 基本信息
	 * 
	 * @param view
	 */
	@Event(R.id.rl_basic)
	private void onBasicClick(View view) {
		showActivity(this, MerchantInfoDetailBasicActivity.class);
	}

	/**
	 * 实名认证
	 * 
	 * @param view
	 */
	@Event(R.id.rl_certification)
	private void onCertificationClick(View view) {
		showActivity(this, MerchantInfoDetaiCertificationActivity.class);
	}

	/**
	 * 带出账户
	 * 
	 * @param view
	 */
	@Event(R.id.rl_brought_account)
	private void onBroughtAccountClick(View view) {
		showActivity(this, MerchantInfoDetaiBroughtAccountActivity.class);
	}

	// ****************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds nothing beyond super; none of the request codes sent from this class get special
		// handling here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置确认按钮状态
	 */
	private void setState() {
		// Enables tv_sure only when the name text, all three area parts, the address and both
		// required pictures are present. A picture path that contains the global_null string
		// counts as missing. cloundBusinessCircle is read once the area checks pass, so call this
		// only after a fetch.
		if (!TextUtils.isEmpty(tv_organization_name.getText().toString())
				&& province != null && city != null && region != null
				&& !TextUtils.isEmpty(cloundBusinessCircle.address)
				&& !TextUtils.isEmpty(cloundBusinessCircle.picIdBack)
				&& !cloundBusinessCircle.picIdBack.contains(getResources()
						.getString(R.string.global_null))
				&& !TextUtils.isEmpty(cloundBusinessCircle.picMerLicence)
				&& !cloundBusinessCircle.picMerLicence
						.contains(getResources().getString(
								R.string.global_null))) {
			tv_sure.setEnabled(true);
		} else {
			tv_sure.setEnabled(false);
		}
	}

	@Override
	public void onXutilsError(int type, String result) {
		// Every request type shares this path: the progress dialog is closed and the raw error
		// text is shown.
		switch (type) {

		default:
			dismissProgressDialog();
			ToastUtil.showToast(MerchantInfoDetailActivity.this, result);
			break;
		}
	}

	@Override
	public void onXutilsSuccess(int type, String result) {
		ReturnMsg rtnMsg;
		switch (type) {
		case 0:// 获得商户信息
			rtnMsg = gson.fromJson(result, ReturnMsg.class);
			// The string "1" from is() marks success in every case; any other value shows the
			// server message instead.
			if ("1".equals(rtnMsg.is())) {
				// The data payload is written back to JSON and parsed again, so the untyped data
				// turns into a CloundBusinessCircle.
				cloundBusinessCircle = gson.fromJson(
						gson.toJson(rtnMsg.getData()),
						CloundBusinessCircle.class);
				if (cloundBusinessCircle != null) {
					setMerchants();
				}
			} else {
				ToastUtil.showToast(MerchantInfoDetailActivity.this,
						rtnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		case 1:// 提交审核
			rtnMsg = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg.is())) {
				ToastUtil.showToast(MerchantInfoDetailActivity.this,
						rtnMsg.getMsg());
				// The result code 113 is set before goHome runs, so the calling screen gets it
				// once this one closes.
				setResult(113);
				goHome(ibn_left);
			} else {
				ToastUtil.showToast(MerchantInfoDetailActivity.this,
						rtnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		case 3:// 修改商户地区
			rtnMsg = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg.is())) {
				ToastUtil.showToast(MerchantInfoDetailActivity.this,
						rtnMsg.getMsg());
				// The names are joined with no separator, and empty parts are skipped: province
				// "A", city "B" and an empty region give "AB".
				StringBuffer stringBuffer = new StringBuffer();
				if (!TextUtils.isEmpty(province.areaName)) {
					stringBuffer.append(province.areaName);
				}
				if (!TextUtils.isEmpty(city.areaName)) {
					stringBuffer.append(city.areaName);
				}
				if (!TextUtils.isEmpty(region.areaName)) {
					stringBuffer.append(region.areaName);
				}
				merchant_area.setText(stringBuffer.toString());
			} else {

				ToastUtil.showToast(MerchantInfoDetailActivity.this,
						rtnMsg.getMsg());
			}
			dismissProgressDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 装配商户信息
	 */
	public void setMerchants() {
		if (cloundBusinessCircle != null) {
			// The name is only overwritten when the new value is non-empty, while address, scope
			// and type below are set even when empty.
			if (!TextUtils.isEmpty(cloundBusinessCircle.mOrgName)) {
				tv_organization_name.setText(cloundBusinessCircle.mOrgName);
			}
			merchant_area.setText(cloundBusinessCircle.address);

			// Each picture is shown only when its path is non-empty and does not contain the
			// global_null string. For path p, the image loads from BASE_URL + "/" + p; otherwise
			// the view is set GONE.
			if (!TextUtils.isEmpty(cloundBusinessCircle.picIdBack)
					&& !cloundBusinessCircle.picIdBack
							.contains(getResources().getString(
									R.string.global_null))) {
				iv_pic1.setVisibility(View.VISIBLE);
				Xutils3.getImage(iv_pic1, imageOptions,
						IConstants.UrlAds.BASE_URL + "/"
								+ cloundBusinessCircle.picIdBack);
			} else {
				iv_pic1.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(cloundBusinessCircle.picMerLicence)
					&& !cloundBusinessCircle.picMerLicence
							.contains(getResources().getString(
									R.string.global_null))) {
				iv_pic2.setVisibility(View.VISIBLE);
				Xutils3.getImage(iv_pic2, imageOptions,
						IConstants.UrlAds.BASE_URL + "/"
								+ cloundBusinessCircle.picMerLicence);
			} else {
				iv_pic2.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(cloundBusinessCircle.picMerOther)
					&& !cloundBusinessCircle.picMerOther
							.contains(getResources().getString(
									R.string.global_null))) {
				iv_pic3.setVisibility(View.VISIBLE);
				Xutils3.getImage(iv_pic3, imageOptions,
						IConstants.UrlAds.BASE_URL + "/"
								+ cloundBusinessCircle.picMerOther);
			} else {
				iv_pic3.setVisibility(View.GONE);
			}

			tv_operate_item.setText(cloundBusinessCircle.businessScope);
			merchant_type.setText(cloundBusinessCircle.mType);

			// 判断用户商户状态 0=待审核，1=审核通过，2=审核未通过
			if (cloundBusinessCircle.auditStatus == 0
					|| cloundBusinessCircle.auditStatus == 1) {
				rl_organization_name.setEnabled(false);
				rl_merchant_area.setEnabled(false);
				rl_certificate.setEnabled(false);
				rl_merchant_type.setEnabled(false);
				rl_operate_item.setEnabled(false);

				next_v2.setVisibility(View.INVISIBLE);
				next_v7.setVisibility(View.INVISIBLE);
				next_v8.setVisibility(View.INVISIBLE);
				next_v4.setVisibility(View.INVISIBLE);
				next_v5.setVisibility(View.INVISIBLE);
			} else {
				rl_organization_name.setEnabled(true);
				rl_merchant_area.setEnabled(true);
				rl_certificate.setEnabled(true);
				rl_merchant_type.setEnabled(true);
				rl_operate_item.setEnabled(true);

				next_v2.setVisibility(View.VISIBLE);
				next_v7.setVisibility(View.VISIBLE);
				next_v8.setVisibility(View.VISIBLE);
				next_v4.setVisibility(View.VISIBLE);
				next_v5.setVisibility(View.VISIBLE);
			}

			// tv_error is made visible and then GONE, so for an approved merchant the later GONE
			// wins and only tv_sure shows the result.
			if (cloundBusinessCircle.auditStatus == 1) {// 已通过
				tv_error.setText("认证成功");
				tv_error.setVisibility(View.VISIBLE);
				tv_sure.setText("认证成功");
				tv_sure.setEnabled(false);
				tv_error.setVisibility(View.GONE);
				info_not.setVisibility(View.VISIBLE);
				info_has.setVisibility(View.GONE);
			} else {// 审核中或未通过
				// Computes the default state of tv_sure from the completeness of the eight fields.
				// The status checks below can override it: status 0 always disables it, while
				// status 2 keeps the enabled state from this check. For example, status 2 with an
				// empty businessScope shows "重新审核" but stays disabled.
				if (TextUtils.isEmpty(cloundBusinessCircle.mOrgName)
						|| TextUtils.isEmpty(cloundBusinessCircle.address)
						|| TextUtils.isEmpty(cloundBusinessCircle.picIdBack)
						|| cloundBusinessCircle.picIdBack
								.contains(getResources().getString(
										R.string.global_null))
						|| TextUtils.isEmpty(cloundBusinessCircle.picMerLicence)
						|| cloundBusinessCircle.picMerLicence
								.contains(getResources().getString(
										R.string.global_null))
						|| TextUtils.isEmpty(cloundBusinessCircle.businessScope)
						|| TextUtils.isEmpty(cloundBusinessCircle.mType)) {
					tv_sure.setText("提交审核");
					tv_sure.setEnabled(false);
				} else {
					tv_sure.setText("提交审核");
					tv_sure.setEnabled(true);
				}
				tv_error.setVisibility(View.GONE);
				// A status other than 0, 1 or 2 falls through both branches and keeps the "提交审核"
				// label and the state from the completeness check.
				if (cloundBusinessCircle.auditStatus == 0) {// 申核中
					tv_sure.setText("认证中");
					tv_sure.setEnabled(false);

				} else if (cloundBusinessCircle.auditStatus == 2) {// 未通过
					tv_error.setVisibility(View.VISIBLE);
					tv_error.setText("认证失败");
					tv_sure.setText("重新审核");
				}
				info_not.setVisibility(View.GONE);
				info_has.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 提交审核
	 */
	@Event(R.id.tv_sure)
	private void onSureClick(View view) {
		// Guards every later read of the merchant's fields.
		if (cloundBusinessCircle == null) {
			ToastUtil.showToast(this, "请填写资料！");
			return;
		}
		String organization = tv_organization_name.getText().toString();
		String area = merchant_area.getText().toString();
		// Only the first failing check shows its message, in the order name, address, type,
		// business scope, ID picture, licence picture.
		if (TextUtils.isEmpty(organization)) {
			ToastUtil.showToast(
					MerchantInfoDetailActivity.this,
					getResources().getString(R.string.my_organization_name_hint));
		} else if (TextUtils.isEmpty(area)
				|| TextUtils.isEmpty(cloundBusinessCircle.address)) {
			ToastUtil.showToast(MerchantInfoDetailActivity.this, getResources()
					.getString(R.string.my_merchants_address_hint));
		} else if (TextUtils.isEmpty(area)
				|| TextUtils.isEmpty(cloundBusinessCircle.mType)) {
			ToastUtil.showToast(MerchantInfoDetailActivity.this, "请选择商户类型");
		} else if (TextUtils.isEmpty(area)
				|| TextUtils.isEmpty(cloundBusinessCircle.businessScope)) {
			ToastUtil.showToast(MerchantInfoDetailActivity.this, getResources()
					.getString(R.string.my_merchants_business_hint));
		} else if (TextUtils.isEmpty(cloundBusinessCircle.picIdBack)
				|| cloundBusinessCircle.picIdBack.contains(getResources()
						.getString(R.string.global_null))) {
			ToastUtil.showToast(MerchantInfoDetailActivity.this, "请上传身份证证（带头像）！");
		} else if (TextUtils.isEmpty(cloundBusinessCircle.picMerLicence)
				|| cloundBusinessCircle.picMerLicence.contains(getResources()
						.getString(R.string.global_null))) {
			ToastUtil.showToast(MerchantInfoDetailActivity.this, "请上传营业执照！");
		} else {
			// The listener reads the cloundBusinessCircle field when the user confirms, so a popup
			// reused after a refetch submits the current merchant id.
			if (choicePop == null) {
				choicePop = new ChoicePopSure(MerchantInfoDetailActivity.this,
						"提示", "审核成功后资料不可修改，是否继续？", "确定", new IChoicePop() {

							@Override
							public void onItem(int type) {
								if (choicePop != null && choicePop.isShowing()) {
									choicePop.dismiss();
								}
								// Only type 1 sends the request; any other choice only closes the
								// popup.
								if (type == 1) {// 确定
									showProgressDialog(
											MerchantInfoDetailActivity.this,
											loadingStr, false);
									// Request type 1 sends the reply to the submit case of
									// onXutilsSuccess, which on success sets result 113 and leaves
									// the screen.
									RequestData
											.submitMerchant(
													1,
													cloundBusinessCircle.id,
													1,
													MerchantInfoDetailActivity.this);
								}
							}

						});
			}
			choicePop.setFocusable(false);
			// Centred over parent, which onCreate inflated.
			choicePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}

	}
}
