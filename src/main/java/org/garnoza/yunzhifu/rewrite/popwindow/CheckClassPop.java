/*
 * Shows a full-screen popup with a grid of merchant types fetched from the server, led by an "all"
 * cell, and hands the tapped entry to the caller through IChoicePop. The constructor inflates the
 * layout, attaches PopAdapter to the grid and at once calls getData, which opens a loading dialog
 * and requests list type 0 with this object as the callback. onXutilsSuccess parses the reply into
 * merchantTypeModels, the list PopAdapter reads, and either refreshes the grid or shows the reload
 * panel. onXutilsError shows that panel with a retry button, and the retry button runs getData
 * again.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.MerchantTypeModel;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DialogUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class CheckClassPop extends PopupWindow implements View.OnClickListener, IAdapter, IXutilsBack {
	private int width;
	private int height;
	private RelativeLayout bg;
	private Context context;
	public ImageView reload_iv;
	public LinearLayout reload_ll;
	public TextView reload_tv;
	public TextView reload_btn;
	protected Dialog dlgProgress;
	Gson gson = new Gson();
	List<MerchantTypeModel> merchantTypeModels;
	private String strTitle;
	private View pop;
	private IChoicePop imp;
	public PopAdapter mAdapter;
	GridView gv ;


	public CheckClassPop(Context context, final IChoicePop imp) {
		this.context = context;
		this.imp = imp;
		init();
	}


	/**
	 * getData runs only after mAdapter exists because the reply handlers call mAdapter through
	 * setVisibility and notifyDataSetChanged.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.widget_pop_class_list, null);
		bg = (RelativeLayout) pop.findViewById(R.id.id_widget_pop_check);

		pop.setOnClickListener(this);


		reload_ll= (LinearLayout) pop.findViewById(R.id.reload_ll);
		reload_iv= (ImageView) pop.findViewById(R.id.reload_iv);
		reload_tv= (TextView) pop.findViewById(R.id.reload_tv);
		reload_btn= (TextView) pop.findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(this);
		// The reload panel stays hidden until a reply or an error decides what to show.
		reload_ll.setVisibility(View.GONE);

		gv= (GridView) pop.findViewById(R.id.gv);
		mAdapter = new PopAdapter();
		gv.setAdapter(mAdapter);
		getData();

		this.setContentView(pop);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A non-null background together with outside-touchable lets a touch outside the content
		// dismiss the popup on older Android versions.
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_widget_pop_check:
				dismiss();
				break;
			case R.id.reload_btn:
				getData();
				break;

			default:
				break;
		}
	}

	public interface IChoicePop {
		public void onItemSure(MerchantTypeModel merchantTypeModel);
		public void onItemCancel();
	}

	/**
	 * Any dialog already showing is dismissed before a new one is created, so repeated retries do
	 * not stack loading dialogs; failures are printed, not thrown.
	 */
	public void showProgressDialog(Context context, String info, boolean isCancle) {
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			dlgProgress = DialogUtil.createLoadingDialog(context, info, isCancle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** listener
	 * @param object*/
	@Override
	public void onItemClickListener(Object object) {
		imp.onItemSure((MerchantTypeModel)object);
	}

	@Override
	public void onItemCheckClickListener(Object object, int postion) {

	}

	@Override
	public void onItemDeleteClickListener(Object object, int pos, RecyclerView.ViewHolder holder) {

	}

	/**
	 * Type 0 matches the request code sent in getData, and other types are ignored. A status of
	 * "1" with msg "0" means no data: the list is parsed and then emptied by setVisibility, so the
	 * grid drops to the single "全部" cell and the no-data text shows without a retry button.
	 */
	@Override
	public void onXutilsSuccess(int type, String result) {
		switch (type) {
			case 0:
				ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
				if ("1".equals(rtnMsg.is())) {
					// The data is turned back into JSON and parsed with a TypeToken to get a typed
					// List<MerchantTypeModel>.
					merchantTypeModels = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<MerchantTypeModel>>() {}.getType());
					if ("0".equals(rtnMsg.getMsg())) {// 没数据
						setVisibility(false, context.getResources().getString(R.string.global_no_data), false);
						reload_btn.setVisibility(View.GONE);
					} else {
						setVisibility(true, "", false);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// Any status other than "1" shows the server message in the panel with a retry
					// button and also as a toast.
					setVisibility(false, rtnMsg.getMsg(), true);
					ToastUtil.showToast(context, rtnMsg.getMsg());
				}
				dismissProgressDialog();
				break;
			default:
				break;
		}
	}
	public interface ICheckSexPopImp
	{
		void onCheckSexBtn(int type);
	}

	/**
	 * Only type 0 updates the panel, but the loading dialog is closed and the error text is
	 * toasted for every type.
	 */
	@Override
	public void onXutilsError(int type, String result) {
		switch (type) {
			case 0:
				setVisibility(false, context.getResources().getString(R.string.tag_error_netWork), true);
				break;
			default:
				break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(context, result);
	}

	public void getData() {
		showProgressDialog(context, context.getResources().getString(R.string.tag_loading), false);
		RequestData.getMerchantTypeList(0, this);
	}

	/**
	 * When there is no data, the shared list is emptied in place and the tip is shown; isNetError
	 * alone decides whether the retry button appears.
	 */
	public void setVisibility(boolean dataVisible, String tip, boolean isNetError) {
		if (dataVisible) {
			reload_ll.setVisibility(View.GONE);
		} else {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			reload_ll.setVisibility(View.VISIBLE);
			reload_tv.setText(tip);
		}
		if (isNetError) {
			reload_btn.setVisibility(View.VISIBLE);
			reload_tv.setText(tip);
		} else {
			reload_btn.setVisibility(View.GONE);
		}
	}

	public void dismissProgressDialog() {
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Cell 0 is the fixed "all" entry, and cell n maps to merchantTypeModels[n-1], so getCount is
	 * size+1; with 3 types there are 4 cells, and with no list yet there is 1.
	 */
	class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return  merchantTypeModels == null?1:merchantTypeModels.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return merchantTypeModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.item_merchant_type_pop, null);

			MerchantTypeModel merchantTypeModel = null;
			TextView tv_classify = (TextView) view.findViewById(R.id.tv_classify);
				if (position == 0) {
					tv_classify.setText("全部");
				} else {
					merchantTypeModel = merchantTypeModels.get(position - 1);
					tv_classify.setText(merchantTypeModel.typeName);
				}
			// For cell 0 the model stays null, so onItemSure receives null when the user picks
			// "all".
			final MerchantTypeModel finalMerchantTypeModel = merchantTypeModel;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imp.onItemSure(finalMerchantTypeModel);
				}
			});
			return view;
		}


		/**
		 * The list is emptied in place rather than replaced, so merchantTypeModels still points to
		 * the same list.
		 */
		public void clear() {
			if (merchantTypeModels != null)
				merchantTypeModels.clear();
		}
	}
}
