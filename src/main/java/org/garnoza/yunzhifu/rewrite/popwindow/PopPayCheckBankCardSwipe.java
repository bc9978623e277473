/*
 * Shows a full-screen popup listing the user's bound bank cards, loaded page by page from the
 * server, and reports the chosen card or a cancel through IChoicePop. Construction inflates the
 * layout, wires the RecyclerView and SwipeToLoadLayout, and sends the first page request at once.
 * Pull-down, pull-up and scrolling to the bottom all go through getData, which requests one page
 * with callback id 0. The result comes back in onXutilsSuccess or onXutilsError. The flags
 * isRefeshing and isLoadMoreing mark which kind of load is in flight and steer how the response is
 * applied; resetSwipe clears them once it is handled.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.adapter.myself.BindBankCardDebitListPopAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DialogUtil;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class PopPayCheckBankCardSwipe extends PopupWindow implements
        View.OnClickListener, OnRefreshListener, OnLoadMoreListener, IAdapter, IXutilsBack {
    /**
     * Shared parser for the list responses and for converting their data payload.
     */
    Gson gson = new Gson();
    /**
     * The single loading dialog; showProgressDialog replaces it and dismissProgressDialog closes
     * it.
     */
    protected Dialog dlgProgress;

    private View pop;
    TextView tv_cancel;
    private Context mContext;
    private IChoicePop imp;
    private int width;
    private int height;

    RecyclerView recyclerView;
    public BaseTemporaryAdapter mAdapter;
    SwipeToLoadLayout swipeToLoadLayout;
    public LinearLayout reload_ll;
    public TextView reload_tv;
    public TextView reload_btn;
    public ImageView reload_iv;

    /**
     * Zero-based index of the next page to request; it is reset to 0 on refresh and advanced only
     * after a successful response.
     */
    public int mPageNum = 0;
    public int mPageSize = 20;
    /**
     * Starts true so the first response, which comes from load(), is applied as a refresh that
     * replaces the list.
     */
    public boolean isRefeshing = true;
    public boolean isLoadMoreing = false;

    /**
     * Builds the whole popup and sends the first page request during construction.
     */
    public PopPayCheckBankCardSwipe(Context context, IChoicePop imp) {
        this.mContext = context;
        this.imp = imp;
        init();
    }

    public void reset() {
    }

    /*
     * 初始化Pop弹窗
     */
    private void init() {

        // Inflated without a parent because the view becomes the popup's content below.
        pop = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.widget_pop_pay_check_bank_swipe, null);
        tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        reload_ll = (LinearLayout) pop.findViewById(R.id.reload_ll);
        reload_iv = (ImageView) pop.findViewById(R.id.reload_iv);
        reload_tv = (TextView) pop.findViewById(R.id.reload_tv);
        reload_btn = (TextView) pop.findViewById(R.id.reload_btn);
        swipeToLoadLayout = (SwipeToLoadLayout) pop
                .findViewById(R.id.swipeToLoadLayout);
        // recyclerView must be found before initSwipetoload, because initAdapter hands it to the
        // adapter and the adapter is then attached to it.
        recyclerView = (RecyclerView) pop.findViewById(R.id.swipe_target);
        initSwipetoload();
        // Runs after initSwipetoload so mAdapter exists before any response tries to fill it.
        load();

        setContentView(pop);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets PopupWindow dismiss on an outside touch and on the back key.
        setBackgroundDrawable(new BitmapDrawable());
        update();

    }

    /**
     * Hides the soft keyboard and only notifies the listener; the popup is not dismissed here, so
     * the caller must do it.
     */
    public void onClick(View v) {
        if (v == tv_cancel) {
            DisplayUtil.hindInputMethod(v, mContext);
            imp.onItemCancel();
        }
    }

    public interface IChoicePop {
        void onItemCancel();

        void onItemSure(BindBankCard bindBankCard);
    }

    /**
     * Pull-down restarts from page 0 in refresh mode, so the response replaces the list.
     */
    @Override
    public void onRefresh() {
        mPageNum = 0;
        isRefeshing = true;
        getData();
    }

    /**
     * Pull-up requests the page at the current mPageNum and appends it; mPageNum is not touched
     * here because each success has already moved it forward.
     */
    @Override
    public void onLoadMore() {
        isLoadMoreing = true;
        getData();
    }

    /**
     * The adapter reports the tapped row's object, which must be a BindBankCard or the cast fails.
     */
    @Override
    public void onItemClickListener(Object object) {
        imp.onItemSure((BindBankCard) object);
    }

    @Override
    public void onItemCheckClickListener(Object object, int position) {
    }

    @Override
    public void onItemDeleteClickListener(Object object, int position,
                                          RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * For request 0 the list is cleared and the network error is shown with the reload button,
     * unless a load-more was in flight, in which case setVisibility only hides the reload area.
     * setVisibility runs before resetSwipe because it reads isLoadMoreing, which resetSwipe
     * clears.
     */
    @Override
    public void onXutilsError(int method, String error) {

        switch (method) {
            case 0:
                setVisibility(false, mContext.getResources().getString(R.string.tag_error_netWork),
                        true);
                resetSwipe();
                break;
            default:
                break;
        }

        // Applies to every method id: the dialog closes and the error text is shown as a toast.
        dismissProgressDialog();
        ToastUtil.showToast(mContext, error);
    }

    @Override
    public void onXutilsSuccess(int method, String result) {

        switch (method) {
            case 0:
                // A value of "1" from is() marks success; any other value takes the error branch,
                // which uses msg as the text to show.
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // data is written back to JSON and parsed again with a TypeToken, turning
                    // Gson's untyped result into a list of BindBankCard.
                    List<BindBankCard> bindBankCards = gson.fromJson(
                            gson.toJson(rtnMsg.getData()),
                            new TypeToken<List<BindBankCard>>() {
                            }.getType());

                    // On a refresh, a msg of "0" means there are no cards: the list is cleared and
                    // the no-data text is shown without a reload button. Otherwise the page
                    // replaces the adapter's list.
                    if (isRefeshing) {
                        // 刷新数据
                        if ("0".equals(rtnMsg.getMsg())) {
                            setVisibility(false, mContext.getResources().getString(
                                    R.string.global_no_data), false);
                            reload_btn.setVisibility(View.GONE);
                        } else {
                            setVisibility(true, "", false);
                            mAdapter.setList(bindBankCards);
                        }
                    }

                    // On a load-more, a msg of "0" only shows a no-more-data toast and keeps the
                    // current rows; otherwise the page is appended.
                    if (isLoadMoreing) {
                        // 加载数据
                        setVisibility(true, "", false);
                        if ("0".equals(rtnMsg.getMsg())) {
                            ToastUtil.showToast(mContext, mContext.getResources()
                                    .getString(R.string.global_no_data_more));
                        } else {
                            mAdapter.append(bindBankCards);
                        }
                    }
                    // Advances even when msg is "0". For example, after page 0 succeeds, the next
                    // load-more asks for rows 20 to 39.
                    mPageNum++;
                } else {
                    setVisibility(false, rtnMsg.getMsg(), true);
                    ToastUtil.showToast(mContext, rtnMsg.getMsg());
                }
                // Must follow setVisibility, which depends on the flags that resetSwipe clears.
                resetSwipe();
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    /*
     * 滚动条Swipeload初始化
     */
    public void initSwipetoload() {
        initAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // When scrolling stops and the list cannot scroll further down (direction 1), the layout
        // is put into its load-more state, the same path as pulling up.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //滑到底部
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * 设置列表Adapter
     *
     */
    public void initAdapter() {
        // The cast is needed because mAdapter is typed as BaseTemporaryAdapter;
        // canSetDefaut(false) is applied right after creation.
        mAdapter = new BindBankCardDebitListPopAdapter(mContext, this, recyclerView);
        ((BindBankCardDebitListPopAdapter) mAdapter).canSetDefaut(false);
    }

    /**
     * 加载数据
     */
    public void load() {
        // Hides any earlier error or empty view before starting a fresh first-page load.
        reload_ll.setVisibility(View.GONE);
        mPageNum = 0;
        isRefeshing = true;
        getData();
    }

    /**
     * 调用接口，获取数据
     */
    public void getData() {
        // A new loading dialog, which the user cannot cancel, is shown for every request.
        showProgressDialog(mContext, mContext.getResources().getString(
                R.string.tag_loading), false);
        // Asks for an inclusive row range of mPageSize rows: mPageNum 0 gives rows 0 to 19 and
        // mPageNum 2 gives rows 40 to 59. The first argument, 0, is the method id that both
        // callbacks switch on.
        RequestData.listBindBank(
                0,
                mPageNum * mPageSize,
                (mPageNum + 1) * mPageSize - 1,
                this);
    }

    /**
     * 设置上拉、下拉控件状态
     */
    public void resetSwipe() {
        // Stops whichever spinner matches the active load and clears its flag, so the next
        // response is not treated as the same kind of load.
        if (isRefeshing) {
            swipeToLoadLayout.setRefreshing(false);
            isRefeshing = false;
        }
        if (isLoadMoreing) {
            swipeToLoadLayout.setLoadingMore(false);
            isLoadMoreing = false;
        }
    }

    /**
     * 设置中间界面显示状态
     */
    public void setVisibility(boolean isVisible, String text, boolean reLoad) {
        // While loading more, only the reload area is hidden, so existing rows stay. Otherwise,
        // isVisible false clears the list and shows text in the reload area, and reLoad decides
        // whether the reload button appears.
        if (isLoadMoreing) {
            reload_ll.setVisibility(View.GONE);
        } else {
            if (isVisible) {
                reload_ll.setVisibility(View.GONE);
            } else {
                mAdapter.clear();
                reload_ll.setVisibility(View.VISIBLE);
                reload_tv.setText(text);
            }

            if (reLoad) {
                reload_btn.setVisibility(View.VISIBLE);
                reload_tv.setText(text);
            } else {
                reload_btn.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 显示加载框
     */
    public void showProgressDialog(Context context, String info,
                                   boolean isCanCancle) {
        // Any earlier dialog is dismissed first so only one stays on screen. Failures while
        // dismissing or creating are printed and ignored; if creation throws, dlgProgress still
        // refers to the previous, already dismissed dialog.
        if (dlgProgress != null) {
            try {
                dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            dlgProgress = DialogUtil.createLoadingDialog(context, info,
                    isCanCancle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever created; errors from dismiss are printed and
        // swallowed.
        if (dlgProgress != null) {
            try {
                dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
