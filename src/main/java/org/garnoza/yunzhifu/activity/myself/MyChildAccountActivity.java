/*
 * Paged list of the current user's child accounts. It fetches pages with `listChild` as request
 * type 0 and shows them through `ChildAccountAdapter`. The add button opens the registration
 * screen flagged as a child-account signup, and any return from it reloads the list. Tapping an
 * account opens `UserInfoActivity` for that login name. Check and delete callbacks from the
 * adapter are left empty.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.activity.global.RegistNoGraphicsVerifyActivity_1;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.adapter.myself.ChildAccountAdapter;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.Event;

public class MyChildAccountActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initValue() {
        super.initValue();
        // The title is a hard-coded literal here, not a string resource as on the bank card
        // screens.
        tv_title.setText("我的子账号");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_add_btn_bg_selector));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new ChildAccountAdapter(this, this, recyclerView);
    }

    @Event(R.id.global_top_right_ibn)
    private void onAddClick(View view) {
        Intent intent = new Intent(this, RegistNoGraphicsVerifyActivity_1.class);
        // The flag tells the registration screen that the new account is a child of the current
        // user. Request code 0 is not checked when the result comes back.
        intent.putExtra(ConstantsResult.IS_CHILD_ACOUNT,true);
        startActivityForResult(intent,0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for every result code, including a cancelled registration, so the list is always
        // refetched after returning.
        super.onActivityResult(requestCode, resultCode, data);
        load();

    }

    @Override
    public void onXutilsError(int type, String msg) {
        switch (type) {
            case 0:
                setVisibility(false, errorStr, true);
                resetSwipe();
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onXutilsSuccess(int type, String json) {
        switch (type) {
            case 0:
                // A status of "1" counts as success. A message of "0" means an empty page: a
                // refresh then shows the "no data" view with the reload button hidden, and a
                // load-more shows a "no more data" toast.
                ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // The generic data is serialized to JSON again and parsed as a list of
                    // `LoginUserBean`.
                    List<LoginUserBean> userBeanList = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<LoginUserBean>>() {
                    }.getType());
                    if (isRefeshing) {
                        if ("0".equals(rtnMsg.getMsg())) {
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(userBeanList);
                        }
                    }
                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(userBeanList);
                        }
                    }
                    // The page counter advances after each successful reply, even an empty one.
                    mPageNum++;
                } else {
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg.getMsg());

                }
                resetSwipe();
                dismissProgressDialog();
                break;
        }
    }


    @Override
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        RequestData.listChild(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void onItemClickListener(Object object) {
        LoginUserBean userBean= (LoginUserBean) object;
        Intent intent = new Intent(this,UserInfoActivity.class);
        intent.putExtra(ConstantsResult.ACCOUNT,userBean.loginName);
        startActivity(intent);

    }

    @Override
    public void onItemCheckClickListener(Object object, int pos) {

    }

    @Override
    public void onItemDeleteClickListener(Object object, int position, RecyclerView.ViewHolder viewHolder) {

    }
}
