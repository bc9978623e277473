/*
 * Offers three map choices in a full-screen popup and reports each one to the caller through
 * ICheckPopImp. init finds the option and cancel views and routes all their taps, plus taps on the
 * root, to the single onClick switch. The root and cancel dismiss the popup. The map options only
 * call back, so the caller decides when to close it. The mapTypes list from the constructor is
 * stored in a field.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.util.List;

public class CheckNavigationPop extends PopupWindow implements
		View.OnClickListener {
	private int width;
	private int height;
	private RelativeLayout bg;
	private Context context;
	private String strTitle;
	private View pop;
	private ICheckPopImp imp;
	private List mapTypes;
	protected TextView map_baidu;
	protected TextView map_gaode;
	protected TextView map_local;
	protected TextView cancel;

	public CheckNavigationPop(Context context, List mapTypes, final ICheckPopImp imp) {
		this.context = context;
		this.mapTypes = mapTypes;
		this.imp = imp;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.widget_pop_check_navigation, null);
		bg = (RelativeLayout) pop.findViewById(R.id.id_widget_pop_check);
		map_baidu = (TextView) pop.findViewById(R.id.map_baidu);
		map_gaode = (TextView) pop.findViewById(R.id.map_gaode);
		map_local = (TextView) pop.findViewById(R.id.map_local);
		cancel = (TextView) pop.findViewById(R.id.id_widget_pop_check_cancel);

		pop.setOnClickListener(this);
		map_baidu.setOnClickListener(this);
		map_gaode.setOnClickListener(this);
		map_local.setOnClickListener(this);
		cancel.setOnClickListener(this);


		this.setContentView(pop);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Map choices leave the popup open after the callback; only the root view and cancel call
	 * dismiss.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_widget_pop_check:
			dismiss();
			break;
			case R.id.map_local:
				imp.onCheckLocal();
				break;
			case R.id.map_gaode:
				imp.onCheckGaode();
				break;
			case R.id.map_baidu:
				imp.onCheckBaiduBtn();
				break;
			case R.id.id_widget_pop_check_cancel:
				dismiss();
				break;
		default:
			break;
		}
	}

	/**
	 * Each method matches one option view in the layout, and there is one call per tap.
	 */
	public interface ICheckPopImp {
		void onCheckBaiduBtn();
		void onCheckGaode();
		void onCheckLocal();
	}
}
