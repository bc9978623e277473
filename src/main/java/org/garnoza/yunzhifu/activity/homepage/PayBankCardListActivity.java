/*
 * Lists the user's bound bank cards as a paged list with pull-to-refresh and load-more, and hands
 * the tapped card back to the calling screen as the activity result. getData requests one page
 * through RequestData.listBindBank with request type 0 and this activity as the callback.
 * onXutilsSuccess then replaces or extends the adapter's list according to the base class's
 * isRefeshing and isLoadMoreing flags, and advances mPageNum. Request type 10 handles a card
 * deletion.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.adapter.myself.BindBankCardDebitListAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.global_activity_my_bank_card)
public class PayBankCardListActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack, OnRefreshListener,
		OnLoadMoreListener, IAdapter {
	/**
	 * Index handed to the adapter's updaterData after a successful type 10 deletion response.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(R.string.my_bank_card_del));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		// INVISIBLE rather than GONE keeps the add button's space in the header while hiding it.
		ibn_right.setVisibility(View.INVISIBLE);
		ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_add_btn_bg_selector));
	}

	@Override
	public void initAdapter() {
		super.initAdapter();
		mAdapter = new BindBankCardDebitListAdapter(this, this, recyclerView);
	}

	@Override
	public void onXutilsError(int type, String result) {
		// Only a failed list request (type 0) moves the screen to its error state and stops the
		// swipe indicator. Every error closes the dialog and shows a toast.
		switch (type) {
		case 0:
			setVisibility(false, errorStr, true);
			resetSwipe();
			break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(this, result);
	}

	@Override
	public void onXutilsSuccess(int type, String result) {
		switch (type) {
		// bound card list
		case 0:
			ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg.is())) {
				List<BindBankCard> bindBankCards = gson.fromJson(gson.toJson(rtnMsg.getData()),
						new TypeToken<List<BindBankCard>>() {
						}.getType());
				if (isRefeshing) {
					// A message of "0" marks an empty page. On refresh this shows the no-data view
					// with reload hidden; on load-more it only toasts and keeps the list.
					if ("0".equals(rtnMsg.getMsg())) {
						setVisibility(false, getResources().getString(R.string.global_no_data), false);
						reload_btn.setVisibility(View.GONE);
					} else {
						setVisibility(true, "", false);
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
				// Runs after every successful response, empty pages included.
				mPageNum++;
			} else {
				setVisibility(false, rtnMsg.getMsg(), true);
				ToastUtil.showToast(this, rtnMsg.getMsg());
			}
			// Called on both branches so the refresh or load-more indicator always stops.
			resetSwipe();
			dismissProgressDialog();
			break;
		// card deletion
		case 10:
			rtnMsg = gson.fromJson(result, ReturnMsg.class);
			if ("1".equals(rtnMsg.is())) {
				ToastUtil.showToast(this, rtnMsg.getMsg());
				mAdapter.updaterData(position);
			} else {
				ToastUtil.showToast(this, rtnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		}
	}

	@Override
	public void getData() {
		showProgressDialog(this, loadingStr, false);
		// requests the inclusive index range of the current page
		RequestData.listBindBank(0, mPageNum * mPageSize, (mPageNum + 1) * mPageSize - 1, this);
	}

	@Override
	public void onItemClickListener(Object object) {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(ConstantsResult.BANK_CARD, (BindBankCard) object);
		// The chosen card is stored in the launching intent, which is returned with result code
		// TO_PAY_BINK_CARD_SUCCESS before goHome is called with the back button.
		getIntent().putExtras(mBundle);
		setResult(ConstantsResult.TO_PAY_BINK_CARD_SUCCESS, getIntent());
		goHome(ibn_left);
	}

}
