/*
 * Shows a full-screen popup of red-packet send options plus a cancel. Every handled tap closes it,
 * and only the nearby-people option also reports a choice, the value 1, to ICheckSexPopImp. The
 * root view and each option route their clicks to the single onClick.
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

public class PopRedPackageRecord extends PopupWindow implements View.OnClickListener{
	private View pop; 
	protected TextView attentionmymerchant, myfriend,nearlypeople,roampackage,cancel,details; 
	private RelativeLayout bg; 
	private Context context; 
	private int width; 
	private int height;
	private String strTitle;
	private ICheckSexPopImp imp;
	
	public PopRedPackageRecord(Context context,ICheckSexPopImp imp) {
		this.context = context;
		this.imp=imp;
		init();
	}

	/**
	 * 初始化共通的一些内容
	 */
	private void init() {
		pop = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_pop_red_package_record, null);
		bg = (RelativeLayout) pop.findViewById(R.id.id_widget_pop_check);
		nearlypeople = (TextView) pop.findViewById(R.id.id_send_nearly_people);
		attentionmymerchant=(TextView) pop.findViewById(R.id.send_attention_mymerchant);
		myfriend=(TextView) pop.findViewById(R.id.send_my_friend);
		details=(TextView) pop.findViewById(R.id.details);
		roampackage=(TextView) pop.findViewById(R.id.send_roampackage);
		cancel=(TextView) pop.findViewById(R.id.id_widget_pop_check_cancel);
		// The root view also sends its clicks to onClick.
		pop.setOnClickListener(this);
		nearlypeople.setOnClickListener(this);
		attentionmymerchant.setOnClickListener(this);
		myfriend.setOnClickListener(this);
		roampackage.setOnClickListener(this);
		cancel.setOnClickListener(this);
		setContentView(pop);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background lets PopupWindow dismiss on an outside touch and on the back key.
		setBackgroundDrawable(new BitmapDrawable());
	}


	@Override
	public void onClick(View v) {

		// Dismisses before calling the listener, so the callback runs with the popup already
		// closed.
		switch (v.getId()) {
		case R.id.id_widget_pop_check:
			dismiss();
			break;
		case R.id.id_widget_pop_check_cancel:
			dismiss();
			break;	
			
		// The only option that reports to the listener; 1 identifies nearby people.
		case R.id.id_send_nearly_people:
			dismiss();
			imp.onCheckBtn(1);
			break;	
			
			
		case R.id.send_attention_mymerchant:
			dismiss();
			break;		
			
		case R.id.send_my_friend:
			dismiss();
			break;		
			
			
		case R.id.details:
			dismiss();
			break;	
			
		case R.id.send_roampackage:
			dismiss();
			break;	
			
		default:
			break;
		}	
	}
	
	
	/**
	 * Receives the chosen send option as an int code; 1 is the only code sent from this popup.
	 */
	public interface ICheckSexPopImp {
		void onCheckBtn(int Type);

	}
}
