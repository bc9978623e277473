/*
 * Shows a full-screen popup for entering an amount and a security password to lock either cash or
 * cloud currency, chosen by type. Each edit of the amount is checked against the rule that it end
 * in "00" and against the matching balance in fundModel, and the result is shown in tv_error. The
 * same edit also clears the password field. When the password entry completes, the amount and
 * password are passed on only if the amount is non-empty and no error is showing. reset switches
 * the mode and clears both inputs so the popup can be reused.
 */
package org.garnoza.yunzhifu.rewrite.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.myself.FundModel;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.rewrite.global.SecurityPasswordWhiteEditText;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;

public class PopPayFund extends PopupWindow implements
		View.OnClickListener {
	private View pop;
	private SecurityPasswordWhiteEditText et_input;
	private EditText et_money;
	private TextView tv_cancel, tv_title, tv_error, tv;
	private Context mContext;
	private IChoicePop imp;
	private int width;
	private int height;
	protected ImageOptions imageOptions;
	/**
	 * Source of cashBalance and cloudBalance for the limit checks.
	 */
	private FundModel fundModel;
	/**
	 * Either ConstantsResult.LOCK_MONEY or LOCK_CLOUD_CURRENCY; it selects the labels and which
	 * balance the amount is checked against.
	 */
	private int type;

	public PopPayFund(Context context, FundModel fundModel, int type,
			IChoicePop imp) {
		this.mContext = context;
		this.fundModel = fundModel;
		this.type = type;
		this.imp = imp;
		init();
	}

	/**
	 * Clearing the amount fires the watcher. An empty string takes the not-a-multiple branch, so
	 * that error shows until a valid amount is typed.
	 */
	public void reset(int type) {
		this.type = type;
		et_money.setText("");
		et_input.clearSecurityEdit();
		setType();
	}

	public void clearInput() {
		et_input.clearSecurityEdit();
	}

	/*
	 * 初始化Pop弹窗
	 */
	private void init() {

		imageOptions = Xutils3.getImageOptions(imageOptions);
		pop = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.widget_pop_pay_fund_edit, null);
		
		et_input = (SecurityPasswordWhiteEditText) pop
				.findViewById(R.id.et_input);
		et_money = (EditText) pop.findViewById(R.id.et_money);
		et_money.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				// A string ending in "00" passes the multiple-of-100 rule and is then compared
				// with the balance for the current type. With cashBalance 500, "300" clears the
				// error, "600" shows 超出现金余额, and "250" fails the rule. A value ending in "00" that
				// cannot be parsed falls into the catch and shows the same rule error.
				try {
					String money = et_money.getText().toString();
					if (money.endsWith("00")) {
						setErrorGone(et_money);
						if (PopPayFund.this.type == ConstantsResult.LOCK_MONEY) {
							if (Double.parseDouble(money) > fundModel.cashBalance) {
								setError(et_money, "超出现金余额");
							} else {
								setErrorGone(et_money);
							}
						} else if (PopPayFund.this.type == ConstantsResult.LOCK_CLOUD_CURRENCY) {
							if (Double.parseDouble(money) > fundModel.cloudBalance) {
								setError(et_money, "超出云币余额");
							} else {
								setErrorGone(et_money);
							}
						}
					} else {
						setError(et_money, "必须是100的倍数");
					}
				} catch (Exception e) {
					setError(et_money, "必须是100的倍数");
				}
				// Any change to the amount discards the password typed so far, so a completed
				// password always belongs to the current amount.
				et_input.clearSecurityEdit();
				

			}
		});

		et_input
				.setSecurityEditCompleListener(new SecurityPasswordWhiteEditText.SecurityEditCompleListener() {

					@Override
					public void onNumCompleted(String num) {
						String money = et_money.getText().toString();
						// An empty amount, or an error shown by the checks in afterTextChanged,
						// blocks submission here.
						if (TextUtils.isEmpty(money)) {
							ToastUtil.showToast(mContext, "请输入金额");
						} else if (tv_error.getVisibility() == View.VISIBLE) {
							ToastUtil.showToast(mContext, tv_error.getText().toString());
						} else {
							// The raw amount text and the completed password are handed over, and
							// the popup stays open.
							imp.onItemSure(money, num);
						}
					}
				});
		tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
		tv_error = (TextView) pop.findViewById(R.id.tv_error);
		tv = (TextView) pop.findViewById(R.id.tv);
		tv_title = (TextView) pop.findViewById(R.id.tv_title);
		setType();
		tv_cancel.setOnClickListener(this);
		// Focus starts on the amount field.
		EditTextUtil.getFocus(et_money);
		setContentView(pop);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		update();
		setAnimationStyle(R.style.everydaybonus_duang);
	}

	/**
	 * Types other than the two handled here leave the unit and title as the layout sets them.
	 */
	public void setType() {
		if (type == ConstantsResult.LOCK_MONEY) {
			tv.setText("元");
			tv_title.setText(mContext.getResources().getString(
					R.string.my_fund_lock_money));
		} else if (type == ConstantsResult.LOCK_CLOUD_CURRENCY) {
			tv.setText("个");
			tv_title.setText(mContext.getResources().getString(
					R.string.my_fund_lock_cloud_currency));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			DisplayUtil.hindInputMethod(v, mContext);
			// Cancel closes the popup itself, since IChoicePop has no cancel callback.
			this.dismiss();
			break;

		default:
			break;
		}
	}

	public void setErrorGone(EditText et) {
		if (et != null)
			et.setTextColor(mContext.getResources()
					.getColor(R.color.global_666666));
		// INVISIBLE rather than GONE keeps the row's space; onNumCompleted treats any state other
		// than VISIBLE as no error.
		tv_error.setVisibility(View.INVISIBLE);
	}

	public void setError(EditText et, String error) {
		// An empty message is treated as clearing the error.
		if (!TextUtils.isEmpty(error)) {
			tv_error.setVisibility(View.VISIBLE);
			if (et != null)
				et.setTextColor(mContext.getResources()
						.getColor(R.color.selectpwd_text_fund));
			tv_error.setText(error);
		} else {
			setErrorGone(et);
		}
	}

	public interface IChoicePop {

		void onItemSure(String money, String password);
	}
}
