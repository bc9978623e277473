/*
 * Withdrawal screen: it loads the user's default bank card, checks the amount as it is typed and
 * collects a password in a popup. It then sends the withdrawal request with the MD5-hashed
 * password. onCreate runs initValue, then initEvent, then getDefaultBankCard. The card reply (code
 * 10) either fills in the card row or calls popBindBank. The withdrawal reply (code 0) either
 * returns home or clears the password for another try. clearPwd and the popup share inputPop,
 * which is built on first submit and reused.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePopEditText;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现申请的类文件
 */
@ContentView(R.layout.global_activity_home_withdrawal)
public class HomeWithdrawalActivity extends HomePayBaseActivity implements IXutilsBack,IChoicePop{

	@ViewInject(R.id.tv_bank_card)
	public TextView tv_bank_card;
	@ViewInject(R.id.iv)
	public ImageView iv;
	@ViewInject(R.id.iv_contrary)
	public ImageView iv_contrary;
	@ViewInject(R.id.tv_type)
	public TextView tv_type;
	@ViewInject(R.id.tv_brachBank)
	public TextView tv_brachBank;

	@ViewInject(R.id.et_note)
	private EditText et_note;
	@ViewInject(R.id.view2)
	public View view2;
	@ViewInject(R.id.ll_bank_card)
	public RelativeLayout ll_bank_card;
	/**
	 * Created lazily on first submit and reused afterwards; clearPwd does nothing until it exists.
	 */
	public ChoicePopEditText inputPop;

	String note;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This separately inflated view is the anchor that the password popup is shown against.
		parent= getLayoutInflater().inflate(R.layout.global_activity_home_withdrawal, null);
		initValue();
		initEvent();
		getDefaultBankCard();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化内容
	 */
	@Override
	public void initValue() {
		super.initValue();

		tv_title.setText(getResources().getString(R.string.homepage_withdrawal_apply));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));

		// The card is normally null here because it arrives later in the code-10 response; this
		// branch just hides the card row until then.
		if (bindBankCard != null) {
			ll_bank_card.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			tv_brachBank.setText(bindBankCard.bankName);
			tv_bank_card.setText("尾号" + bindBankCard.cardNo);
			tv_type.setText(bindBankCard.cardType == 0 ? "借记卡" : "信用卡");
			Xutils3.getImage(iv,imageOptions, IConstants.UrlAds.BASE_URL+"/"+bindBankCard.bankPic);
		}else{
			ll_bank_card.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			tv_brachBank.setText("");
			tv_bank_card.setText("");
			tv_type.setText("");

		}


	}

	/**
	 * 显示银行卡信息
	 *
	 * @param bindBankCard
	 */
	@Override
	public void setBankCard(BindBankCard bindBankCard) {
		// A null card, or one with an empty number, leaves the row unchanged. The code-10 handler
		// has already decided whether to prompt for binding.
		if (bindBankCard != null
				&& !TextUtils.isEmpty(bindBankCard.cardNo)) {
			ll_bank_card.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			String htmlStr = "";
			if (!TextUtils.isEmpty(bindBankCard.cardNo)) {
				// Only the last four digits are shown; for example, "6222001234567890" becomes
				// "7890", and a number of four digits or fewer is shown whole.
				if (bindBankCard.cardNo.length() > 4) {
					htmlStr = bindBankCard.cardNo.substring(bindBankCard.cardNo.length() - 4);
				} else {
					htmlStr = bindBankCard.cardNo;
				}
			}
			SpannableString spStr = new SpannableString(htmlStr);
			tv_bank_card.setText(spStr);
			tv_bank_card.setVisibility(View.VISIBLE);
			if (bindBankCard.cardType == 0) {
				tv_type.setText("借记卡");
			} else {
				tv_type.setText("信用卡");
			}
			tv_brachBank.setText(bindBankCard.bankName);
			Xutils3.getImage(iv,imageOptions, IConstants.UrlAds.BASE_URL+"/"+bindBankCard.bankPic);
			// accountType 1 shows the extra iv_contrary marker; any other value hides it.
			if(bindBankCard.accountType==1){
				iv_contrary.setVisibility(View.VISIBLE);
			}else{
				iv_contrary.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化事件
	 */
	@Override
	public void initEvent() {
		super.initEvent();

		et_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The amount is checked again after every edit, so the submit button's enabled
				// state always follows the current text.
				setState();
			}
		});
	}
	/**
	 * 校验提现金额
	 */
	private void setState() {
		String s=et_money.getText().toString();

		try{
			// The check only looks at the trailing characters: "300" enables submit, while "350"
			// and an empty field disable it and show the error.
			if (s.endsWith("00")){
				setErrorGone(et_money);
				tv_sure.setEnabled(true);
			}else{
				setError(et_money, "提现金额必须是100的倍数");
				tv_sure.setEnabled(false);
			}
		}catch (Exception e){
			setError(et_money, "提现金额必须是100的倍数");
			tv_sure.setEnabled(false);
		}
	}

	/**
	 * 提交
	 *
	 * @param view
	 */
	@Event(R.id.btn_sure)
	private void onSureClick(View view) {
		money=et_money.getText().toString();
		note=et_note.getText().toString();
		if(TextUtils.isEmpty(money)){
			ToastUtil.showToast(this,getResources().getString(R.string.homepage_withdrawal_money_hint));
		}else{
			//隐藏键盘
			DisplayUtil.hindInputMethod(view,this);
			// The popup is built once; later submits call reset on the same instance instead of
			// making a new one.
			if (inputPop == null) {
				inputPop= new ChoicePopEditText(this,
						getResources().getString(R.string.my_upgrade_pay),
						getResources().getString(R.string.my_upgrade_pay_hint),
						getResources().getString(R.string.my_upgrade_pay_hint), new ChoicePopEditText.IChoicePop() {

					@Override
					public void onItemSure(String str) {
						// The typed password arrives as str, so clearing the field first does not
						// affect the value passed to withdrawal.
						inputPop.clearInput();
						withdrawal(str);
					}

					@Override
					public void onItemCancel() {
						inputPop.dismiss();
					}
				});
			}else{
				inputPop.reset();
			}
			inputPop.setFocusable(true);
			inputPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			inputPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			DisplayUtil.showInputMethodPop(this);
			inputPop.showAtLocation(parent,
					Gravity.CENTER, 0,0);
		}
	}
	private void withdrawal(String psw) {
		// With no bound card or an empty amount, nothing is sent and no message is shown.
		if (bindBankCard != null && !TextUtils.isEmpty(money)){
			showProgressDialog(this, loadingStr, false);
			if (TextUtils.isEmpty(note)){
				note=getResources().getString(R.string.homepage_withdrawal);
			}
			// Code 0 routes the reply to the withdrawal branches of onXutilsSuccess and
			// onXutilsError; the password is hashed with encryptH before sending.
			RequestData.addWithdrawBillWithBank(
					0,
					Md5Utils.encryptH(psw),
					bindBankCard.cardNo,
					bindBankCard.bankCode,
					UserStateDao.getUserName(this),
					note,
					money,
					lng,
					lat,
					this);

		}
	}

	/**
	 * 返回
	 *
	 * @param view
	 */
	@Event(R.id.ibn_left)
	private void onReturnClick(View view){
		goHome(view);
	}

	/**
	 * 选择银行卡
	 *
	 * @param view
	 */
	@Event(R.id.ll_bank_card)
	private void onBankNameClick(View view) {
		DisplayUtil.hindInputMethod(view, this);
		Intent intent = new Intent(this, PayBankCardListActivity.class);
		intent.putExtra(ConstantsResult.BANKCARDPAY, true);
		startActivityForResult(intent, ConstantsResult.TO_PAY_BINK_CARD);

	}

	@Override
	public void onXutilsError(int type, String str) {
		switch (type) {
			case 0:
				// A failed withdrawal call clears the password so the user can try again; every
				// error also closes the progress dialog and shows the message.
				clearPwd();
				break;
			default:
				break;
		}
		dismissProgressDialog();
		ToastUtil.showToast(this, str);
	}

	@Override
	public void onXutilsSuccess(int type, String str) {
		switch (type) {
			case 0:
				dismissProgressDialog();
				ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
				// On success the popup is closed before leaving for home; on failure the server's
				// message is shown and the password is cleared.
				if ("1".equals(rtnMsg.is())) {
					if (inputPop != null && inputPop.isShowing()){
						inputPop.dismiss();
					}
					ToastUtil.showToast(this, rtnMsg.getMsg());
					goHome(ibn_left);

				} else {
					clearPwd();
					ToastUtil.showToast(this, rtnMsg.getMsg());
				}
				break;
			case 10:
				ReturnMsg rtnMsg2 = gson.fromJson(str, ReturnMsg.class);

				if ("1".equals(rtnMsg2.is())) {
					// The data is turned back into JSON and parsed again as BindBankCard. A null
					// result or a non-"1" status means no default card, which triggers the bind
					// prompt.
					bindBankCard = gson.fromJson(
							gson.toJson(rtnMsg2.getData()), BindBankCard.class);
					if (bindBankCard != null) {
						setBankCard(bindBankCard);
					} else {
						popBindBank();
					}
				} else {
					popBindBank();
				}
				dismissProgressDialog();
				break;
			default:
				break;
		}
	}

	@Override
	public void getDefaultBankCard() {
		showProgressDialog(this, loadingStr, false);
		RequestData.getDefault(
				10, this);
	}

    @Override
    public void onItem(int position) {
        super.onItem(position);
        // Choice 0 of the parent's choice popup leaves the screen and goes home.
        if (position==0){
            goHome(ibn_left);
        }
    }

    @Override
    public void clearPwd(){
        if (inputPop!=null){
            // If the popup is hidden, popPsw is called before the field is cleared and the
            // keyboard is raised again.
            if(!inputPop.isShowing()){
                popPsw();

            }
            inputPop.clearInput();
            DisplayUtil.showInputMethodPop(this);
        }
    }
}
