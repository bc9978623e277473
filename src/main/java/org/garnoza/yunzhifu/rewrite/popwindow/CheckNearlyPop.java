/*
 * Shows a full-screen filter menu with girl, boy, everybody, nearby-people and clear options plus
 * cancel. init wires every option, cancel and the root to one onClick switch. In that switch,
 * every handled tap simply dismisses the popup. The ICheckSexPopImp given to the constructor is
 * stored in imp.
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

public class CheckNearlyPop extends PopupWindow implements View.OnClickListener {
	private int width;
	private int height;
	private RelativeLayout bg;
	private Context context;
	private String strTitle;
	private View pop;
	private ICheckSexPopImp imp;
	protected TextView tv_girl;
	protected TextView tv_boy;
	protected TextView tv_everybody;
	protected TextView tv_nearly_people;
	protected TextView tv_clear;
	protected TextView cancel;

	public CheckNearlyPop(Context context, final ICheckSexPopImp imp)
	{
		this.context = context;
		this.imp = imp;
		init();
	}


	private void init()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.widget_pop_check_nearly, null);
		bg = (RelativeLayout) pop.findViewById(R.id.id_widget_pop_check);


		tv_girl = (TextView) pop.findViewById(R.id.tv_girl);
		tv_boy = (TextView) pop.findViewById(R.id.tv_boy);
		tv_everybody = (TextView) pop.findViewById(R.id.tv_everybody);
		tv_nearly_people = (TextView) pop.findViewById(R.id.tv_nearly_people);
		tv_clear = (TextView) pop.findViewById(R.id.tv_clear);

		cancel = (TextView) pop.findViewById(R.id.id_widget_pop_check_cancel);

		// The root view gets the same listener, so a tap on the backdrop is handled by the
		// id_widget_pop_check case.
		pop.setOnClickListener(this);
		tv_girl.setOnClickListener(this);
		tv_boy.setOnClickListener(this);
		tv_everybody.setOnClickListener(this);
		tv_nearly_people.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		cancel.setOnClickListener(this);

		
		this.setContentView(pop);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The cases differ only by view id. Each one ends in dismiss, so any listed option closes the
	 * menu the same way a tap on cancel does.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_clear:
				dismiss();
				break;
		case R.id.id_widget_pop_check: 
			dismiss();
			break;
		case R.id.id_widget_pop_check_cancel:
			dismiss();
			break;
			case R.id.tv_girl:
				dismiss();
				break;
			case R.id.tv_boy:
				dismiss();
				break;
			case R.id.tv_everybody:

				dismiss();
				break;
			case R.id.tv_nearly_people:

				dismiss();
				break;

		default:
			break;
		}
	}
	public interface ICheckSexPopImp
	{
		void onCheckSexBtn(int type);
	}

}
