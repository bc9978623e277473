/*
 * An action sheet for complaining about, blacklisting or deleting an entry, reporting the choice
 * through ICheckSexPopImp. Taps on the complaint, blacklist and delete options send codes 1, 2 and
 * 3 and leave the popup open. Cancel and the root view dismiss it. setStates relabels the
 * blacklist option to match whether the entry is already blacklisted.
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

public class CheckSexPop extends PopupWindow implements
		View.OnClickListener {
	private int width;
	private int height;
	private RelativeLayout bg;
	private Context context;
	private String strTitle;
	private View pop;
	private ICheckSexPopImp imp;
	protected TextView complaints;
	protected TextView blacklist;
	protected TextView delete;
	private boolean states;
	protected TextView cancel;

	public CheckSexPop(Context context, final ICheckSexPopImp imp) {
		this.context = context;
		this.imp = imp;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.widget_pop_check_sex, null);
		bg = (RelativeLayout) pop.findViewById(R.id.id_widget_pop_check);

		complaints = (TextView) pop.findViewById(R.id.id_complaints);
		blacklist = (TextView) pop.findViewById(R.id.id_add_blacklist);
		delete = (TextView) pop.findViewById(R.id.id_delete);
		cancel = (TextView) pop.findViewById(R.id.id_widget_pop_check_cancel);

		pop.setOnClickListener(this);
		complaints.setOnClickListener(this);
		blacklist.setOnClickListener(this);
		delete.setOnClickListener(this);
		cancel.setOnClickListener(this);



		this.setContentView(pop);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Option taps do not call dismiss, so the caller must close the sheet after handling the code.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_widget_pop_check:
			dismiss();
			break;
			case R.id.id_widget_pop_check_cancel:
			dismiss();
			break;
			case R.id.id_complaints:
				imp.onCheckSexBtn(1);
				break;
			case R.id.id_add_blacklist:
				imp.onCheckSexBtn(2);
				break;
			case R.id.id_delete:
				imp.onCheckSexBtn(3);
				break;
		default:
			break;
		}
	}

	public interface ICheckSexPopImp {
		void onCheckSexBtn(int type);// 1 投诉，2 拉入黑名单，3删除
	}

	/**
	 * This relies on init having already set blacklist, which the constructor ensures. true shows
	 * the "remove from blacklist" text and false shows "add to blacklist". The tap still sends
	 * code 2 either way, so the caller must use its own state to pick the action.
	 */
	public void setStates(boolean states) {
		this.states = states;
		if (states)
		{
			blacklist.setText("移出黑名单");
		}else
		{
			blacklist.setText("加黑名单");
		}
	}
}
