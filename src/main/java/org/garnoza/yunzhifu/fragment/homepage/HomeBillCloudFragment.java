/*
 * Paged list of cloud bills, built like HomeBillBalanceFragment. getData asks for one page with
 * list argument 2. Replies either replace the list (refresh) or extend it (load-more), and tapping
 * an item opens the bill detail screen with the cloud bill type. The page counter, page size,
 * refresh and load-more flags and the adapter field all come from BaseRefeshLoardmoreFragment.
 */
package org.garnoza.yunzhifu.fragment.homepage;

import android.content.Intent;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.homepage.HomeBillDetailActivity;
import org.garnoza.yunzhifu.adapter.homepage.HomeBillAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.HomeBill;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.fragment.global.BaseRefeshLoardmoreFragment;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class HomeBillCloudFragment extends BaseRefeshLoardmoreFragment implements IXutilsBack,OnRefreshListener,OnLoadMoreListener,IAdapter,View.OnClickListener{

    public static final String TAG=HomeBillBalanceFragment.class.getSimpleName();

    @Override
    public void getData() {
        showProgressDialog(getActivity(), loadingStr, false);
        // The start index is mPageNum * mPageSize and the end index is one less than the next
        // page's start. With mPageSize 10, page 0 asks for 0 to 9. Tag 0 routes the reply to case
        // 0.
        RequestData.listBill(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, 2, this);
    }

    @Override
    public void initAdapter() {
        // After the base setup, a bill adapter set to type 1 takes over as mAdapter; the balance
        // list uses type 0.
        super.initAdapter();
        mAdapter = new HomeBillAdapter(getActivity(),this,recyclerView);
        //指定adapter类型
        ((HomeBillAdapter)mAdapter).setType(1);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        // A failed page request puts errorStr in the list area and resets the swipe layout. The
        // dialog is closed and the message toasted for every error tag.
        super.onXutilsError(type, msg);
        switch (type) {
            case 0:
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;

        }
        dismissProgressDialog();
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        super.onXutilsSuccess(type, result);
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);

                if ("1".equals(rtnMsg.is())) {
                    List<HomeBill> homeBills = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<HomeBill>>() {
                    }.getType());
                    if (isRefeshing) {

                        // A msg of "0" means the page came back empty. During refresh this shows
                        // the no-data text with the reload button hidden; a non-empty page
                        // replaces the whole list.
                        if ("0".equals(rtnMsg.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(homeBills);
                        }
                    }

                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        // During load-more an empty page only toasts that there is no more data; a
                        // non-empty page is appended after the existing rows.
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(getActivity(),getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(homeBills);
                        }
                    }
                    // mPageNum grows by one after every successful reply, even an empty one.
                    mPageNum++;
                } else {
                    // Any status other than "1" shows the server message in the list area and as a
                    // toast.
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

        // The clicked item is a HomeBill; its id and the cloud bill type are passed to the detail
        // screen.
        HomeBill homeBill = ((HomeBill)object);
        Intent intent = new Intent(getActivity(), HomeBillDetailActivity.class);
        intent.putExtra(ConstantsResult.HOME_BILL_TYPE,ConstantsResult.HOME_BILL_TYPE_CLOUD);
        intent.putExtra(ConstantsResult.HOME_BILL_ID,homeBill.id);
        startActivity(intent);
    }
}
