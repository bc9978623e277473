/*
 * Shows the user's recommended members through the ListView-based refresh/load-more base fragment,
 * and opens a member's profile on tap. getData() requests one inclusive row range from
 * getReferrerMemberList. The success callback replaces the rows on refresh and appends them on
 * load-more, then advances mPageNum. Unlike the RecyclerView variants, this class keeps the
 * adapter the base class holds in mAdapter instead of building its own.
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
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyRecommend;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.fragment.global.BaseRefeshLoardmoreFragmentListView;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class MyRecommendMemberFragmentListView extends BaseRefeshLoardmoreFragmentListView implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter,View.OnClickListener {
    public static final String TAG = MyRecommendMemberFragmentListView.class.getSimpleName();

    @Override
    public void getData() {
        showProgressDialog(getActivity(), loadingStr,false);
        // Page n covers rows n*size through (n+1)*size-1, so with a size of 10 the first page is
        // rows 0 to 9.
        RequestData.getReferrerMemberList(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Relies on mAdapter already existing after super.initAdapter(). Type 0 selects the member
        // layout.
        mAdapter.setAdapterType(0);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        super.onXutilsError(type, msg);
        // Only a type-0 error switches the view to the error text with a reload option.
        switch (type) {
            case 0:
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;
        }
        dismissProgressDialog();
        // The error toast uses the application context in MyApplication._instance rather than
        // getActivity().
        ToastUtil.showToast(MyApplication._instance, msg);
    }

    public void onXutilsSuccess(int type, String json) {
        super.onXutilsSuccess(type, json);
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
                // Any status other than "1" goes to the else branch, which shows and toasts the
                // server message.
                if ("1".equals(rtnMsg.is())) {

                    // Re-serialising the data field to JSON lets Gson rebuild it as typed
                    // MyRecommend objects.
                    List<MyRecommend> myRecommends = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<MyRecommend>>() {
                    }.getType());

                    if (isRefeshing) {
                        if ("0".equals(rtnMsg.getMsg())) {
                            // The empty-refresh text here comes from global_no_data1, not
                            // global_no_data.
                            setVisibility(false, getResources().getString(R.string.global_no_data1), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(myRecommends);
                        }
                    }

                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        // A "0" message during load-more keeps the current rows and only toasts.
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(myRecommends);
                        }
                    }
                    // Moves to the next range after any successful reply, even one with no rows.
                    mPageNum++;
                } else {
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(getActivity(), rtnMsg.getMsg());
                }

                // Runs for both status branches, so the swipe animation and the dialog are always
                // cleared once a type-0 reply arrives.
                resetSwipe();
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onItemClickListener(Object object) {
        MyRecommend myRecommend = (MyRecommend) object;
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra(ConstantsResult.ACCOUNT, myRecommend.loginName);
        startActivity(intent);
    }
}
