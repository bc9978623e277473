/*
 * Lists the user's unused coupons page by page on top of BaseRefeshLoardmoreFragment. getData asks
 * for the index range of page mPageNum. The base class flags isRefeshing and isLoadMoreing decide
 * whether the reply replaces the adapter list or is appended to it. mPageNum then advances. A tap
 * on a coupon opens its detail screen with the coupon id.
 */
package org.garnoza.yunzhifu.fragment.myself;

import android.content.Intent;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.myself.MyCouponsDetailActivity;
import org.garnoza.yunzhifu.adapter.homepage.MyCouponsAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.fragment.global.BaseRefeshLoardmoreFragment;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

/**
 * 功能描述：我的优惠券的－未使用
 */
public class MyCouponsUnusedFragment extends BaseRefeshLoardmoreFragment implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter, View.OnClickListener {
    //Static Field
    public static final String TAG = MyCouponsUnusedFragment.class.getSimpleName();

    /**
     * 获取数据
     */
    @Override
    public void getData() {
        showProgressDialog(getActivity(), loadingStr, false);
        //请求接口
        RequestData.getUserCouponUnusedList(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    /**
     * 构建 adapter
     */
    @Override
    public void initAdapter() {
        super.initAdapter();
        // Adapter type 0 configures MyCouponsAdapter for this unused list, and it is given the
        // same recyclerView it scrolls in.
        mAdapter = new MyCouponsAdapter(getActivity(), this, recyclerView);
        ((MyCouponsAdapter) mAdapter).setAdapterType(0);
        ((MyCouponsAdapter) mAdapter).setMyRecyclerView(recyclerView);
    }

    /***
     * 短连接失败数据处理器
     *
     * @param type
     * @param result
     */
    @Override
    public void onXutilsError(int type, String result) {
        super.onXutilsError(type, result);
        switch (type) {
            //刷新或加载失败，请重试
            case 0: //分页查询优惠券（优惠券列表）
                // A failed page request shows the error text with the retry button (third argument
                // true) and stops the swipe animation.
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(getActivity(), result);
    }

    /**
     * 短连接成功数据处理器
     *
     * @param type
     * @param result
     */
    @Override
    public void onXutilsSuccess(int type, String result) {
        super.onXutilsSuccess(type, result);
        ReturnMsg rtnMsg = null;
        switch (type) {
            case 0: //分页查询优惠券（优惠券列表）
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {

                    // The data field is re-serialised and parsed with a TypeToken, so each element
                    // becomes a MyCoupons rather than a generic map. The cast is unchecked.
                    List<MyCoupons> newData = (List<MyCoupons>) gson.fromJson(gson.toJson(rtnMsg.getData()),
                            new TypeToken<List<MyCoupons>>() {
                            }.getType());
                    if (isRefeshing) {

                        // The code treats a message of "0" as an empty page. During a refresh it
                        // shows the no-data text and hides the reload button. During a load-more
                        // it toasts that there is no more data and keeps the list.
                        if ("0".equals(rtnMsg.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(newData);
                        }
                    }
                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(newData);
                        }
                    }

                    // The page number advances after every successful reply, even one with no
                    // data.
                    mPageNum++;
                } else {
                    // A server-side refusal shows its message both in the empty view, with retry,
                    // and as a toast.
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(getActivity(), rtnMsg.getMsg());
                }
                resetSwipe();
                dismissProgressDialog();
                break;
        }
    }

    /**
     * 返回选中对象并进行处理
     *
     * @param object
     */
    @Override
    public void onItemClickListener(Object object) {
        MyCoupons coupon = (MyCoupons) object;
        if (coupon == null) { // the "不使用优惠券" bar: nothing to open
            return;
        }
        Intent intent = new Intent(getActivity(), MyCouponsDetailActivity.class);
        // Passes the coupon id under MY_COUPONS_ID so the detail screen can identify the coupon.
        intent.putExtra(ConstantsResult.MY_COUPONS_ID, coupon.id);
        startActivity(intent);
    }


}
