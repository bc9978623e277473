/*
 * Searches users by a keyword typed into the title bar and lists the matches in a paged list that
 * supports pull-to-refresh and load-more. Tapping a match opens that user's profile. search()
 * starts a new query: it saves the keyword in serch, resets mPageNum to 0, sets isRefeshing and
 * requests one page under request code 0. getData() requests further pages with the saved keyword,
 * so paging keeps the original query even if the box is edited afterwards. onXutilsSuccess either
 * replaces the list (refresh) or appends to it (load more), then advances mPageNum.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.adapter.friends.LoginBeansAdapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Uses the title bar, list, reload panel and paging fields from BaseRefeshLoadmoreActivity, and
 * receives network results through IXutilsBack.
 */
public class FriendsAddSearchActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack,
        OnRefreshListener, OnLoadMoreListener,IAdapter {
    /************************************数据*****************************/
    public String serch;
    /***********************************界面************************************/
    @ViewInject(R.id.global_top_title_et)
    public  TextView et_title;
    @ViewInject(R.id.global_top_title_iv)
    public  ImageView iv_search;
    /******************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*************************界面************************/
        initValue();
        initEvent();
    }

    /***********************
     *数据
     **************************/
    @Override
    public void load() {

    }

    /*****************
     * 界面
     ************************/
    @Override
    public void initEvent() {
        super.initEvent();
        // The event is null for soft-keyboard actions, hence the null check before reading the key
        // code. Only Enter on key-down counts, so one press searches once. Returning true consumes
        // the action.
        et_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so tv_right is enabled only while the box holds text.
                setState();
                //关键字为空的时候，列表都为空；
                String serch = et_title.getText().toString();
                if(serch == null || TextUtils.isEmpty(serch)){
                    // Empties the list as soon as the box is cleared, before any new request is
                    // made.
                    if (mAdapter!=null){
                        mAdapter.clear();
                    }
                }
            }
        });
    }

    /**
     * tv_right comes from the base class; it is disabled whenever the search box is empty.
     */
    private void setState(){
        if(TextUtils.isEmpty(et_title.getText().toString())){
            tv_right.setEnabled(false);
        }else {
            tv_right.setEnabled(true);
        }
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
        // Swaps the plain title for the editable search box. The hint lists member number,
        // nickname or phone number as accepted keywords.
        tv_title.setVisibility(View.GONE);

        et_title.setVisibility(View.VISIBLE);
        et_title.setHint("会员号/昵称/手机号");
        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_search_btn_bg_selector));
        iv_search.setVisibility(View.VISIBLE);

        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // The reload panel stays hidden until a request fails.
        reload_ll.setVisibility(View.GONE);
    }

    @Event(value = R.id.global_reload_ll,type = View.OnClickListener.class)
    private void onReloadClick(View view){
        // Retrying from the reload panel restarts at page 0 with the current text, not at the
        // failed page.
        search();
    }
    @Event(value = R.id.global_top_title_iv,type = View.OnClickListener.class)
    private void onSearchClick(View view){
        search();
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mAdapter = new LoginBeansAdapter(this ,this,recyclerView);
    }

    /************************************接口******************************/
    @Override
    public void onXutilsError(int requestCode, String msg) {
        // Only request code 0 switches to the error view with retry and stops the swipe animation.
        // The dialog and toast below apply to every code.
        switch (requestCode){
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
        switch(requestCode){
            case 0:
                ReturnMsg rtnMsg0 = gson.fromJson(result, ReturnMsg.class);
                // A value of "1" from is() marks success; anything else shows the server message.
                if("1".equals(rtnMsg0.is())) {
                    // getData() is re-serialized and parsed again, because it arrives as a generic
                    // object and needs a typed list.
                    List<LoginUserBean> loginUserBeens = gson.fromJson(gson.toJson(rtnMsg0.getData()),
                            new TypeToken<List<LoginUserBean>>() {}.getType());
                    if (isRefeshing) {
                        // On refresh, a message of "0" means no matches. An empty-data view is
                        // shown and its reload button is hidden, since retrying would change
                        // nothing.
                        if("0".equals(rtnMsg0.getMsg())){
                            //无数据
                            setVisibility(false, getResources().getString(R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        }else{
                            setVisibility(true, "", false);
                            mAdapter.setList(loginUserBeens);
                        }
                    }
                    // A load-more keeps the existing list visible and appends to it. A message of
                    // "0" means there are no more pages.
                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        if("0".equals(rtnMsg0.getMsg())){
                            //无更多数据
                            ToastUtil.showToast(this,getResources().getString(R.string.global_no_data_more));
                        }else{
                            mAdapter.append(loginUserBeens);
                        }
                    }
                    // Runs after every successful response, including the "0" cases. For example,
                    // after the first search mPageNum becomes 1, so the next getData() asks for
                    // the second page.
                    mPageNum++;
                }else{
                    // Failure shows the server message in the error view with the reload option,
                    // and also as a toast.
                    setVisibility(false, rtnMsg0.getMsg(), true);
                    ToastUtil.showToast(this,rtnMsg0.getMsg());
                }
                resetSwipe();
                dismissProgressDialog();
                break;
        }
    }
    /**************************逻辑***************************/
    private void search(){
        // Saved in the field so that later getData() calls page through this same keyword.
        serch = et_title.getText().toString();
        if(!TextUtils.isEmpty(serch)){
            reload_ll.setVisibility(View.GONE);
            mPageNum = 0;
            isRefeshing = true;
            showProgressDialog(this, loadingStr, false);
            // The row range is inclusive. If mPageSize were 10, page 0 would request rows 0 to 9
            // and page 1 rows 10 to 19.
            RequestData.getUserListBySearchName(0,serch, mPageNum*mPageSize, (mPageNum+1)*mPageSize-1, this);
        }else{
            // An empty keyword sends no request and only shows a toast asking for input.
            ToastUtil.showToast(this, "请输入！");
        }
    }
    @Override
    public void getData(){
        showProgressDialog(this, loadingStr, false);
        RequestData.getUserListBySearchName(0,serch, mPageNum*mPageSize, (mPageNum+1)*mPageSize-1, this);
    }
    @Override
    public void onItemClickListener(Object object){
        LoginUserBean loginUserBean = (LoginUserBean)object;
        // Compares the stored login name with the tapped row's, so users cannot open their own
        // account from the search results.
        if ((UserStateDao.getLoginName(MyApplication._instance)).equals(loginUserBean.loginName)){
            ToastUtil.showToast(this, "不能是自己");
        }else{
            Intent intent =new Intent(this, UserInfoActivity.class);
            // The profile screen receives the tapped user's login name under
            // ConstantsResult.ACCOUNT.
            intent.putExtra(ConstantsResult.ACCOUNT, loginUserBean.loginName);
            startActivity(intent);
        }
    }
    @Override
    public void onItemCheckClickListener(Object object, int position){

    }
}
