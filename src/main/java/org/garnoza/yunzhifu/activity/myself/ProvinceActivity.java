/*
 * Lists provinces from the server, hands the picked one on to CityActivity, then returns that
 * province and the city chosen there to its own caller. getData sends request 0, and
 * onXutilsSuccess fills or extends the adapter depending on whether a refresh or a load-more is
 * running. Caller flags in the start intent (my merchant, business circle, personal information)
 * go to the adapter and to the CityActivity intent, and they trigger a region broadcast that
 * carries the province. A business-circle caller that already has a city skips the list and goes
 * straight to CityActivity.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.adapter.myself.ProvinceAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.Province;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.RegionReceiver;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class ProvinceActivity extends BaseRefeshLoadmoreActivity implements
		IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter {
	/**
	 * Read from the start intent in onCreate; this flag and isFromPersonalinFormation are also
	 * handed to ProvinceAdapter.
	 */
	private boolean fromMyMerchant;
	/**
	 * The last chosen province, kept so onActivityResult can return it together with the city.
	 */
	private Province province;
	private boolean isFromPersonalinFormation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromMyMerchant = getIntent().getBooleanExtra(
				ConstantsResult.FROM_MY_MERCHANT, false);
		isFromPersonalinFormation = getIntent().getBooleanExtra(
				ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(R.string.global_province));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
		// When a business-circle caller already has a city, this skips the list and opens
		// CityActivity with the full selection. A PROVINCE extra is then required because
		// province.id is read. The province field is set here from the extra as well as in
		// onItemClickListener.
		if (getIntent().getBooleanExtra(
				ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, false)) {
			province = (Province) getIntent().getSerializableExtra(
					ConstantsResult.PROVINCE);
			Province city = (Province) getIntent().getSerializableExtra(
					ConstantsResult.CITY);
			Province region = (Province) getIntent().getSerializableExtra(
					ConstantsResult.REGION);
			if (city != null) {
				Intent intent = new Intent(ProvinceActivity.this,
						CityActivity.class);
				intent.putExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE,
						true);
				Bundle bundle = new Bundle();
				bundle.putSerializable(ConstantsResult.PROVINCE, province);
				bundle.putSerializable(ConstantsResult.CITY, city);
				bundle.putSerializable(ConstantsResult.REGION, region);
				intent.putExtras(bundle);
				intent.putExtra(ConstantsResult.PROVINCE_ID, province.id);
				startActivityForResult(intent, ConstantsResult.TO_CITY_SET);
			}
		}
	}

	@Override
	public void initAdapter() {
		super.initAdapter();
		mAdapter = new ProvinceAdapter(this, this, recyclerView);
		// The adapter setters are called only for flags that are true, so a false flag leaves the
		// adapter's own default.
		if (fromMyMerchant) {
			((ProvinceAdapter) mAdapter).setFromMyMerchant(fromMyMerchant);
		}
		if (isFromPersonalinFormation) {
			((ProvinceAdapter) mAdapter)
					.setFromPersonalinFormation(isFromPersonalinFormation);
		}
	}

	@Override
	public void onXutilsError(int what, String ex) {
		switch (what) {
		case 0:
			// A failure of request 0 shows the error view and stops the swipe spinner; every error
			// also closes the dialog and shows a toast.
			setVisibility(false, errorStr, true);
			resetSwipe();
			break;

		default:
			break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(this, ex);

	}

	@Override
	public void onXutilsSuccess(int what, String arg1) {

		switch (what) {
		case 0:
			ReturnMsg rtnMsg = gson.fromJson(arg1, ReturnMsg.class);
			// Status "1" is success; the payload is turned back into JSON so gson can read it as a
			// List<Province> through the TypeToken.
			if ("1".equals(rtnMsg.is())) {
				List<Province> provinces = gson.fromJson(
						gson.toJson(rtnMsg.getData()),
						new TypeToken<List<Province>>() {
						}.getType());

				if (isRefeshing) {
					// A message of "0" is treated as no rows. On refresh the empty view shows with
					// the reload button hidden, and on load-more a toast says there is no more.
					if ("0".equals(rtnMsg.getMsg())) {
						setVisibility(
								false,
								getResources().getString(
										R.string.global_no_data), false);
						reload_btn.setVisibility(View.GONE);
					} else {
						setVisibility(true, "", false);
						mAdapter.setList(provinces);
					}
				}

				// Checked apart from the refresh case, so the list is replaced or extended only
				// for whichever mode is set.
				if (isLoadMoreing) {
					setVisibility(true, "", false);
					if ("0".equals(rtnMsg.getMsg())) {
						ToastUtil
								.showToast(
										this,
										getResources().getString(
												R.string.global_no_data_more));
					} else {
						mAdapter.append(provinces);
					}
				}
				// The page counter goes up on every successful reply, including the empty ones.
				mPageNum++;
			} else {
				// A status other than success shows its message in the error view and as a toast.
				setVisibility(false, rtnMsg.getMsg(), true);
				ToastUtil.showToast(this, rtnMsg.getMsg());
			}
			// Swipe and dialog are reset for both outcomes of request 0.
			resetSwipe();
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void getData() {
		showProgressDialog(this, loadingStr, false);
		RequestData.getProvinceList(0, this);
	}

	@Override
	public void onItemClickListener(Object object) {

		province = (Province) object;
		Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(ConstantsResult.PROVINCE, province);
		intent.putExtras(bundle);
		intent.putExtra(ConstantsResult.PROVINCE_ID, province.id);
		// fromMyMerchant wins when several flags are set. Each branch tags the CityActivity intent
		// with the caller's flag and broadcasts "CodeConstants.MyMerchant.Area" with the province
		// bundle through RegionReceiver. With no flag set, CityActivity starts without a
		// broadcast.
		if (fromMyMerchant) {
			intent.putExtra(ConstantsResult.FROM_MY_MERCHANT, true);
			Intent mIntent = new Intent("CodeConstants.MyMerchant.Area");
			mIntent.putExtras(bundle);
			RegionReceiver.sendBroadCastAction(this, mIntent);
		} else if (getIntent().getBooleanExtra(
				ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, false)) {
			intent.putExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, true);
			Intent mIntent = new Intent("CodeConstants.MyMerchant.Area");
			mIntent.putExtras(bundle);
			RegionReceiver.sendBroadCastAction(this, mIntent);
		} else if (getIntent().getBooleanExtra(
				ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION, false)) {
			intent.putExtra(ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION,
					true);
			Intent mIntent = new Intent("CodeConstants.MyMerchant.Area");
			mIntent.putExtras(bundle);
			RegionReceiver.sendBroadCastAction(this, mIntent);
		}

		// Started for result, so the chosen city comes back to onActivityResult.
		startActivityForResult(intent, ConstantsResult.TO_CITY_SET);

	}

	@Override
	public void onItemCheckClickListener(Object object, int position) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstantsResult.TO_CITY_SET:
			switch (resultCode) {
			// Only a success result is handled, and only the city is read from data. That city and
			// the stored province are added to this activity's own start intent, which is returned
			// with TO_PROVINCE_SET_SUCCESS before the screen closes.
			case ConstantsResult.TO_CITYS_SET_SUCCESS:
				Bundle bundle = new Bundle();
				bundle.putSerializable(ConstantsResult.PROVINCE, province);
				Province city = (Province) data
						.getSerializableExtra(ConstantsResult.CITY);
				bundle.putSerializable(ConstantsResult.CITY, city);
				getIntent().putExtras(bundle);
				setResult(ConstantsResult.TO_PROVINCE_SET_SUCCESS, getIntent());
				goHome(ibn_left);
				break;
			}
			break;

		default:
			break;
		}
	}

}
