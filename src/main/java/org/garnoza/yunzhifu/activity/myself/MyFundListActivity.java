/*
 * Shows a paged, pull-to-refresh list of locked funds whose kind comes from the launching Intent:
 * 1 for amounts, 2 for coins. initValue reads the kind, initAdapter hands it to MyFundAdapter, and
 * getData requests one page of that kind as request 0. onXutilsSuccess parses the reply and either
 * replaces the list or appends to it, depending on whether the base class flags a refresh or a
 * load-more, and then advances mPageNum. Tapping a row opens MyFundDetailActivity with the row id
 * and the same kind.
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
import org.garnoza.yunzhifu.adapter.myself.MyFundAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.FundModel;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class MyFundListActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack,OnRefreshListener,OnLoadMoreListener,IAdapter{

	/** 上个界面传来的类型：1 锁定金额，2 锁定云币；initValue 中据此设置 tv_title 的文字 */
	int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initSwipetoload() {
		// The adapter must exist before it is cast and passed to the RecyclerView below.
		// Attributes.Mode.Single lets only one row's swipe layout stay open at a time.
		initAdapter();
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		((MyFundAdapter)mAdapter).setMode(Attributes.Mode.Single);
		recyclerView.setAdapter(mAdapter);
		
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
        
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 tests downward scrolling, so isBottom is true once scrolling has
                    // stopped with the end of the list reached. Setting loading-more then starts
                    // the layout's load-more just as a pull-up would.
                    boolean isBottom = !ViewCompat.canScrollVertically(recyclerView, 1);
                    if (isBottom) {
                    	swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
	}
	
	@Override
	public void initValue() {
		super.initValue();
		// A missing extra defaults to 1, and any value other than 1 or 2 leaves the title text
		// unchanged.
		type=getIntent().getIntExtra(ConstantsResult.FUND_TYPE, 1);
		if(type==1){
			tv_title.setText("锁定金额");
		}else if(type==2){
			tv_title.setText("锁定云币");
		}
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void initAdapter() {
		super.initAdapter();
		// setType receives type as it is at this moment, so a kind of 2 reaches the adapter only
		// if initValue has already run.
		mAdapter=new MyFundAdapter(this,this,recyclerView);
		((MyFundAdapter)mAdapter).setType(type);
	};
	
	
	@Override
	public void onXutilsError(int type, String msg) {
		switch (type) {
		case 0:
			// Request 0 failed, so the error view is shown with its retry option and any refresh
			// or load-more animation is ended.
			setVisibility(false,errorStr,true);
			resetSwipe();
			break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(this, msg);
	}
	
	@Override
	public void onXutilsSuccess(int type, String out) {
		switch (type) {
		case 0:	
			ReturnMsg returnMsg=gson.fromJson(out, ReturnMsg.class);
			if("1".equals(returnMsg.is())){
				// getData comes back as a generic object, so it is written back to JSON and read
				// again with a TypeToken to get typed FundModel items.
				List<FundModel> fundModels=gson.fromJson(gson.toJson(returnMsg.getData()), new TypeToken<List<FundModel>>(){}.getType());
				if(isRefeshing){
					// A msg of "0" marks an empty result. On refresh the empty view replaces the
					// list and the reload button is hidden.
					if("0".equals(returnMsg.getMsg())){//没有数据
						setVisibility(false,getResources().getString(R.string.global_no_data),false);
						reload_btn.setVisibility(View.GONE);
					}else{
						setVisibility(true,"",false);
						mAdapter.setList(fundModels);
					}
				}
				if(isLoadMoreing){
					setVisibility(true,"",false);
					if("0".equals(returnMsg.getMsg())){//没有数据
						ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
					}else{
						mAdapter.append(fundModels);
					}
				}
				// This runs for every reply whose status is "1", including an empty page, so the
				// next load-more asks for the range after it.
				mPageNum++;//加载成功后自增
			}else{
				setVisibility(false,returnMsg.getMsg(),true);
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			resetSwipe();
			dismissProgressDialog();
			break;
		}
	}
	@Override
	public void getData() {	
		showProgressDialog(this,loadingStr,false);
		// Rows are requested by an inclusive index range. With mPageNum 2 and a page size of 10,
		// this asks for rows 20 to 29.
		RequestData.listFund(0,type, mPageNum*mPageSize , (mPageNum+1)*mPageSize - 1, this);
	}
	
	@Override
	public void onItemClickListener(Object object) {
		FundModel item=(FundModel)object;
		Intent intent=new Intent(this,MyFundDetailActivity.class);
		intent.putExtra("id", item.id);
		intent.putExtra(ConstantsResult.FUND_TYPE, type);
		startActivity(intent);
	}
	@Override
	public void onItemCheckClickListener(Object object,int pos) {
		
	}
	@Override
	public void onItemDeleteClickListener(Object object,int position,RecyclerView.ViewHolder viewHolder) {
		
	}


}
