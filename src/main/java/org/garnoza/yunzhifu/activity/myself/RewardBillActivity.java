/*
 * Lists the user's reward bills with pull-to-refresh and load-more paging. getData requests one
 * page-sized range of bills of type 3 under request code 0. onXutilsSuccess parses the reply into
 * HomeBill rows: a refresh replaces the adapter's list, a load-more appends to it, and mPageNum
 * advances after each successful reply. Item taps have no effect.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.adapter.homepage.RewardBillAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.HomeBill;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class RewardBillActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack,OnRefreshListener,OnLoadMoreListener,IAdapter {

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
        // The title is a fixed string, "My rewards", not a string resource.
        tv_title.setText("我的奖励");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }


    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter=new RewardBillAdapter(this,this,recyclerView);
    }

    @Override
    public void onXutilsError(int requestCode, String msg) {
        // The base handler runs first; the code below then updates the empty view, swipe state and
        // dialog for request 0.
        super.onXutilsError(requestCode,msg);
        switch (requestCode) {
            case 0:
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onXutilsSuccess(int requestCode, String result) {
        // The base handler runs before this class parses the reply.
        super.onXutilsSuccess(requestCode,result);
        switch (requestCode) {
            case 0:
                ReturnMsg returnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(returnMsg.is())) {
                    // The data is passed back through JSON with a TypeToken so each item becomes a
                    // HomeBill.
                    List<HomeBill> homeBills = gson.fromJson(gson.toJson(returnMsg.getData()),new TypeToken< List<HomeBill>>(){}.getType());
                    if(isRefeshing) {
                        // An empty page is recognised either by a message of "0" or by a null or
                        // empty list. Refresh then shows the no-data text with the reload button
                        // hidden.
                        if ("0".equals(returnMsg.getMsg()) || homeBills == null || homeBills.size() <= 0) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(homeBills);
                        }
                    }
                    // On load-more the list stays visible and an empty page only produces a toast.
                    if(isLoadMoreing) {
                        setVisibility(true, "", false);
                        if ("0".equals(returnMsg.getMsg()) || homeBills == null || homeBills.size() <= 0) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(homeBills);
                        }
                    }
                    // Because the counter advances only here, a failed request asks for the same
                    // range again next time.
                    mPageNum++;
                } else {
                    setVisibility(false, returnMsg.getMsg(), true);
                    ToastUtil.showToast(this, returnMsg.getMsg());
                }
                resetSwipe();
                dismissProgressDialog();
                break;
        }
    }


    @Override
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // The range bounds are inclusive and come from the page counter. For example, with
        // mPageSize 10, page 0 asks for 0 to 9 and page 1 for 10 to 19.
        RequestData.listBill(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, 3, this);//3 代表奖励账单

    }
    @Override
    public void onItemClickListener(Object object) {

    }

    @Override
    public void onItemCheckClickListener(Object object, int position) {

    }
}
