/*
 * Shows the user's bank list in a pull-to-refresh, load-more list and returns the bank the user
 * taps to the screen that opened it. getData requests the list as type 0, and the reply comes back
 * through onXutilsSuccess or onXutilsError under that same 0. The inherited isRefeshing and
 * isLoadMoreing flags decide whether a reply replaces or extends the adapter's list. mPageNum
 * moves forward after each successful reply.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.lang.reflect.Type;
import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.adapter.myself.BankAdapter;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.Bank;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class BankActivity extends BaseRefeshLoadmoreActivity implements
		IXutilsBack, OnRefreshListener, OnLoadMoreListener, IAdapter {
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
		tv_title.setText(getResources().getString(R.string.global_Bank));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
	}

	/** 初始化Adapter ，mAdapter */
	@Override
	public void initAdapter() {
		super.initAdapter();
		// The activity is passed both as the context and as the IAdapter whose item callbacks are
		// implemented below.
		mAdapter = new BankAdapter(this, this, recyclerView);
	}

	@Override
	public void onXutilsError(int type, String str) {
		// Only type 0, the bank list request, switches to the error view with reload enabled and
		// resets the swipe state. The dialog dismissal and the toast run for any type.
		switch (type) {
		case 0:
			setVisibility(false, errorStr, true);
			resetSwipe();
			break;
		default:
			break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(this, str);
	}

	@Override
	public void onXutilsSuccess(int type, String json) {
		switch (type) {
		case 0:
			ReturnMsg returnMsg = gson.fromJson(json, ReturnMsg.class);
			// A result flag of "1" marks success. Any other value puts the server message into the
			// error view and a toast.
			if ("1".equals(returnMsg.is())) {
				// The data payload is re-serialized and parsed again with a TypeToken, so Gson
				// gets Bank as the element type of the list.
				Type saleType = new TypeToken<List<Bank>>() {}.getType();
				List<Bank> banks = gson.fromJson(
						gson.toJson(returnMsg.getData()), saleType);
				if (isRefeshing) {
					// On a refresh, a message of "0" means the list is empty, so the no-data view
					// shows with the reload button hidden. Otherwise the new page replaces the
					// adapter contents.
					if ("0".equals(returnMsg.getMsg())) {
						setVisibility(false,
								getResources()
										.getString(R.string.global_no_data),
								false);
						reload_btn.setVisibility(View.GONE);
					} else {
						setVisibility(true, "", false);
						mAdapter.setList(banks);
					}
				}
				// On load more, the list stays visible either way. A message of "0" means there
				// are no further pages, so only a toast is shown; otherwise the page is appended.
				if (isLoadMoreing) {
					setVisibility(true, "", false);
					if ("0".equals(returnMsg.getMsg())) {
						ToastUtil.showToast(
								this,
								getResources().getString(
										R.string.global_no_data_more));
					} else {
						mAdapter.append(banks);
					}
				}
				// The page counter advances after every successful reply, including one that
				// carries no data.
				mPageNum++;
			} else {
				// 如果有错误信息,不显示更多,恢复重新加载.
				setVisibility(false, returnMsg.getMsg(), true);
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			// This runs for both success and server-reported failure, so neither the swipe state
			// nor the dialog stays up after a type 0 reply.
			resetSwipe();
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void getData() {
		showProgressDialog(this, loadingStr, false);
		RequestData.getBankList(0, this);
	}

	@Override
	public void onItemCheckClickListener(Object object, int type) {
	}

	@Override
	public void onItemClickListener(Object object) {
		Bundle bundle = new Bundle();
		// The tapped item is cast to Bank and stored as a Serializable under ConstantsResult.BANK
		// in the launching intent. That intent is returned as the result with TO_BANK_SET_SUCCESS
		// before goHome is called.
		bundle.putSerializable(ConstantsResult.BANK, (Bank) object);
		getIntent().putExtras(bundle);
		setResult(ConstantsResult.TO_BANK_SET_SUCCESS, getIntent());
		goHome(ibn_left);
	}

}
