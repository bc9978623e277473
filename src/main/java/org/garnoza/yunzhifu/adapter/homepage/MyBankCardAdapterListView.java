/*
 * Binds saved bank cards to swipeable ListView rows through the swipe library's BaseSwipeAdapter,
 * which splits the work between generateView (inflate a row once and attach swipe listeners) and
 * fillValues (bind data each time a row is shown). Every row is read from mObjects, which setList,
 * append, updateListView and updaterDeleteData change before calling notifyDataSetChanged. Row
 * taps, delete taps and set-default taps are all passed to the IListViewAdapter given to the
 * constructor. Set-default taps and updaterDeleteData also close every open swipe row through the
 * inherited mItemManger. The canSetDefaut flag is read on each bind to decide whether the
 * default-card section appears.
 */
package org.garnoza.yunzhifu.adapter.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.adapter.im.ViewHolder;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.imp.global.IListViewAdapter;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;

public class MyBankCardAdapterListView extends BaseSwipeAdapter {
    public Context mContext;
    /**
     * Holds untyped entries, but convert casts each one to BindBankCard, so only BindBankCard
     * objects may be passed to setList, append or updateListView.
     */
    public List<Object> mObjects = new ArrayList<Object>();
    public IListViewAdapter imp;
    public ImageOptions imageOptions;
    /**
     * Read only inside convert, so a change made through canSetDefaut(boolean) shows on rows only
     * when they are bound again.
     */
    private boolean canSetDefaut = true;
    /**
     * Stored by setListView and only null-checked inside the swipe listeners.
     */
    private ListView mListView;

    public MyBankCardAdapterListView(Context context, IListViewAdapter imp) {
        this.mContext = context;
        this.imp = imp;
        // Base image options built once; convert derives the options it passes to Xutils3.getImage
        // from these on every bind.
        imageOptions = Xutils3.getImageOptions(imageOptions);

    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows instead of throwing.
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent,int itemLayout) {
        return ViewHolder.get(mContext, convertView, parent, itemLayout, position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // generateView looks up the SwipeLayout by this id and casts the result, so the id must
        // name a SwipeLayout in item_my_bind_bank_card_swipe.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated with a null root, so the root's layout_* attributes in the XML get no parent to
        // apply to.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_bind_bank_card_swipe, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mListView != null) {
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (mListView != null) {
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // The base adapter calls this for new and recycled rows alike, so convert must reset every
        // view it touches.
        convert(convertView, position);
    }

    /**
     * Views are found with findViewById on every bind rather than cached. Each text, visibility
     * and listener is set again so a recycled row does not keep the previous card's state.
     */
    private void convert(final View helper, final int position) {
        final RelativeLayout rl_all = (RelativeLayout) helper.findViewById(R.id.rl_all);
        LinearLayout ll_default = (LinearLayout) helper.findViewById(R.id.ll_default);
        ImageView iv = (ImageView) helper.findViewById(R.id.iv);
        TextView tv_brachBank = (TextView) helper.findViewById(R.id.tv_brachBank);
        TextView tv_tail = (TextView) helper.findViewById(R.id.tv_tail);
        TextView tv_type = (TextView) helper.findViewById(R.id.tv_type);
        TextView tv_default = (TextView) helper.findViewById(R.id.tv_default);
        ImageView iv_default = (ImageView) helper.findViewById(R.id.iv_default);
        TextView defaut = (TextView) helper.findViewById(R.id.defaut);
        TextView delete = (TextView) helper.findViewById(R.id.delete);
        // Precondition: position is below mObjects.size() and the entry is a BindBankCard.
        final BindBankCard bankCard = (BindBankCard) mObjects.get(position);
        // The card's image URL is BASE_URL, a slash, then bankPic.
        Xutils3.getImage(iv, Xutils3.getImageOptions(Xutils3.getImageOptions(imageOptions,0),0), IConstants.UrlAds.BASE_URL + "/" + bankCard.bankPic);
        tv_brachBank.setText(bankCard.bankName);
        String tail = bankCard.cardNo;
        // Shows only the last four characters after the prefix label. For example, cardNo
        // "6222020012345678" shows "5678", while a card number of four or fewer characters is
        // shown whole.
        if (tail.length() > 4)
            tv_tail.setText("尾号" + tail.substring(tail.length() - 4));
        else
            tv_tail.setText("尾号" + tail);
        // Any cardType other than 0 or 1 leaves tv_type's text as it was.
        if (bankCard.cardType == 0) {//0储蓄卡，1信用卡
            tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_debit));
        } else if (bankCard.cardType == 1) {
            tv_type.setText(mContext.getResources().getString(R.string.my_bank_card_edit_credit));
        }
        if (canSetDefaut) {
            ll_default.setVisibility(View.VISIBLE);
            // The check icon appears only when isDefault is 1. For any other value the drawable is
            // still set, but iv_default is hidden with GONE.
            if (bankCard.isDefault == 1) {
                iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_is));
                iv_default.setVisibility(View.VISIBLE);
            } else {
                iv_default.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_address_false));
                iv_default.setVisibility(View.GONE);

            }
        } else {
            ll_default.setVisibility(View.GONE);
        }
        rl_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imp.onItemClickListener(bankCard);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The row view is passed along so the callback can act on it. position is the
                // value captured when the row was bound.
                imp.onItemDeleteClickListener(bankCard, position, helper);
            }
        });
        defaut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imp.onItemCheckClickListener(bankCard, position);
                // After the default is changed, any swipe rows that are open get closed.
                mItemManger.closeAllItems();
            }
        });
    }

    /**
     * Replaces the contents and refreshes. Unlike setList, this does not guard against a null
     * mObjects.
     */
    public void updateListView(List<BindBankCard> list) {

        mObjects.clear();
        mObjects.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying; append then adds the items and sends the single
     * notifyDataSetChanged.
     */
    public void setList(List ls) {
        if (mObjects == null) {
            mObjects = new ArrayList<>();
        } else {
            mObjects.clear();
        }
        append(ls);
    }

    public void append(List ls) {
        if (mObjects == null) {
            mObjects = new ArrayList<>();
        }
        mObjects.addAll(ls);
        notifyDataSetChanged();

    }

    /**
     * When mObjects is null, an empty list is created and no notification is sent. Otherwise the
     * list is emptied and the view refreshed.
     */
    public void clear() {
        if (mObjects == null) {
            mObjects = new ArrayList<>();
        } else {
            mObjects.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the flag; call updaterData or change the list to rebind the visible rows.
     */
    public void canSetDefaut(boolean b) {
        this.canSetDefaut = b;

    }


    public void setListView(ListView listView) {
        this.mListView = listView;
    }


    public void updaterData() {
        notifyDataSetChanged();
    }

    /**
     * Removing by index shifts every later card down by one. Closing all items after the refresh
     * stops a swipe row staying open over what is now a different card.
     */
    public void updaterDeleteData(int position) {
        mObjects.remove(position);
        notifyDataSetChanged();
        mItemManger.closeAllItems();
    }

}
