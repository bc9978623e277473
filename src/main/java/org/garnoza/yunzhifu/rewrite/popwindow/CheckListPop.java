/*
 * A full-screen popup built from widget_pop_check_list whose only handled tap is on the root view,
 * which dismisses it. The ICheckSexPopImp passed in is kept in imp.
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

public class CheckListPop extends PopupWindow implements View.OnClickListener {
	private int width;
	private int height;
	private RelativeLayout bg;
	private Context context;
	private String strTitle;
	private View pop;
	private ICheckSexPopImp imp;
	
	public CheckListPop(Context context, final ICheckSexPopImp imp)
	{
		this.context = context;
		this.imp = imp;
		init();
	}
	
	public interface ICheckSexPopImp
	{
		void onCheckSexBtn(int type);
	}
	
	private void init()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.widget_pop_check_list, null);
		bg = (RelativeLayout) pop.findViewById(R.id.id_widget_pop_check);
		
		pop.setOnClickListener(this);
		
		// The popup fills the screen and takes focus. Its non-null background lets outside touches
		// dismiss it.
		this.setContentView(pop);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Only the root view registers this listener, so the dismiss case is the only one that fires.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_widget_pop_check: 
			dismiss();
			break;

		default:
			break;
		}
	}
}
