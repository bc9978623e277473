/*
 * Paged list of balance bills. getData requests one page, and onXutilsSuccess either replaces the
 * list after a pull-to-refresh or appends to it on load-more. Tapping an item opens the bill
 * detail screen. The paging and swipe state (mPageNum, mPageSize, isRefeshing, isLoadMoreing) and
 * the adapter field come from BaseRefeshLoardmoreFragment; this class supplies the request, the
 * adapter type and the reply handling. It matches HomeBillCloudFragment except for list argument
 * 1, adapter type 0 and the balance detail type.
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

public class HomeBillBalanceFragment extends BaseRefeshLoardmoreFragment implements IXutilsBack,OnRefreshListener,OnLoadMoreListener,IAdapter,View.OnClickListener{

    public static final String TAG=HomeBillBalanceFragment.class.getSimpleName();

    @Override
    public void getData() {
        // Requests page mPageNum by start index and end index, where the end is one less than the
        // next page's start. With mPageSize 10 and mPageNum 2 that is 20 to 29. Tag 0 sends the
        // reply to case 0 of the callbacks.
        showProgressDialog(getActivity(), loadingStr, false);
        RequestData.listBill(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, 1, this);
    }

    @Override
    public void initAdapter() {
        // The base setup runs first, then the adapter is replaced by a bill adapter set to type 0;
        // the cloud list uses 1.
        super.initAdapter();
        mAdapter = new HomeBillAdapter(getActivity(),this,recyclerView);
        //指定adapter类型
        ((HomeBillAdapter)mAdapter).setType(0);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        // When a page request fails, the list area shows errorStr and the swipe layout is reset.
        // Every error, whatever its tag, also closes the dialog and toasts the message.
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

                        // A msg of "0" is treated as an empty result. On refresh this shows the
                        // no-data state and hides the reload button; otherwise the fetched page
                        // replaces the current list.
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
                        // On load-more an empty result only toasts that there is no more data, so
                        // the rows already shown stay; otherwise the page is appended.
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(getActivity(),getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(homeBills);
                        }
                    }
                    // The page counter advances after every successful reply, including empty
                    // ones.
                    mPageNum++;
                } else {
                    // Any status other than "1" shows the server message in place of the list and
                    // also as a toast.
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
        // The adapter hands back a HomeBill. Its id goes to the detail screen together with the
        // balance bill type.
        HomeBill homeBill = ((HomeBill)object);
        Intent intent = new Intent(getActivity(), HomeBillDetailActivity.class);
        intent.putExtra(ConstantsResult.HOME_BILL_TYPE,ConstantsResult.HOME_BILL_TYPE_BALANCE);
        intent.putExtra(ConstantsResult.HOME_BILL_ID,homeBill.id);
        startActivity(intent);
    }

}
