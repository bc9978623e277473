/*
 * Lists one merchant's coupons that can be used for a given order amount, page by page, and
 * returns the coupon the user taps to the caller. getData reads the merchant login name from the
 * "id" extra and the amount from PROCEEDS_MONEY, then asks for a row range worked out from the
 * current page. Replies under request code 0 replace the list on refresh or extend it on
 * load-more. A tap puts the coupon into the launching intent and returns it as the result with
 * TO_MY_COUPONS_SUCCESS.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.adapter.homepage.MyCouponsAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

/**
 * @Description:可用优惠券列表，点击后返回所选优惠券
 */
public class HomePageCloudCouponWithmNumListActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack,
        OnRefreshListener, OnLoadMoreListener, IAdapter {

    /**
     * Merchant login name from the "id" extra, sent with the order amount so that only coupons
     * usable for that amount come back.
     */
    String loginName;

    /**
     * Order amount from the PROCEEDS_MONEY extra, passed on unchanged as a string.
     */
    String money;   //订单金额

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
        tv_title.setText("优惠券");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new MyCouponsAdapter(this, this, recyclerView);
        ((MyCouponsAdapter) mAdapter).setAdapterType(0);
        ((MyCouponsAdapter) mAdapter).setMyRecyclerView(recyclerView);
    }


    @Override
    public void onXutilsError(int requestCode, String error) {
        switch (requestCode) {
            case 0:
                // A failed list request shows the error view with its reload button and stops the
                // swipe animation.
                setVisibility(false, errorStr, true);
                resetSwipe();

                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, error);
    }


    @Override
    public void onXutilsSuccess(int requestCode, String result) {
        switch (requestCode) {
            case 0:
                ReturnMsg rtnMsg0 = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg0.is())) {
                    List<MyCoupons> myCouponses = gson.fromJson(gson.toJson(rtnMsg0.getData()),
                            new TypeToken<List<MyCoupons>>() {
                            }.getType());
                    if (isRefeshing) {
                        // A msg of "0" on a success reply means there are no rows. On refresh it
                        // shows the empty view with reload hidden; on load-more it only shows a
                        // toast and keeps the list.
                        if ("0".equals(rtnMsg0.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(myCouponses);
                        }
                    }
                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        if ("0".equals(rtnMsg0.getMsg())) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(myCouponses);
                        }
                    }
                    // The page counter goes up after every success reply, including replies with
                    // no rows.
                    mPageNum++;
                } else {
                    setVisibility(false, rtnMsg0.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg0.getMsg());
                }
                resetSwipe();
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void getData() {
        // Both extras are read again on each call, so refresh and load-more always send the values
        // the screen was opened with.
        loginName = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra(ConstantsResult.PROCEEDS_MONEY);
        showProgressDialog(this, loadingStr, false);
        // Asks for an inclusive row range: with a page size of 10, page 0 asks for rows 0 to 9 and
        // page 1 for rows 10 to 19.
        RequestData.listMerchantCouponAvailable(0, loginName, money, mPageNum * mPageSize,
                (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void onItemClickListener(Object data) {
        MyCoupons myCoupons = (MyCoupons) data;
        // A null item is stored as it is, so the caller then receives a null coupon under
        // MY_COUPONS.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(ConstantsResult.MY_COUPONS, myCoupons);
        // The launching intent is reused as the result, so its id and amount extras go back to the
        // caller along with the coupon.
        getIntent().putExtras(mBundle);
        setResult(ConstantsResult.TO_MY_COUPONS_SUCCESS, getIntent());
        goHome(ibn_left);
    }

    @Override
    public void onItemCheckClickListener(Object data, int tag) {

    }


}
