/*
 * A two-option action sheet whose labels come from the constructor. It reports taps on the first
 * and second option as 1 and 2 through ICheckPopImp. init sets the labels, then routes the
 * options, cancel and the root view to one onClick. Options leave the popup open, while cancel and
 * the root dismiss it.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

public class CheckTwoLinesPop extends PopupWindow implements
		View.OnClickListener {
	protected TextView tv_fir;
	protected TextView tv_sec;
	private RelativeLayout bg;
	private Context context;
	private String strTitle;
	private View pop;
	private ICheckPopImp imp;
	private String firStr;
	private String secStr;
	private boolean states;
	protected TextView cancel;

	/**
	 * firStr and secStr must be set before init runs, because init reads them to label the
	 * options.
	 */
	public CheckTwoLinesPop(Context context, final ICheckPopImp imp,String firStr ,String secStr) {
		this.context = context;
		this.imp = imp;
		this.firStr = firStr;
		this.secStr = secStr;
		init();
	}


	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.widget_pop_check_two_lines, null);
		bg = (RelativeLayout) pop.findViewById(R.id.id_widget_pop_check);

		tv_fir = (TextView) pop.findViewById(R.id.tv_fir);
		tv_sec = (TextView) pop.findViewById(R.id.tv_sec);
			cancel = (TextView) pop.findViewById(R.id.id_widget_pop_check_cancel);

			// TextUtils.isEmpty is true for both null and "", so in either case the label keeps
			// the text from the layout.
			if (!TextUtils.isEmpty(firStr))
				tv_fir.setText(firStr);
			if (!TextUtils.isEmpty(secStr))
				tv_sec.setText(secStr);

		pop.setOnClickListener(this);
		tv_fir.setOnClickListener(this);
		tv_sec.setOnClickListener(this);
		cancel.setOnClickListener(this);



		this.setContentView(pop);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Codes 1 and 2 follow the on-screen order of tv_fir and tv_sec. The caller must dismiss the
	 * sheet after handling them.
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
			case R.id.tv_fir:
				imp.onCheckBtn(1);
				break;
            case R.id.tv_sec:
				imp.onCheckBtn(2);
				break;


			default:
				break;
		}
	}

	public interface ICheckPopImp {
		void onCheckBtn(int type);

	}
}
