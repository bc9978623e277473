/*
 * Lists the merchants the user has recommended through the ListView-based refresh/load-more base
 * fragment, and opens a merchant detail screen on tap. getData() requests one inclusive row range
 * from RequestData.listReferrerMerchant. The success callback parses the type-0 reply into
 * MyRecommend rows and replaces or appends them depending on the base flags. Paging state, gson
 * and mAdapter belong to the base class, and this class only sets the adapter's type.
 */
package org.garnoza.yunzhifu.fragment.myself;

import android.content.Intent;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.UserMerchantInfoActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MyRecommend;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.fragment.global.BaseRefeshLoardmoreFragmentListView;
import org.garnoza.yunzhifu.fragment.homepage.HomeBillBalanceFragment;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class MyRecommendMerchantFragmentListView extends BaseRefeshLoardmoreFragmentListView implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter, View.OnClickListener {
    public static final String TAG = HomeBillBalanceFragment.class.getSimpleName();
    @Override
    public void getData() {
        showProgressDialog(getActivity(), loadingStr,false);
        // This calls listReferrerMerchant, not the getReferrerMerchantList call the RecyclerView
        // variant uses. Page n spans rows n*size to (n+1)*size-1, so a size of 10 on page 1 gives
        // rows 10 to 19.
        RequestData.listReferrerMerchant(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Uses the adapter that super.initAdapter() leaves in mAdapter. Type 1 selects the
        // merchant layout.
        mAdapter.setAdapterType(1);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        super.onXutilsError(type, msg);
        // Only type 0 flips the view to its error state. The dialog and the toast are handled for
        // any type.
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
                // A status other than "1" shows the server message in the error view and as a
                // toast.
                if ("1".equals(rtnMsg.is())) {
                    // Rebuilding the data through JSON gives Gson a typed List<MyRecommend> to
                    // fill.
                    List<MyRecommend> myRecommends = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<MyRecommend>>() {
                    }.getType());

                    if (isRefeshing) {
                        // An empty refresh, signalled by a "0" message, shows the no-data text and
                        // hides the reload button.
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
                        // An empty load-more only toasts and leaves the current rows in place.
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(myRecommends);
                        }
                    }
                    // Incremented for every status-"1" reply, empty or not.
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
        Intent intent = new Intent(getActivity(), UserMerchantInfoActivity.class);
        // The numeric id is concatenated into a String for the ACCOUNT extra. TYPE 1 is sent
        // alongside it to UserMerchantInfoActivity, unlike the member screens, which pass a
        // loginName.
        intent.putExtra(ConstantsResult.ACCOUNT, ""+entity.id);
        intent.putExtra(ConstantsResult.TYPE, 1);
        startActivity(intent);
    }

    /**
     * Left empty, so check clicks have no effect here.
     */
    @Override
    public void onItemCheckClickListener(Object object, int position) {

    }

}
