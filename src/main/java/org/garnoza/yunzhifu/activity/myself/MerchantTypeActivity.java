/*
 * Lists merchant types in a refresh/load-more list and lets the user pick one. getData requests
 * the list as type 0. On success the handler replaces the adapter's list while isRefeshing is set
 * or appends to it while isLoadMoreing is set, then advances mPageNum. Tapping an item stores it
 * and sends an edit request as type 1. When that succeeds, the chosen model goes back to the
 * caller with TO_MERCHANT_TYPE_SET_SUCCESS and the screen closes.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.adapter.myself.MerchantTypeAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.MerchantTypeModel;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class MerchantTypeActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack,OnRefreshListener, OnLoadMoreListener, IAdapter{
    /**
     * The item last tapped; it is set before the type-1 request and read when that request
     * succeeds.
     */
    private MerchantTypeModel merchantTypeModel;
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
        tv_title.setText("商户类型");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // The base class fills the list through mAdapter, so it must be created here before any
        // type-0 reply arrives.
        mAdapter = new MerchantTypeAdapter(this, this, recyclerView);
    }

    @Override
    public void onXutilsError(int type, String response) {
        // Only a list failure switches to the error view with reload and stops the swipe
        // indicators; every type then closes the dialog and toasts.
        switch(type){
            case 0:
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, response);
    }

    @Override
    public void onXutilsSuccess(int type, String response) {
        switch(type){
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    List<MerchantTypeModel> merchantTypeModels = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<MerchantTypeModel>>(){}.getType());
                    if(isRefeshing){
                        // A success whose msg is "0" means no rows: the empty view shows with its
                        // reload button hidden.
                        if("0".equals(rtnMsg.getMsg())){
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        }else{
                            setVisibility(true, "", false);
                            mAdapter.setList(merchantTypeModels);
                        }
                    }
                    // During load-more the list stays visible, and an empty page only toasts "no
                    // more data".
                    if(isLoadMoreing){
                        setVisibility(true, "", false);
                        if("0".equals(rtnMsg.getMsg())){
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        }else{
                            mAdapter.append(merchantTypeModels);
                        }
                    }
                    // The page counter advances after any successful reply, including an empty
                    // one.
                    mPageNum++;

                } else {
                    // A non-"1" status shows the server message in the error view with reload
                    // enabled.
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                resetSwipe();
                break;
            case 1:
                ReturnMsg rtnMsg2 = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg2.is())) {
                    ToastUtil.showToast(this, rtnMsg2.getMsg());
                    Intent intent = new Intent(this, CityActivity.class);
                    Bundle bundle = new Bundle();
                    // The intent names CityActivity but is only handed to setResult; the caller
                    // reads the model under the MERCHANTTYPE key.
                    bundle.putSerializable(ConstantsResult.MERCHANTTYPE,merchantTypeModel);
                    intent.putExtras(bundle);
                    setResult(ConstantsResult.TO_MERCHANT_TYPE_SET_SUCCESS,intent);
                    goHome(ibn_left);
                }else {
                    ToastUtil.showToast(this, rtnMsg2.getMsg());
                }
            break;
        }
        dismissProgressDialog();
    }

    @Override
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        RequestData.getMerchantTypeList(0, this);
    }
    /**
     * 适配器条目点击事件
     * @param object
     */
    @Override
    public void onItemClickListener(Object object){
        merchantTypeModel = (MerchantTypeModel)object;
        showProgressDialog(this, loadingStr, false);
        long id = getIntent().getLongExtra("id",0);
        // Tag 1 routes the reply to case 1; the chosen type's id is sent as a string along with
        // the constant 5.
        RequestData.editMerchant(1,5,merchantTypeModel.id+"",this);
    }

    @Override
    public void onItemCheckClickListener(Object object, int type) {

    }
}
