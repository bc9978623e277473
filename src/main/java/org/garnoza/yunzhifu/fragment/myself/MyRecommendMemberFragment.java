/*
 * Lists the members the user has recommended as a paged list with refresh and load-more, and opens
 * a member's profile on tap. getData() shows a progress dialog and requests one inclusive row
 * range from RequestData.getReferrerMemberList, with this fragment as the callback. The callbacks
 * parse the reply, replace or append rows depending on the base fragment's isRefeshing and
 * isLoadMoreing flags, advance mPageNum and close the dialog. mAdapter, gson and the paging fields
 * all come from the base fragment.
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
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

/**
 * 描述：我推荐的会员
 */

public class MyRecommendMemberFragment extends BaseRefeshLoardmoreFragment implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter,View.OnClickListener {
    public static final String TAG = MyRecommendMemberFragment.class.getSimpleName();

    @Override
    public void getData() {
        showProgressDialog(getActivity(), loadingStr,false);
        // For page n the range runs from n*size to (n+1)*size-1. With a size of 10, page 2 asks
        // for rows 20 to 29. The first argument 0 is the type the callbacks switch on.
        RequestData.getReferrerMemberList(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Adapter type 0 is the member layout; the merchant fragment builds the same adapter with
        // type 1.
        mAdapter = new MyRecommendAdapter(getActivity(), this,recyclerView);
        ((MyRecommendAdapter)mAdapter).setAdapterType(0);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        super.onXutilsError(type, msg);
        // Only type 0 shows the error state with a reload option and resets the swipe. The dialog
        // dismissal and the toast run for any type.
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
                // Success needs is() to equal "1". Otherwise the server message becomes both the
                // error text and a toast.
                if ("1".equals(rtnMsg.is())) {

                    // Re-serialising the data field lets Gson map it onto a List<MyRecommend>
                    // through the TypeToken.
                    List<MyRecommend> myRecommends = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<MyRecommend>>() {
                    }.getType());

                    if (isRefeshing) {
                        // A "0" message on refresh means an empty result, so the no-data text
                        // shows without a reload button.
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
                        // During load-more a "0" message only tells the user that no more rows
                        // exist, and the rows already shown are kept.
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(myRecommends);
                        }
                    }
                    // Incremented for every successful reply, including an empty one.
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
        MyRecommend myRecommend = (MyRecommend) object;
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        // UserInfoActivity receives the member's loginName under ConstantsResult.ACCOUNT.
        intent.putExtra(ConstantsResult.ACCOUNT, myRecommend.loginName);
        startActivity(intent);
    }
}
