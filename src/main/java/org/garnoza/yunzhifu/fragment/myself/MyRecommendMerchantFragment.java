/*
 * Lists the merchants the user has recommended as a paged RecyclerView list with refresh and
 * load-more, and opens the linked account's profile on tap. getData() shows a progress dialog and
 * asks getReferrerMerchantList for one inclusive row range, with this fragment as the callback.
 * Replies for type 0 are parsed into MyRecommend rows. The base fragment's isRefeshing and
 * isLoadMoreing flags decide whether those rows replace the list or extend it; mPageNum then
 * advances and the dialog closes. TAG takes its value from HomeBillBalanceFragment's simple name.
 */
package org.garnoza.yunzhifu.fragment.myself;

import android.content.Intent;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.adapter.homepage.MyRecommendAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyRecommend;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.fragment.global.BaseRefeshLoardmoreFragment;
import org.garnoza.yunzhifu.fragment.homepage.HomeBillBalanceFragment;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class MyRecommendMerchantFragment extends BaseRefeshLoardmoreFragment implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter, View.OnClickListener {
    public static final String TAG = HomeBillBalanceFragment.class.getSimpleName();
    @Override
    public void getData() {
        showProgressDialog(getActivity(), loadingStr,false);
        // With a page size of 10, page 0 requests rows 0 to 9 and page 3 requests rows 30 to 39,
        // both ends inclusive.
        RequestData.getReferrerMerchantList(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Uses the same adapter class as the member list but with type 1. Passing this fragment as
        // the IAdapter sends taps to the item listeners below.
        mAdapter = new MyRecommendAdapter(getActivity(), this, recyclerView);
        ((MyRecommendAdapter) mAdapter).setAdapterType(1);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        super.onXutilsError(type, msg);
        // A type-0 failure shows the error text with reload and resets the swipe. Every failure
        // closes the dialog and toasts the message.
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
                // Only a status of "1" from is() is treated as success.
                if ("1".equals(rtnMsg.is())) {

                    // The data field is written back to JSON so that Gson can parse it into the
                    // typed merchant list.
                    List<MyRecommend> myRecommends = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<MyRecommend>>() {
                    }.getType());

                    if (isRefeshing) {
                        // On refresh a "0" message means an empty result: the no-data text is
                        // shown and the reload button is hidden.
                        if ("0".equals(rtnMsg.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(myRecommends);
                        }
                    }

                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        // On load-more a "0" message keeps the list and toasts that there is
                        // nothing further.
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(myRecommends);
                        }
                    }
                    // Advances after every successful reply, whether rows arrived or not, so the
                    // next request starts where this range ended.
                    mPageNum++;
                } else {
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(getActivity(), rtnMsg.getMsg());
                }

                resetSwipe();
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onItemClickListener(Object object) {
        MyRecommend entity = (MyRecommend) object;
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        // Opens UserInfoActivity with the merchant's loginName under ConstantsResult.ACCOUNT.
        intent.putExtra(ConstantsResult.ACCOUNT, entity.loginName);
        startActivity(intent);
    }

    /**
     * Left empty, so check clicks do nothing in this list.
     */
    @Override
    public void onItemCheckClickListener(Object object, int position) {

    }

}
