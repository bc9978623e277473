/*
 * Add-friend screen: shows the user's member number and offers scanning a code, searching for a
 * friend and showing the user's own QR code. Clicks on those views go through a single onClick()
 * switch. The QR pop-up is created once and is centred against a separately inflated copy of the
 * layout. The class also holds request callbacks and paging fields that append
 * CloundBusinessCircle results to a FriendsSearchAdapter; its refresh and load-more hooks are
 * empty.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ateng.zxing.activity.CaptureActivity;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.adapter.friends.FriendsSearchAdapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.QrPop;
import org.garnoza.yunzhifu.rewrite.xlistview.MsgListView;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.global_activity_friend_add)
public class FriendsAddActivity extends BaseActivity implements IXutilsBack, MsgListView.IXListViewListener, View.OnClickListener {
    /**
     * Action rows looked up in initView(); initEvent() attaches listeners to them, so initView()
     * must run first.
     */
    View viewSaoyisao, viewNearbypeople, viewSearch;
    TextView tvAccount;
    ImageView ivQrCode;

    /**
     * Created on the first tap of the QR icon and reused after that.
     */
    private QrPop qrPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second, detached inflation of the layout, kept only as the view that the QR pop-up is
        // shown against.
        parent = getLayoutInflater().inflate(R.layout.global_activity_friend_add, null);
        // The order matters: initValue() and initEvent() use the views that initView() looks up.
        initView();
        initValue();
        initEvent();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initView() {

        tvAccount = (TextView) findViewById(R.id.tv_account);
        viewSaoyisao = (View) findViewById(R.id.rl_all_saoyisao);
        viewNearbypeople = (View) findViewById(R.id.rl_all_nearbypeople);
        viewSearch = (View) findViewById(R.id.rl_all_search);
        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
    }

    /**
     * 界面初始化
     */
    @Override
    public void initValue() {
        tv_title.setText("添加好友");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // The member number shown is the stored login name.
        tvAccount.setText("我的会员号："+UserStateDao.getLoginName(MyApplication._instance));
    }


    @Event(value = R.id.ibn_left)
    private void onReturnClick(View view) {
        this.goHome(view);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The QR icon and the scan and search rows all route into onClick().
        this.viewSaoyisao.setOnClickListener(this);
        this.viewSearch.setOnClickListener(this);
        ivQrCode.setOnClickListener(this);
    }

    @Override
    public void onXutilsError(int type, String message) {
        // Only request type 0 switches to the error view with a reload button; any failure closes
        // the dialog and shows the message.
        switch (type) {
            case 0:
                this.setVisibility(false, errorStr, true);
                break;
        }
        this.dismissProgressDialog();
        ToastUtil.showToast(this, message);
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                // On success, a message of "0" means there are no more items; otherwise the page
                // is appended. mPageNum advances in either case.
                if ("1".equals(rtnMsg.is())) {
                    List<CloundBusinessCircle> cloundBusinessCircles = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<CloundBusinessCircle>>() {
                    }.getType());
                    this.setVisibility(true, "", false);
                    if ("0".equals(rtnMsg.getMsg())) {
                        ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                    } else {
                        mAdapter.append(cloundBusinessCircles);
                    }
                    this.mPageNum++;
                } else {
                    this.setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                this.dismissProgressDialog();
                break;
        }
    }

    /***************************************列表****************************************************************/


    public FriendsSearchAdapter mAdapter;
    /**
     * Paging state: the index of the next page and a page size of 20.
     */
    public int mPageNum = 0;
    public int mPageSize = 20;

    public boolean isLoadMoreing = false;


    /**
     * 下拉加载
     */
    @Override
    public void onRefresh() {

    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {

    }
    
    /**
     * During load-more only the reload area is hidden, so the existing items stay. Otherwise,
     * visible hides that area, while not visible clears the adapter and shows the text. reLoad
     * then shows or hides the reload button. For example, (false, msg, true) empties the list and
     * shows msg with the button.
     */
    public void setVisibility(boolean visible, String text, boolean reLoad) {
        if (this.isLoadMoreing) {
            this.reload_ll.setVisibility(View.GONE);
        } else {
            if (visible) {
                this.reload_ll.setVisibility(View.GONE);
            } else {
                mAdapter.clear();
                this.reload_ll.setVisibility(View.VISIBLE);
                this.reload_tv.setText(text);
            }
            if (reLoad) {
                this.reload_btn.setVisibility(View.VISIBLE);
                this.reload_tv.setText(text);
            } else {
                this.reload_btn.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The QR icon opens the pop-up, scanning opens the capture screen
        // flagged as coming from friend adding, and both search ids open FriendsAddSearchActivity.
        switch (v.getId()) {
            case R.id.iv_qr_code:
                pop();
                break;
            case R.id.rl_all_nearbypeople:
                ToastUtil.showToast(getApplicationContext(),"即将开放");
                break;
            case R.id.rl_all_saoyisao:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra(ConstantsResult.FROM_FRIEND_ADD, true);
                startActivity(intent);
                break;
            case R.id.rl_all_search:
                search();
                break;
            case R.id.search:
                search();
                break;
        }
    }
    private void search(){
        showActivity(this,FriendsAddSearchActivity.class);
    }
    private View parent;

    private void pop() {
        if(qrPop == null){
            qrPop = new QrPop(this);
        }
        // The pop-up is focusable so it takes input while shown; it is centred on the inflated
        // parent with no offset.
        qrPop.setFocusable(true);
        qrPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}
