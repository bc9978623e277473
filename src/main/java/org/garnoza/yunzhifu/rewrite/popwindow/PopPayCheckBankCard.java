/*
 * Shows a full-screen popup listing the user's bound bank cards and reports the chosen card, or a
 * cancel, to an IChoicePop callback. Construction prepares the image options, inflates the layout,
 * attaches the adapter and starts the list request at once, with a progress dialog shown while it
 * runs. The request answers through onXutilsSuccess or onXutilsError. These fill bindBankCards,
 * refresh the adapter and toggle the reload panel through setVisibility. The adapter, the row
 * click and the clear step all work on that one shared bindBankCards list.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DialogUtil;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;

public class PopPayCheckBankCard extends PopupWindow implements View.OnClickListener, IAdapter, IXutilsBack {
    private Context mContext;
    private View pop;
    TextView tv_cancel;
    ListView ls;
    /**
     * Must be non-null, because row taps and cancel call it directly.
     */
    private IChoicePop imp;
    private int width;
    private int height;
    public PopAdapter mAdapter;

    Gson gson = new Gson();
    /**
     * Null until the first successful response; until then the adapter reports zero rows.
     */
    List<BindBankCard> bindBankCards;

    public PopPayCheckBankCard(Context mContext, IChoicePop imp) {
        this.mContext = mContext;
        this.imp = imp;
        // Set before init, so getView already has the options when rows are drawn.
        imageOptions = Xutils3.getImageOptions(imageOptions);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pop = inflater.inflate(R.layout.widget_pop_pay_check_bank, null);
        tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        reload_ll = (LinearLayout) pop.findViewById(R.id.reload_ll);
        reload_iv = (ImageView) pop.findViewById(R.id.reload_iv);
        reload_tv = (TextView) pop.findViewById(R.id.reload_tv);
        reload_btn = (TextView) pop.findViewById(R.id.reload_btn);
        // Stays hidden until a response reports no cards or the request fails.
        reload_ll.setVisibility(View.GONE);

        ls = (ListView) pop.findViewById(R.id.swipe_target);
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter draws from, so the tapped row's card
                // is the one returned.
                imp.onItemSure(bindBankCards.get(position));
            }
        });

        // The adapter must exist before load, because the response handlers call mAdapter.
        initSwipetoload();
        load();
        // 设置Pop
        this.setContentView(pop);
        // 设置宽高
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 点击空白区域background为空
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is wired to this listener.
        if (v == tv_cancel) {
            DisplayUtil.hindInputMethod(v, mContext);
            imp.onItemCancel();
        }
    }

    public interface IChoicePop {
        void onItemSure(BindBankCard bindBankCard);

        void onItemCancel();
    }

    /**
     * Casts the object to BindBankCard, so any other type throws ClassCastException.
     */
    @Override
    public void onItemClickListener(Object object) {
        imp.onItemSure((BindBankCard) object);
    }

    @Override
    public void onItemCheckClickListener(Object object, int position) {

    }

    @Override
    public void onItemDeleteClickListener(Object object, int position, RecyclerView.ViewHolder holder) {

    }

    public void reset() {

    }

    /**
     * Draws bindBankCards, inflating a fresh row on every getView call.
     */
    class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bindBankCards == null ? 0 : bindBankCards.size();
        }

        @Override
        public Object getItem(int position) {
            // Valid only for positions below getCount, which is zero while the list is null.
            return bindBankCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_my_bind_bank_card_pop, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            ImageView iv_contrary = (ImageView) view.findViewById(R.id.iv_contrary);
            TextView tv_brachBank = (TextView) view.findViewById(R.id.tv_brachBank);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_tail = (TextView) view.findViewById(R.id.tv_tail);

            // The tail is the last four characters, so "12345678" shows 尾号5678, while four or
            // fewer characters are shown whole. cardType 0 picks the debit label and 1 the credit
            // label; other values leave tv_type as inflated.
            BindBankCard bankCard = bindBankCards.get(position);
            Xutils3.getImage(iv, Xutils3.getImageOptions(imageOptions, 0), IConstants.UrlAds.BASE_URL + "/" + bankCard.bankPic);
            tv_brachBank.setText(bankCard.bankName);
            String tail = bankCard.cardNo;
            if (tail.length() > 4) {
                tv_tail.setText("尾号" + tail.substring(tail.length() - 4));
            } else {
                tv_tail.setText("尾号" + tail);
            }

            if (bankCard.cardType == 0) {
                tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_debit));
            } else if (bankCard.cardType == 1) {
                tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_credit));
            }
            // The extra icon appears only for accountType 1.
            if (bankCard.accountType == 1) {
                iv_contrary.setVisibility(View.VISIBLE);
            } else {
                iv_contrary.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Empties the shared list in place, so the ListView and the row taps then see no cards.
         */
        public void clear() {
            if (bindBankCards != null) {
                bindBankCards.clear();
            }
        }

    }

    /**
     * Type 0 is the card-list request: it shows the network error together with a reload button.
     * For every type, the dialog is closed and msg is shown as a toast.
     */
    @Override
    public void onXutilsError(int type, String msg) {
        switch (type) {
            case 0:
                setVisibility(false, mContext.getResources().getString(R.string.tag_error_netWork), true);
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void onXutilsSuccess(int type, String json) {
        switch (type) {
            case 0: {
                // is() equal to "1" marks success; any other value shows the returned message with
                // a reload button.
                ReturnMsg returnMsg = gson.fromJson(json, ReturnMsg.class);
                if ("1".equals(returnMsg.is())) {
                    // Serialises the data back to JSON and parses it again, so whatever getData()
                    // returns becomes a typed List<BindBankCard>.
                    bindBankCards = gson.fromJson(gson.toJson(returnMsg.getData()),
                            new TypeToken<List<BindBankCard>>() {
                            }.getType());
                    // a message of "0" means the list is empty
                    if ("0".equals(returnMsg.getMsg())) {
                        // setVisibility(false, ...) also clears the list just parsed, so the panel
                        // shows the no-data text and no rows.
                        setVisibility(false, mContext.getResources().getString(R.string.global_no_data), false);
                        reload_btn.setVisibility(View.GONE);
                    } else {
                        setVisibility(true, "", false);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    setVisibility(false, returnMsg.getMsg(), true);
                    ToastUtil.showToast(mContext, returnMsg.getMsg());
                }
                // The dialog closes on both the success and the failure branch of type 0.
                dismissProgressDialog();
            }
            break;
        }
    }

    public LinearLayout reload_ll;
    public ImageView reload_iv;
    public TextView reload_tv;
    public TextView reload_btn;
    public ImageOptions imageOptions;

    public void initSwipetoload() {
        mAdapter = new PopAdapter();
        ls.setAdapter(mAdapter);
    }

    /**
     * Hides the reload panel before a new request, so an old message does not stay on screen.
     */
    public void load() {
        reload_ll.setVisibility(View.GONE);
        getData();
    }

    public void getData() {
        showProgressDialog(mContext,
                mContext.getResources().getString(R.string.tag_loading), false);

        // This object is passed as the callback, so the result comes back through onXutilsSuccess
        // or onXutilsError.
        RequestData.listBindBank(0, 0, 100, this);
    }

    /**
     * With isHaveData false, it clears the list and shows msg in the panel, and isReload adds the
     * reload button. For example, (false, msg, true) after an error shows the message and the
     * button, while (true, "", false) hides both the panel and the button.
     */
    public void setVisibility(boolean isHaveData, String msg, boolean isReload) {
        if (isHaveData) {
            reload_ll.setVisibility(View.GONE);
        } else {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            reload_ll.setVisibility(View.VISIBLE);
            reload_tv.setText(msg);
        }
        if (isReload) {
            reload_btn.setVisibility(View.VISIBLE);
            reload_tv.setText(msg);
        } else {
            reload_btn.setVisibility(View.GONE);
        }
    }

    protected Dialog dlgProgress;

    /**
     * Closes any dialog already open before creating a new one, so only the latest is tracked. If
     * creation throws, the error is printed and the field still points at the old, dismissed
     * dialog.
     */
    public void showProgressDialog(Context mContext, String text, boolean isCancelable) {
        if (this.dlgProgress != null) {
            try {
                this.dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {
            this.dlgProgress = DialogUtil.createLoadingDialog(mContext, text, isCancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the current dialog if one exists; the field is not cleared, so later calls dismiss
     * the same dialog again.
     */
    public void dismissProgressDialog() {
        if (this.dlgProgress != null) {
            try {
                this.dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
