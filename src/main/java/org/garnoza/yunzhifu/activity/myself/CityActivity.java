/*
 * Lists the cities of the province passed in the PROVINCE extra and lets the user pick one.
 * getData reads the caller flags and province from the intent, then requests the city list with
 * request code 0; the reply comes back to onXutilsSuccess or onXutilsError under that same code.
 * Those fields must be set before onItemClickListener runs, because the click handler sends the
 * chosen city onward according to the caller. It may open RegionActivity, send a broadcast through
 * RegionReceiver, or hand the city back as an activity result. In business-circle mode, initValue
 * can skip straight to RegionActivity when a region was already chosen.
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

/**
 * 切换城市
 */
public class CityActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack, OnRefreshListener, OnLoadMoreListener,
        IAdapter {
    /**
     * Copied from the FROM_MY_MERCHANT extra in getData. When true it selects the first branch of
     * onItemClickListener.
     */
    private boolean fromMyMerchant;
    /**
     * Copied from the FROM_CLOUND_PERSONAL_INFORMATION extra in getData.
     */
    private boolean isFromPersonalinFormation;
    /**
     * Parent province from the PROVINCE extra. Its id filters the city request, and it is
     * forwarded with every selection and by onReturnClick.
     */
    private Province province;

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
        tv_title.setText(getResources().getString(R.string.global_city));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // The right-hand confirm text appears only in business-circle mode.
        if (getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, false)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(getResources().getString(R.string.global_sure));
        }
        // 已选过区域时直接进入区域选择页
        if (getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, false)) {
            Province province = (Province) getIntent().getSerializableExtra(ConstantsResult.PROVINCE);
            Province city = (Province) getIntent().getSerializableExtra(ConstantsResult.CITY);
            Province region = (Province) getIntent().getSerializableExtra(ConstantsResult.REGION);
            // Only a previously chosen region triggers the jump. The city and province are
            // forwarded exactly as received, even if either is null.
            if (region != null) {
                Intent intent = new Intent(this, RegionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ConstantsResult.CITY, city);
                bundle.putSerializable(ConstantsResult.PROVINCE, province);
                bundle.putSerializable(ConstantsResult.REGION, region);
                intent.putExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Event(R.id.tv_return)
    private void onReturnClick(View view) {
        // Broadcasts only the province, with city and region explicitly cleared to null. It then
        // closes ProvinceActivity and calls goHome.
        Intent mIntent = new Intent("CodeConstants.MyMerchant.Area");
        Bundle bundle = new Bundle();
        bundle.putSerializable(ConstantsResult.PROVINCE, province);
        bundle.putSerializable(ConstantsResult.CITY, null);
        bundle.putSerializable(ConstantsResult.REGION, null);
        mIntent.putExtras(bundle);
        RegionReceiver.sendBroadCastAction(this, mIntent);
        ActiivtyUtils.finishActivity(ProvinceActivity.class);
        goHome(view);
    }

    /*
     * 给adapter 适配器初值
     */
    @Override
    public void initAdapter() {
        super.initAdapter();
        // The adapter flags mirror the same intent extras that getData and onItemClickListener
        // read, so the list and the click handling agree on the caller.
        mAdapter = new ProvinceAdapter(this, this, recyclerView);
        ((ProvinceAdapter) mAdapter).setIsCity(true);
        if (getIntent().getBooleanExtra(ConstantsResult.FROM_MY_MERCHANT, false)) {
            ((ProvinceAdapter) mAdapter).setFromMyMerchant(true);
        }
        if (getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, false)) {
            ((ProvinceAdapter) mAdapter).setFromCloundBusinessCircle(true);
        }
        if (getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION, false)) {
            ((ProvinceAdapter) mAdapter).setFromPersonalinFormation(true);
        }
    }

    @Override
    public void onXutilsError(final int pos, final String errorMsg) {
        // Code 0 is the city-list request from getData. It shows errorStr with the reload control
        // and stops the swipe indicators, while the dialog and toast apply to any code.
        switch (pos) {

            case 0: {
                setVisibility(false, errorStr, true);
                resetSwipe();
            }
                break;
        }

        dismissProgressDialog();
        ToastUtil.showToast(this, errorMsg);
    }

    @Override
    public void onXutilsSuccess(final int pos, final String returnStr) {
        switch (pos) {
            case 0: {
                ReturnMsg rtnMsg = gson.fromJson(returnStr, ReturnMsg.class);
                // "1" from is() marks success. The data is written back to JSON and parsed again
                // so that it becomes a typed List of Province.
                if ("1".equals(rtnMsg.is())) {
                    List<Province> provinces = (List) gson.fromJson(gson.toJson(rtnMsg.getData()),
                            new TypeToken<List<Province>>() {
                            }.getType());
                    if (isRefeshing) {
                        // On refresh, a msg of "0" is treated as an empty result: it shows the
                        // no-data text and hides reload. Any other msg replaces the whole list.
                        if ("0".equals(rtnMsg.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(provinces);
                        }

                    }
                    // On load-more, a msg of "0" only shows a toast; otherwise the new cities are
                    // appended after the existing ones.
                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(provinces);
                        }
                    }

                    // The page counter advances after every successful reply, including empty
                    // ones.
                    mPageNum++;
                } else {
                    // On a non-"1" status, the server message is shown in the empty view with
                    // reload enabled, and also as a toast.
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }

                // The swipe reset and dialog dismissal run on both the success and failure paths.
                resetSwipe();
                dismissProgressDialog();

            }
                break;
        }
    }

    /*
     * 在这里设值 并拉数据刷新ui
     */
    @Override
    public void getData() {
        // The PROVINCE extra must be present, because a null province throws when province.id is
        // read below.
        fromMyMerchant = getIntent().getBooleanExtra(ConstantsResult.FROM_MY_MERCHANT, false);
        isFromPersonalinFormation = getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION, false);
        province = (Province) getIntent().getSerializableExtra(ConstantsResult.PROVINCE);
        showProgressDialog(this, loadingStr, false);
        // Request code 0 is the case that both callbacks handle.
        RequestData.getCityList(0, province.id, this);
    }

    /*
     * 点击事件回调
     */
    @Override
    public void onItemClickListener(Object object) {
        // The branches are tested in order, so FROM_MY_MERCHANT wins if the caller set several
        // flags. That branch opens RegionActivity with the city and province, without a broadcast.
        if (fromMyMerchant) {
            Intent intent = new Intent(this, RegionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ConstantsResult.CITY, (Province) object);
            if (fromMyMerchant) {
                bundle.putSerializable(ConstantsResult.PROVINCE, province);
                intent.putExtra(ConstantsResult.FROM_MY_MERCHANT, true);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, false)) {
            // Business circle: it broadcasts the city and province with the flag, then opens
            // RegionActivity with a fresh bundle holding the same values. This page stays open.
            Intent mIntent = new Intent("CodeConstants.MyMerchant.Area");
            Bundle bundle = new Bundle();
            bundle.putSerializable(ConstantsResult.CITY, (Province) object);
            bundle.putSerializable(ConstantsResult.PROVINCE, province);
            mIntent.putExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, true);
            mIntent.putExtras(bundle);
            RegionReceiver.sendBroadCastAction(this, mIntent);
            Intent intent = new Intent(this, RegionActivity.class);
            bundle = new Bundle();
            bundle.putSerializable(ConstantsResult.CITY, (Province) object);
            bundle.putSerializable(ConstantsResult.PROVINCE, province);
            intent.putExtra(ConstantsResult.FROM_CLOUND_BUSINESS_CIRCLE, true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (getIntent().getBooleanExtra(ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION, false)) {
            // Personal information works like business circle, but after opening RegionActivity it
            // also calls goHome and finishes every CityActivity.
            Intent mIntent = new Intent("CodeConstants.MyMerchant.Area");
            Bundle bundle = new Bundle();
            bundle.putSerializable(ConstantsResult.CITY, (Province) object);
            bundle.putSerializable(ConstantsResult.PROVINCE, province);
            mIntent.putExtra(ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION, true);
            mIntent.putExtras(bundle);
            RegionReceiver.sendBroadCastAction(this, mIntent);
            Intent intent = new Intent(this, RegionActivity.class);
            bundle = new Bundle();
            bundle.putSerializable(ConstantsResult.CITY, (Province) object);
            bundle.putSerializable(ConstantsResult.PROVINCE, province);
            intent.putExtra(ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION, true);
            intent.putExtras(bundle);
            startActivity(intent);
            goHome(ibn_left);
            ActiivtyUtils.finishActivity(CityActivity.class);

        }else{
            // No caller flag: the city is added to the incoming intent and returned as
            // TO_CITYS_SET_SUCCESS, so the caller receives its original extras plus CITY.
            Bundle bundle = new Bundle();
            bundle.putSerializable(ConstantsResult.CITY, (Province) object);
            getIntent().putExtras(bundle);
            setResult(ConstantsResult.TO_CITYS_SET_SUCCESS, getIntent());
            goHome(ibn_left);
        }
    }

    /*
     * 勾选事件
     */
    @Override
    public void onItemCheckClickListener(Object object, int pos) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
