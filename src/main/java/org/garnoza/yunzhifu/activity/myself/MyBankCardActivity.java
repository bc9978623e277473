/*
 * Shows the user's bound bank cards in a paged swipe-to-refresh list, where a row can be made the
 * default card, deleted after the user enters the payment password, or, when the screen is opened
 * for payment, returned to the caller as the chosen card. getData requests one page under tag 0,
 * and onXutilsSuccess routes every response by its tag: 0 for the list, 10 for setting the default
 * and 11 for deleting. The list response replaces or appends rows depending on whether a refresh
 * or a load-more is running. The adapter calls back through the IAdapter methods, and fields such
 * as positionCheck, positionDelete and viewHolderDelete hold the tapped row until its response
 * arrives. A broadcast receiver, registered in initValue and unregistered in onDestroy, reloads
 * the list whenever it fires.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.adapter.myself.BindBankCardAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.BindBankCardBroadcastReceiver;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePopEditText;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotation binds this layout, and onCreate also inflates the same layout into parent
 * so the password popup has a view to anchor to.
 */
@ContentView(R.layout.global_activity_my_bank_card)
public class MyBankCardActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter {

    @ViewInject(R.id.swipe_target)
    public MyRecyclerView recyclerView;

    /**
     * Row index of the last set-default tap, kept until the tag 10 response so the adapter can
     * update that row.
     */
    private int positionCheck;
    /**
     * Row index of the card being deleted, read when the tag 11 response arrives.
     */
    private int positionDelete;
    private BindBankCardBroadcastReceiver receiver;
    /**
     * True when the caller wants a card picked for payment; it changes both what a row tap does
     * and what the empty state shows.
     */
    private boolean bankCardPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is missing, so the screen then acts as a plain card
        // manager.
        bankCardPay = getIntent().getBooleanExtra(ConstantsResult.BANKCARDPAY, false);
        //向这个框架文件基类加载布局
        parent = getLayoutInflater().inflate(R.layout.global_activity_my_bank_card, null);
    }

    @Override
    public void initSwipetoload() {
        // init adapter
        initAdapter();
        // A vertical linear layout gives one card per row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((BindBankCardAdapter) mAdapter).setMode(Attributes.Mode.Single);
        ((BindBankCardAdapter) mAdapter).setMyRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);
        // When MyRecyclerView reports that swiping has closed, every open swipe row is closed too,
        // in keeping with the adapter's Single mode.
        recyclerView.setSwipingListener(new MyRecyclerView.SwipingListener() {

            @Override
            public void onClose() {
                if (mAdapter != null) {
                    mAdapter.closeAllItems();
                }
            }
        });
        // This activity handles both pull-down refresh and pull-up load-more itself.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // 监听recyclerViewSwipeRefreshLayout滑动到底部
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 means downward, so once scrolling stops at the very bottom a
                // load-more starts without the user having to pull.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void initValue() {
        // The base class sets up the title bar views first; the lines below then fill them in.
        super.initValue();
        // 标题
        tv_title.setText(getResources().getString(R.string.my_bank_card_del));
        // 返回按钮
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // 添加按钮
        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_add_btn_bg_selector));
        // 接受广播
        receiver = new BindBankCardBroadcastReceiver() {
            // Any broadcast matching this receiver's registration reloads the list from the start,
            // so cards bound on other screens show up here.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 重新加载
                load();
            }
        };
        // 注册广播接受者
        BindBankCardBroadcastReceiver.registerReceiver(this, receiver);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initValue registered, so it no longer reloads a destroyed
        // screen.
        super.onDestroy();
        // 解注册广播接受者
        BindBankCardBroadcastReceiver.unregisterReceiver(this, receiver);
    }

    @Override
    public void initAdapter() {
        // initSwipetoload calls this before casting mAdapter, so mAdapter must be a
        // BindBankCardAdapter for those casts to work.
        super.initAdapter();
        // 适配器
        mAdapter = new BindBankCardAdapter(this, this, recyclerView);
    }

    // 添加点击事件
    @Event(value = {R.id.ibn_right})
    private void onAddClick(View view) {
        // Opens the first step of adding a card; the new list arrives through the broadcast
        // receiver.
        showActivity(this, MyBankCardEditActivity_1.class);
    }

    @Override
    public void onXutilsError(int type, String message) {
        // Failures are routed by request tag, like successes.
        switch (type) {
            case 0:
                // 错误
                setVisibility(false, errorStr, true);
                // Stops the refresh and load-more animations so the user can pull again.
                resetSwipe();
                break;
            // A failed delete reopens the password popup with an empty field so the user can
            // retry.
            case 11:
                clearPwd();
                break;
            default:
                break;
        }
        // Every failure closes the progress dialog and shows the message, whatever its tag.
        dismissProgressDialog();
        ToastUtil.showToast(this, message);
    }

    @Override
    public void onXutilsSuccess(int type, String response) {
        // 成功
        switch (type) {
            // List page response.
            case 0: {
                // json解析
                ReturnMsg rtnMsg = gson.fromJson(response, ReturnMsg.class);
                // Only the flag "1" is treated as success; any other value shows the server
                // message in the error view with a reload button.
                if ("1".equals(rtnMsg.is())) {
                    // Data is read as a generic object, so it is turned back into JSON and parsed
                    // again as a typed list.
                    List<BindBankCard> bindBankCards = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<BindBankCard>>() {
                    }.getType());
                    // 下拉刷新
                    if (isRefeshing) {
                        // During a refresh, the message "0" means no cards at all.
                        if ("0".equals(rtnMsg.getMsg())) {
                            // In payment mode the empty state offers a bind button instead of a
                            // plain no-data text.
                            if (bankCardPay) {
                                setVisibility(false, getResources().getString(R.string.global_bind_bank), false);
                                reload_btn.setVisibility(View.VISIBLE);
                                reload_btn.setText(getResources().getString(R.string.global_bind));
                            } else {
                                setVisibility(false, getResources().getString(R.string.global_no_data), false);
                                reload_btn.setVisibility(View.GONE);
                            }
                        } else {
                            // 显示列表
                            setVisibility(true, "", false);
                            // A refresh replaces every row with the first page.
                            mAdapter.setList(bindBankCards);
                        }
                    }
                    // 底部上拉加载
                    if (isLoadMoreing) {
                        // During load-more the list stays visible even when nothing new came back.
                        setVisibility(true, "", false);
                        // Here "0" means there are no more pages, so only a toast is shown and the
                        // existing rows stay.
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            // 添加到适配器
                            mAdapter.append(bindBankCards);
                        }
                    }
                    // Advances on every successful response, even when it was empty; for example,
                    // with mPageSize 10 the next getData asks for rows 10 to 19 after page 0.
                    mPageNum += 1;
                } else {
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                // Both the swipe state and the dialog are reset whether or not the response
                // succeeded.
                resetSwipe();
                dismissProgressDialog();
            }
            break;
            // Set-default response; the adapter updates the row saved in positionCheck.
            case 10: {
                // json解析
                ReturnMsg rtnMsg = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    // 更新数据
                    mAdapter.updaterData(positionCheck);
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
            }
            break;
            // Delete response.
            case 11: {
                // json解析
                ReturnMsg rtnMsg = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // pop
                    if (inputPop != null && inputPop.isShowing()) {
                        // On success the password popup is closed before the row is removed.
                        inputPop.dismiss();
                    }
                    // The adapter removes the row using the position and view holder saved when
                    // delete was tapped, and the list is then reloaded from the server.
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    // 删除
                    ((BindBankCardAdapter) mAdapter).updaterDeleteData(positionDelete, (BindBankCardAdapter.MyViewHolder) viewHolderDelete);
                    // 重新加载
                    load();
                } else {
                    // A rejected delete reopens the password entry for another try.
                    clearPwd();
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
            }
            break;
            default:
                break;
        }
    }

    /***
     * 9 请求数据
     */
    @Override
    public void getData() {// 开始加载
        // 显示对话框
        showProgressDialog(this, loadingStr, false);
        // 网络请求
        RequestData.listBindBank(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    /***
     * 1 列表的点击事件设置
     */
    @Override
    public void onItemClickListener(Object object) {
        // 点击跳转
        if (bankCardPay) {
            // 设置跳转页面与传递数据
            Bundle mBundle = new Bundle();
            // The tapped card travels back in the activity's own intent under BANK_CARD.
            mBundle.putSerializable(ConstantsResult.BANK_CARD, (BindBankCard) object);
            // 返回数据
            getIntent().putExtras(mBundle);
            // The caller tells this result apart by its result code; when bankCardPay is false a
            // tap does nothing.
            setResult(ConstantsResult.TO_PAY_BINK_CARD_SUCCESS, getIntent());
            finish();
        }
    }

    /***
     * 2 列表的点击事件设置
     */
    @Override
    public void onItemCheckClickListener(Object object, int pos) {
        // 获取位置
        positionCheck = pos;
        // 显示对话框
        showProgressDialog(this, loadingStr, false);
        // 网络请求
        RequestData.resetDefaultBindBank(10, ((BindBankCard) object).id, this);
    }


    /***
     * 3 删除选项
     */
    RecyclerView.ViewHolder viewHolderDelete;

    @Override
    public void onItemDeleteClickListener(Object object, int position, RecyclerView.ViewHolder viewHolder) {
        // Position, view holder and card are saved so the tag 11 response and the popup's confirm
        // callback can act on the same card.
        positionDelete = position;
        viewHolderDelete = viewHolder;
        sureBindBankCard = (BindBankCard) object;
        // 输入密码后删除
        popPsw();
    }

    /**
     * Card waiting to be deleted; its id goes into the delete request.
     */
    BindBankCard sureBindBankCard;
    /**
     * --------------------------------
     * 1 输入密码
     * --------------------------------
     */
    // 输入密码
    public ChoicePopEditText inputPop;

    /**
     * 2 填写支付密码
     */
    private void popPsw() {
        // Guards against a delete with no card selected.
        if (sureBindBankCard == null) {
            ToastUtil.showToast(this, "提现银行卡出错！");
        } else {
            // The popup is built once and reused, so later calls only reset it.
            if (inputPop == null) {
                // 创建layout
                inputPop = new ChoicePopEditText(this, getResources().getString(R.string.my_upgrade_pay), getResources().getString(R.string.my_upgrade_pay_hint), getResources().getString(R.string.my_upgrade_pay_hint), new ChoicePopEditText.IChoicePop() {
                    @Override
                    public void onItemSure(String str) {
                        // The input is cleared at once, and the password is sent only after
                        // Md5Utils.encryptH has transformed it, under tag 11.
                        inputPop.clearInput();
                        // 开始加载
                        showProgressDialog(MyBankCardActivity.this, loadingStr, false);
                        RequestData.deleteBindBank(11, Md5Utils.encryptH(str), sureBindBankCard.id, MyBankCardActivity.this);
                    }

                    @Override
                    public void onItemCancel() {
                        // Cancel only closes the popup; the saved delete state is overwritten on
                        // the next delete tap.
                        inputPop.dismiss();
                    }
                });
            } else {
                // A reused popup is reset before it is shown again.
                inputPop.reset();
            }
            // Focusable so the popup's text field can receive keyboard input.
            inputPop.setFocusable(true);
            inputPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            inputPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 键盘弹出
            DisplayUtil.showInputMethodPop(this);
            // 显示
            inputPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void clearPwd() {
        // Does nothing until the popup has been built once; if it was dismissed, popPsw shows it
        // again for sureBindBankCard.
        if (inputPop != null) {
            if (!inputPop.isShowing()) {
                popPsw();
            }
            // Clears the rejected password and brings the keyboard back for a retry.
            inputPop.clearInput();
            // 键盘弹出
            DisplayUtil.showInputMethodPop(this);
        }
    }
}
