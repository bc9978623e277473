/*
 * Shows the user's used coupons as a paged list with pull-to-refresh and load-more, and opens a
 * coupon's detail screen on tap. getData() shows a progress dialog and asks RequestData for one
 * range of rows, with this fragment as the callback. onXutilsSuccess or onXutilsError then updates
 * the list and view state and closes the dialog. The base fragment supplies mPageNum, mPageSize,
 * mAdapter, gson and the isRefeshing and isLoadMoreing flags, and those flags decide whether a
 * reply replaces the list or extends it.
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

public class MyCouponsUsedFragment extends BaseRefeshLoardmoreFragment implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter,View.OnClickListener {
    public static final String TAG = MyCouponsUsedFragment.class.getSimpleName();

    @Override
    public void getData() {
        showProgressDialog(getActivity(), loadingStr,false);
        // The row range is inclusive at both ends: with a page size of 10, page 0 asks for rows 0
        // to 9 and page 1 for rows 10 to 19. The leading 0 matches the case 0 that both callbacks
        // handle.
        RequestData.getUserCouponUsedList(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Replaces the adapter with a coupon adapter in type 0 and gives it the recycler view.
        // Passing this fragment as the IAdapter routes item taps back to onItemClickListener.
        mAdapter = new MyCouponsAdapter(getActivity(), this,recyclerView);
        ((MyCouponsAdapter)mAdapter).setAdapterType(0);
        ((MyCouponsAdapter) mAdapter).setMyRecyclerView(recyclerView);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        super.onXutilsError(type, msg);
        // Only a type-0 failure switches to the error text with a reload option and stops the
        // swipe animation. The dialog is closed and the message is toasted for every type.
        switch (type) {
            case 0:
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(getActivity(), msg);
    }

    public void onXutilsSuccess(int type, String json) {
        super.onXutilsSuccess(type, json);
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
                // A status of "1" from is() counts as success. Any other status puts the server's
                // message in the error view and also shows it as a toast.
                if ("1".equals(rtnMsg.is())) {

                    // Turns the data field back into JSON so that Gson can rebuild it as a typed
                    // list of MyCoupons.
                    List<MyCoupons> myCouponses = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<MyCoupons>>() {
                    }.getType());

                    if (isRefeshing) {
                        // On refresh, a message of "0" means there are no rows: the empty text is
                        // shown and the reload button is hidden. Otherwise the whole list is
                        // replaced.
                        if ("0".equals(rtnMsg.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(myCouponses);
                        }
                    }

                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        // On load-more the list stays visible. A "0" message only toasts that
                        // there is nothing more to load; otherwise the rows are appended.
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(myCouponses);
                        }
                    }
                    // Advances after every status-"1" reply, whether or not rows came back, so the
                    // next getData() asks for the following range.
                    mPageNum++;
                } else {
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(getActivity(), rtnMsg.getMsg());
                }

                // Both status branches stop the swipe animation and close the dialog that
                // getData() opened.
                resetSwipe();
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onItemClickListener(Object object) {
        MyCoupons myCoupons = (MyCoupons) object;
        if (myCoupons == null) { // the "不使用优惠券" bar: nothing to open
            return;
        }
        Intent intent = new Intent(getActivity(), MyCouponsDetailActivity.class);
        // The coupon id is passed as an extra under ConstantsResult.MY_COUPONS_ID.
        intent.putExtra(ConstantsResult.MY_COUPONS_ID, myCoupons.id);
        startActivity(intent);
    }
}
