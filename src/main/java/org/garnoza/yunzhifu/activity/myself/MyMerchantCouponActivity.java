/*
 * Lists the merchant's coupons in a swipe-to-refresh, load-more RecyclerView built on
 * BaseRefeshLoadmoreActivity, fetching them page by page by index range. getData sends the page
 * request with tag 0. onXutilsSuccess then replaces the list on refresh or appends to it on
 * load-more, and advances mPageNum. The add button opens MyMerchantCouponsAddActivity, whose
 * success result triggers load(). A delete on an item sends tag 11 and, on success, updates that
 * adapter row and reloads; tapping an item opens its detail by id.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.adapter.myself.MerchantCouponAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_bank_card)
public class MyMerchantCouponActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter {
    @ViewInject(R.id.swipe_target)
    public MyRecyclerView recyclerView;
    /**
     * positionDelete and viewHolderDelete hold the row of the latest delete request until the tag
     * 11 reply, which passes them to updaterDeleteData.
     */
    private int positionDelete;
    RecyclerView.ViewHolder viewHolderDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.global_activity_my_bank_card, null);
    }

    @Override
    public void initSwipetoload() {
        // initAdapter must run first so mAdapter exists before the casts and setAdapter below.
        initAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((MerchantCouponAdapter) mAdapter).setMode(Attributes.Mode.Single);
        ((MerchantCouponAdapter) mAdapter).setMyRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);
        // When the recycler reports that swiping has closed, every open item is closed. Single
        // mode already limits open rows to one at a time.
        recyclerView.setSwipingListener(new MyRecyclerView.SwipingListener()
        {
            @Override
            public void onClose()
            {
                if (mAdapter != null)
                    mAdapter.closeAllItems();
            }
        });
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Reaching the bottom starts load-more: once scrolling stops and the list cannot scroll
        // further down (direction 1), swipeToLoadLayout is put into its loading-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1))
                    swipeToLoadLayout.setLoadingMore(true);
            }
        });
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("我的优惠券");
        ibn_left
                .setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(
                R.drawable.global_return_btn_bg_selector));
        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(
                R.drawable.global_add_btn_bg_selector));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new MerchantCouponAdapter(this,this,recyclerView);

    }

    @Event(R.id.ibn_right)
    private void onAddClick(View view) {
        Intent intent = new Intent(this, MyMerchantCouponsAddActivity.class);
        startActivityForResult(intent, ConstantsResult.MERCHANT_COUPON_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add screen returns MERCHANT_COUPON_ADD_SUCCESS for this request
        // code. Backing out leaves the list as it is.
        if (requestCode == ConstantsResult.MERCHANT_COUPON_ADD && resultCode == ConstantsResult.MERCHANT_COUPON_ADD_SUCCESS) {
            load();
        }
    }

    @Override
    public void onXutilsError(int type, String str) {
        switch (type) {
            case 0:
                // A failed page request (tag 0) shows the error state with reload and resets the
                // swipe indicators. Errors of other tags only dismiss the dialog and toast.
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, str);
    }

    @Override
    public void onXutilsSuccess(int type, String str) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // The payload is round-tripped through JSON and parsed with a TypeToken to get
                    // a typed List<MyCoupons>.
                    List<MyCoupons> merchantCouponModels = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<MyCoupons>>() {
                    }.getType());
                    if (isRefeshing) {
                        // Message "0" marks an empty page. On refresh it shows the no-data view
                        // with the reload button hidden; on load-more it toasts that there is no
                        // more data.
                        if ("0".equals(rtnMsg.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(merchantCouponModels);
                        }
                    }
                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(merchantCouponModels);
                        }
                    }
                    // mPageNum advances after every successful reply, even an empty one, so the
                    // next getData asks for the following range.
                    mPageNum++;
                } else {
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                // resetSwipe and the dismiss run for both success and failure, so the refresh or
                // load-more spinner and the dialog are stopped either way.
                resetSwipe();
                dismissProgressDialog();
                break;
            case 11:
                ReturnMsg rtnMsg1 = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg1.is())) {
                    ToastUtil.showToast(this, rtnMsg1.getMsg());
                    ((MerchantCouponAdapter) mAdapter).updaterDeleteData(positionDelete, (MerchantCouponAdapter.MyViewHolder) viewHolderDelete);
                    load();
                } else {
                    ToastUtil.showToast(this, rtnMsg1.getMsg());
                }
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Requests the inclusive index range of page mPageNum. With mPageSize 10, page 0 asks for
        // 0 to 9 and page 2 for 20 to 29.
        RequestData.listMerchantCoupon(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void onItemClickListener(Object object) {
        MyCoupons merchantCouponModel = (MyCoupons) object;
        Intent intent = new Intent(this, MyCouponsDetailActivity.class);
        // Only the coupon id is passed to the detail screen.
        intent.putExtra(ConstantsResult.MY_COUPONS_ID, merchantCouponModel.id);
        startActivity(intent);
    }

    @Override
    public void onItemCheckClickListener(Object object, int pos) {

    }

    @Override
    public void onItemDeleteClickListener(Object object, int position, RecyclerView.ViewHolder viewHolder) {
        this.positionDelete = position;
        this.viewHolderDelete = viewHolder;
        final MyCoupons merchantCouponModel = (MyCoupons) object;
        showProgressDialog(this, loadingStr, false);
        // Tag 11 routes the reply to the delete branch of onXutilsSuccess. The dialog stays up
        // until that reply or an error arrives.
        RequestData.deleteMerchantCoupon(11, merchantCouponModel.id, this);
    }
}
