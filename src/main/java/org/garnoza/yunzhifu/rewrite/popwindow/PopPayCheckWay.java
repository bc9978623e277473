/*
 * Shows a full-screen popup listing the payment ways passed in, each with its icon and name, and
 * reports the tapped PayWay or a cancel through IChoicePop. The list adapter reads payWays
 * directly on every call, so the list given to the constructor must be non-null and is exactly
 * what the rows show.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.bean.homepage.PayWay;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;

public class PopPayCheckWay extends PopupWindow implements
		View.OnClickListener {
	private View pop;
	TextView tv_cancel;
	private Context mContext;
	private List<PayWay> payWays;
	private IChoicePop imp;
	private int width;
	private int height;
	protected ImageOptions imageOptions;
	public PopPayCheckWay(Context context,
			List<PayWay> payWays, IChoicePop imp) {
		this.mContext = context;
		this.payWays = payWays;
		this.imp = imp;
		init();
	}

	public void reset() {
	}

	/*
	 * 初始化Pop弹窗
	 */
	private void init() {

		// The image options are obtained once and reused for every row icon.
		imageOptions = Xutils3.getImageOptions(imageOptions);
		pop = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.widget_pop_pay_check_way, null);
		ListView listView = (ListView) pop.findViewById(R.id.ls);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return payWays.size();
			}

			@Override
			public Object getItem(int position) {
				return payWays.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is inflated on every call; convertView is not reused.
				View view = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.global_item_pay_way_check, null);
				ImageView iv_pay_way = (ImageView) view
						.findViewById(R.id.pay_icon);
				TextView tv = (TextView) view.findViewById(R.id.tv_payWay);

				PayWay payWay = payWays.get(position);
				tv.setText(payWay.payName);
				// For the PAY_WAY_YUE way the label also shows the cash balance. For example, name
				// X with balance 50 becomes X(剩余, then the global_rmb string, then 50).
				if (!TextUtils.isEmpty(String.valueOf(payWay.cashBalance))
						&& payWay.payWay == ConstantsResult.PAY_WAY_YUE) {
					tv.setText(payWay.payName
							+ "(剩余"
							+ mContext
									.getString(R.string.global_rmb)
							+ payWay.cashBalance + ")");
				}
				
				// Icon paths are relative: the URL is BASE_URL, a slash, then payWay.icon.
				Xutils3.getImage(
						iv_pay_way,
						imageOptions,
						IConstants.UrlAds.BASE_URL + "/"
								+ payWay.icon);
				// The next-arrow in the shared row layout is hidden for this picker.
				view.findViewById(R.id.next).setVisibility(View.GONE);
				return view;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// The position indexes payWays directly, matching getItem.
				imp.onItemSure(payWays.get(position));
			}
		});

		tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		setContentView(pop);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		update();

	}

	/**
	 * Hides the keyboard and notifies the listener; the popup does not dismiss itself here.
	 */
	public void onClick(View v) {
		if (v == tv_cancel) {
			DisplayUtil.hindInputMethod(v, mContext);
			imp.onItemCancel();
		}
	}

	public interface IChoicePop {
		void onItemCancel();

		void onItemSure(PayWay payWay);
	}
}
