/*
 * A full-screen sort menu that reports the chosen order through ICheckSexPopImp and then closes.
 * Tapping tv_synthesis sends 0 and tv_distance sends 1, as the interface comment notes. A tap on
 * the root view only dismisses it.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.justep.yunpay.R;

public class CheckSortPop extends PopupWindow implements View.OnClickListener {
	private int width;
	private int height;
	private RelativeLayout bg;
	private Context context;
	private String strTitle;
	private View pop;
	private ICheckSexPopImp imp;

	public CheckSortPop(Context context, final ICheckSexPopImp imp)
	{
		this.context = context;
		this.imp = imp;
		init();
	}

	public interface ICheckSexPopImp
	{
		void onCheckSexBtn(int type);// 1 距离，0为综合
	}
	private void init()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.widget_pop_sort_list, null);
		bg = (RelativeLayout) pop.findViewById(R.id.id_widget_pop_check);

		pop.setOnClickListener(this);
		// These option views are not kept in fields, since only their ids are needed to tell them
		// apart in onClick.
		pop.findViewById(R.id.tv_synthesis).setOnClickListener(this);
		pop.findViewById(R.id.tv_distance).setOnClickListener(this);

		
		this.setContentView(pop);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The callback runs before dismiss, so the caller handles the choice while the popup is still
	 * showing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_widget_pop_check: 
			dismiss();
			break;
			case R.id.tv_synthesis:
				imp.onCheckSexBtn(0);
				dismiss();
				break;
			case R.id.tv_distance:
				imp.onCheckSexBtn(1);
				dismiss();
				break;
		default:
			break;
		}
	}
}
