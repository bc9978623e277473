/*
 * Paged list of the user's bound bank cards with three server calls, told apart by the request
 * type each sends: 0 lists a page, 10 sets the default card, 11 deletes a card. The `BANKCARDPAY`
 * intent extra switches the screen into selection mode, where tapping a card returns it to the
 * caller; otherwise taps only browse. Deletion first asks for a password in a reusable popup, and
 * the row position is kept until the reply arrives. A bind broadcast triggers a reload; the
 * receiver is registered in `initValue` and unregistered in `onDestroy`.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreListViewActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.BindBankCardBroadcastReceiver;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePopEditText;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.Event;

public class MyBankCardListViewActivity extends BaseRefeshLoadmoreListViewActivity implements IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter {
    private BindBankCardBroadcastReceiver receiver;
    /**
     * Read once in `onCreate` and defaulting to false. It changes the empty-list message and
     * whether item taps return a result.
     */
    private boolean bankCardPay;//是否选择银行卡
    /**
     * Built on the first delete request and reused afterwards; `reset()` prepares it for each
     * later use.
     */
    public ChoicePopEditText inputPop;
    /**
     * Adapter position recorded when delete is tapped and used to remove that row once request 11
     * succeeds.
     */
    private int positionDelete;
    private int positionCheck;
    private BindBankCard bankCardDelete;
    RecyclerView.ViewHolder viewHolderDelete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankCardPay = getIntent().getBooleanExtra(ConstantsResult.BANKCARDPAY, false);
        parent = getLayoutInflater().inflate(R.layout.global_activity_my_bank_card, null);

    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.my_bank_card_del));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_add_btn_bg_selector));

        // Any bind broadcast reloads the list from the first page, picking up cards added in the
        // edit screen.
        receiver = new BindBankCardBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                load();
            }
        };
        BindBankCardBroadcastReceiver.registerReceiver(this, receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BindBankCardBroadcastReceiver.unregisterReceiver(this, receiver);
    }


    @Event(R.id.global_top_right_ibn)
    private void onAddClick(View view) {
        // Adding a card opens `MyBankCardEditActivity_1`; the list refreshes through the bind
        // broadcast rather than an activity result.
        showActivity(this, MyBankCardEditActivity_1.class);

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
                ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // `getData()` comes back as a generic object, so it is serialized to JSON
                    // again and parsed as a typed list of `BindBankCard`.
                    List<BindBankCard> bindBankCards = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<BindBankCard>>() {
                    }.getType());
                    if (isRefeshing) {
                        // A message of "0" signals that no records came back. In selection mode,
                        // the empty view offers a bind button instead of a plain "no data" text.
                        if ("0".equals(rtnMsg.getMsg())) {
                            if (bankCardPay) {
                                setVisibility(false, getResources().getString(R.string.global_bind_bank), false);
                                reload_btn.setVisibility(View.VISIBLE);
                                reload_btn.setText(getResources().getString(R.string.global_bind));
                            } else {
                                setVisibility(false, getResources().getString(R.string.global_no_data), false);
                                reload_btn.setVisibility(View.GONE);
                            }
                        } else {
                            setVisibility(true, "", false);
                            // A refresh replaces the adapter's list, while the load-more branch
                            // below appends to it.
                            mAdapter.setList(bindBankCards);
                        }
                    }
                    if (isLoadMoreing) {
                        setVisibility(true, "", false);
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(this, getResources().getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(bindBankCards);
                        }
                    }
                    // The page counter advances after every successful list reply, even an empty
                    // one.
                    mPageNum++;
                } else {
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(this, rtnMsg.getMsg());

                }
                resetSwipe();
                dismissProgressDialog();
                break;
            case 10://-设为默认银行卡
                ReturnMsg rtnMsg2 = gson.fromJson(json, ReturnMsg.class);
                if ("1".equals(rtnMsg2.is())) {
                    ToastUtil.showToast(this, rtnMsg2.getMsg());
                    mAdapter.updaterData();
                } else {
                    ToastUtil.showToast(this, rtnMsg2.getMsg());
                }
                dismissProgressDialog();
                break;
            case 11://-删除银行卡
                // The password popup is closed before the reply is parsed, whatever the outcome.
                if (inputPop != null && inputPop.isShowing())
                    inputPop.dismiss();
                ReturnMsg rtnMsg4 = gson.fromJson(json, ReturnMsg.class);
                if ("1".equals(rtnMsg4.is())) {
                    ToastUtil.showToast(this, rtnMsg4.getMsg());
                    // Removes the row at the position stored when delete was tapped; a failed
                    // delete leaves the list unchanged.
                    mAdapter.updaterDeleteData(positionDelete);
                } else {
                    ToastUtil.showToast(this, rtnMsg4.getMsg());
                }
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void getData() {
        showProgressDialog(this, loadingStr, false);
        RequestData.listBindBank(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
    }

    @Override
    public void onItemClickListener(Object object) {
        if (bankCardPay) {//银行卡付款
            Bundle mBundle = new Bundle();
            mBundle.putSerializable(ConstantsResult.BANK_CARD, (BindBankCard) object);
            getIntent().putExtras(mBundle);
            setResult(ConstantsResult.TO_PAY_BINK_CARD_SUCCESS, getIntent());
            finish();
        }
    }

    @Override
    public void onItemCheckClickListener(Object object, int pos) {
        positionCheck = pos;
        showProgressDialog(this, loadingStr, false);
        RequestData.resetDefaultBindBank(10, ((BindBankCard) object).id, this);
    }

    @Override
    public void onItemDeleteClickListener(Object object, int position, RecyclerView.ViewHolder viewHolder) {
        positionDelete = position;
        viewHolderDelete=viewHolder;
        popPsw((BindBankCard) object);
    }

    /**
     * The confirm callback hashes the typed password with `Md5Utils.encryptH` and sends request
     * type 11 with the stored card id. The input is cleared first, and the popup stays open until
     * the reply closes it.
     */
    private void popPsw(final BindBankCard bankCard) {
        // the popup is reused, so the card to delete is kept in a field
        bankCardDelete = bankCard;
        if (inputPop == null) {
            inputPop = new ChoicePopEditText(this, getResources().getString(R.string.my_upgrade_pay), getResources().getString(R.string.my_upgrade_pay_hint), getResources().getString(R.string.my_upgrade_pay_hint), new ChoicePopEditText.IChoicePop() {
                @Override
                public void onItemSure(String input) {
                    inputPop.clearInput();
                    showProgressDialog(MyBankCardListViewActivity.this, loadingStr,false);
                    RequestData.deleteBindBank(11, Md5Utils.encryptH(input), bankCardDelete.id, MyBankCardListViewActivity.this);
                }

                @Override
                public void onItemCancel() {
                    inputPop.dismiss();
                }
            });
        } else {
            inputPop.reset();
        }
        inputPop.setFocusable(true);
        // `setSoftInputMode` keeps a single value, so the second call replaces the first and
        // `SOFT_INPUT_ADJUST_RESIZE` is the mode in effect.
        inputPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        inputPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so the password field can be typed into as the popup appears.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Centered over `parent`, the layout inflated in `onCreate`.
        inputPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
