/*
 * Shows the districts of a city picked on earlier screens and reports the choice by broadcast.
 * getData reads the caller's flags and the province and city from the launching Intent, then
 * requests the district list for the city's id under request code 0. onXutilsSuccess parses the
 * reply into Province rows for ProvinceAdapter. A tapped row, or the back button with a null
 * region, is broadcast under action "CodeConstants.MyMerchant.Area" together with the stored
 * province and city. Either path then closes CityActivity and ProvinceActivity and calls goHome.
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
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.Event;

public class RegionActivity  extends BaseRefeshLoadmoreActivity implements IXutilsBack,OnRefreshListener,OnLoadMoreListener,IAdapter {
    private boolean fromMyMerchant;
    private boolean isFromPersonalinFormation;
    private Province province;
    private Province city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        tv_title.setText(getResources().getString(R.string.global_region));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // The confirm text on the right is shown only when the caller set the business-circle
        // flag.
        if (getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, false)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(getResources().getString(R.string.global_sure));
        }

        if (getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, false)) {
            // getData reads the same two extras again without any flag check, so province and city
            // end up holding the Intent's values either way.
            province = (Province) getIntent().getSerializableExtra(ConstantsResult.PROVINCE);
            city = (Province) getIntent().getSerializableExtra(ConstantsResult.CITY);
        }
    }

    @Event(value = R.id.ibn_left)
    private void onReturnClick(View view) {
        // Going back still broadcasts, but with REGION set to null, so the receiver gets the
        // province and city without a district.
        Intent mIntent = new Intent("CodeConstants.MyMerchant.Area");
        Bundle bundle = new Bundle();
        bundle.putSerializable(ConstantsResult.PROVINCE, province);
        bundle.putSerializable(ConstantsResult.CITY, city);
        bundle.putSerializable(ConstantsResult.REGION, null);
        mIntent.putExtras(bundle);
        RegionReceiver.sendBroadCastAction(this, mIntent);
        ActiivtyUtils.finishActivity(ProvinceActivity.class);
        ActiivtyUtils.finishActivity(CityActivity.class);
        goHome(view);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // The province adapter is reused for district rows; setIsRegion(true) switches it into its
        // district mode.
        mAdapter = new ProvinceAdapter(this, this, recyclerView);
        ((ProvinceAdapter) mAdapter).setIsRegion(true);
    }

    @Override
    public void onXutilsError(final int requestCode, String msg) {
        // Only request code 0, the district list, updates the empty view and stops the swipe
        // indicator. The toast and the dialog dismissal run for every code.
        switch (requestCode) {
            case 0:
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onXutilsSuccess(int requestCode, String result) {

        switch (requestCode) {
            case 0:
                ReturnMsg returnMsg = gson.fromJson(result, ReturnMsg.class);
                // A reply counts as successful only when is() returns "1". The data is turned back
                // into JSON and parsed with a TypeToken so each item becomes a Province object.
                if ("1".equals(returnMsg.is())) {
                    List<Province> provinces = gson.fromJson(gson.toJson(returnMsg.getData()), new TypeToken<List<Province>>() {
                    }.getType());


                    if (isRefeshing) {
                        // On refresh, a message of "0" means no districts: the no-data text is
                        // shown and the reload button is hidden. Otherwise the list is replaced.
                        if ("0".equals(returnMsg.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(provinces);
                        }
                    }
                    // On load-more, a message of "0" only shows a toast and the current rows stay.
                    // Otherwise the new rows are appended.
                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        if ("0".equals(returnMsg.getMsg())) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(provinces);
                        }
                    }
                    // The page counter advances after every successful reply, including one that
                    // returns no rows.
                    mPageNum++;
                } else {
                    // On failure the server's message is shown both in the empty view and as a
                    // toast.
                    setVisibility(false, returnMsg.getMsg(), true);
                    ToastUtil.showToast(this, returnMsg.getMsg());
                }
                // These run after both branches, so the refresh indicator and the progress dialog
                // are cleared whatever the server answered.
                resetSwipe();
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void getData() {
        fromMyMerchant = getIntent().getBooleanExtra(ConstantsResult.FROM_MY_MERCHANT, false);
        isFromPersonalinFormation = getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION, false);
        province = (Province) getIntent().getSerializableExtra(ConstantsResult.PROVINCE);
        city = (Province) getIntent().getSerializableExtra(ConstantsResult.CITY);
        showProgressDialog(this, loadingStr, false);
        // The request is keyed by city.id, so the launching Intent must carry a CITY extra.
        RequestData.getRegionList(0, city.id, this);
    }


    @Override
    public void onItemClickListener(Object object) {
        // Both branches send the same broadcast. The my-merchant flag is checked first, and when
        // neither flag is set a tap does nothing.
        if (fromMyMerchant) {
            Intent mIntent = new Intent("CodeConstants.MyMerchant.Area");
            Bundle bundle = new Bundle();
            bundle.putSerializable(ConstantsResult.PROVINCE, province);
            bundle.putSerializable(ConstantsResult.CITY, city);
            bundle.putSerializable(ConstantsResult.REGION, (Province) object);
            mIntent.putExtras(bundle);
            RegionReceiver.sendBroadCastAction(this, mIntent);
            goHome(ibn_left);
            ActiivtyUtils.finishActivity(CityActivity.class);
            ActiivtyUtils.finishActivity(ProvinceActivity.class);
        }else if(getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, false)) {
            Intent mIntent = new Intent("CodeConstants.MyMerchant.Area");
            Bundle bundle = new Bundle();
            bundle.putSerializable(ConstantsResult.PROVINCE, province);
            bundle.putSerializable(ConstantsResult.CITY, city);
            bundle.putSerializable(ConstantsResult.REGION,(Province) object);
            mIntent.putExtras(bundle);
            RegionReceiver.sendBroadCastAction(this, mIntent);
            goHome(ibn_left);
            ActiivtyUtils.finishActivity(CityActivity.class);
            ActiivtyUtils.finishActivity(ProvinceActivity.class);
        }

    }

    @Override
    public void onItemCheckClickListener(Object object, int position) {

    }
}
