/*
 * Shows a paged list of one merchant's coupons and opens the purchase screen for the coupon the
 * user taps. getData reads the merchant number from the "id" extra on each call and asks for a row
 * range worked out from the current page. Replies come back under request code 0 only. The
 * isRefeshing and isLoadMoreing flags decide whether a reply replaces the adapter's list or
 * extends it.
 */
package org.garnoza.yunzhifu.activity.homepage;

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
import org.garnoza.yunzhifu.adapter.homepage.MyCouponsAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class HomePageCloudCouponListActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack,
        OnRefreshListener, OnLoadMoreListener, IAdapter {

    /**
     * Merchant number sent with the list request; getData sets it each time.
     */
    String mNum;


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
        tv_title.setText("商户优惠券");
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
                    // A failure status shows the server's message in the error view, with reload,
                    // and also as a toast.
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
        mNum = getIntent().getStringExtra("id");
        showProgressDialog(this, loadingStr, false);
        // Asks for an inclusive row range: with a page size of 10, page 0 asks for rows 0 to 9 and
        // page 1 for rows 10 to 19.
        RequestData.getMerchantCouponListWithmNum(0, mNum, mPageNum * mPageSize,
                (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void onItemClickListener(Object data) {
        MyCoupons myCoupons = (MyCoupons) data;
        if (myCoupons == null) { // the "不使用优惠券" bar: nothing to open
            return;
        }
        Intent intent = new Intent(this, HomeCouponsBuyActivity.class);
        // HomeCouponsBuyActivity reads this back as its "id" extra, the key for its detail and
        // order requests.
        intent.putExtra("id", myCoupons.id);
        startActivity(intent);
    }

    @Override
    public void onItemCheckClickListener(Object data, int tag) {

    }


}
