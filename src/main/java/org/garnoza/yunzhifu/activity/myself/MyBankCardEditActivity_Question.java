/*
 * Binds a bank card to the logged-in account. The user picks an area, a bank and a card type in
 * separate activities started for result, and types a card number and a phone number.
 * `onActivityResult` stores the picks in `bank`, `province`, `city` and `cardType`, and `sure()`
 * later reads them. The save button is enabled only while the phone number, account and bank name
 * are all non-empty. Saving checks the fields in a fixed order and sends `addBindBankCard` with
 * request type 0. A success reply broadcasts the change and moves to `MyBankCardActivity`.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.Bank;
import org.garnoza.yunzhifu.bean.myself.Province;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.broadcast.BindBankCardBroadcastReceiver;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_bank_card_edit_copy)
public class MyBankCardEditActivity_Question extends BaseActivity implements IXutilsBack {
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;

    @ViewInject(R.id.ll_bank)
    private LinearLayout ll_bank;
    @ViewInject(R.id.et_identity)
    private EditText et_identity;
    @ViewInject(R.id.et_open_bank)
    private EditText et_open_bank;
    @ViewInject(R.id.et_bank_account)
    private EditText et_bank_account;
    @ViewInject(R.id.et_tel)
    private EditText et_tel;
    @ViewInject(R.id.tv_save)
    private TextView tv_save;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;
    @ViewInject(R.id.tv_bank_name)
    private TextView tv_bank_name;


    /**
     * The default 0 means an untouched form is treated as a debit card. A returned value other
     * than 0 or 1 leaves the type label unchanged, and `sure()` then matches neither branch, so
     * saving does nothing.
     */
    private int cardType = 0;//0 借记卡 1信用卡

    /**
     * Set only when `BankActivity` returns success; `sure()` reads `bank.bankCode` for the
     * request.
     */
    Bank bank;
    /**
     * Within this screen, `province` and `city` are read only to build the area label; neither is
     * sent with the bind request.
     */
    Province province;
    Province city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.global_activity_my_bank_card_edit_copy, null);
        // `initValue` runs before `initState`, so the space-formatting helpers are attached to the
        // two inputs before the watchers that refresh the save button.
        initValue();
        initEvent();
        initState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns each time a picker activity closes, not just on first display, so
        // `popVerifyBank` runs on every regain of focus.
        if (hasFocus) {
            popVerifyBank();
        }
    }

    private void initState() {
        // Both watchers call `setState` after each edit, so the save button follows the current
        // text without waiting for a save attempt.
        et_bank_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
    }

    /**
     * The check uses the raw text, spaces included. The card type and area are not checked here;
     * `sure()` validates the type label instead.
     */
    private void setState() {
        if (!TextUtils.isEmpty(et_tel.getText().toString()) && !TextUtils.isEmpty(et_bank_account.getText().toString()) && !TextUtils.isEmpty(tv_bank_name.getText().toString())) {
            tv_save.setEnabled(true);
        } else {
            tv_save.setEnabled(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        // Only the back button in the shared top bar is made visible; the right-hand controls keep
        // their layout defaults.
        tv_title.setText(getResources().getString(R.string.my_bank_card_edit));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        tv_name.setText(UserStateDao.getLoginName(this));
        // These helpers insert spaces while the user types; `sure()` strips them again with
        // `StringUtils.DeleteBlank` before sending.
        EditTextUtil.bankCardNumAddSpace(et_bank_account);
        EditTextUtil.TelSpace(et_tel);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initEvent() {
        super.initEvent();

    }

    @Event(R.id.tv_save)
    private void onSaveClick(View view) {
        sure();

    }

    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Event(R.id.tv_area)
    private void onShowAdsClick(View view) {
        // The keyboard is hidden before each picker starts; each picker uses its own request code,
        // which `onActivityResult` matches.
        DisplayUtil.hindInputMethod(view, this);
        Intent intent = new Intent(this, ProvinceActivity.class);
        startActivityForResult(intent, ConstantsResult.TO_PROVINCE_SET);
    }

    @Event(R.id.tv_bank_name)
    private void onBankNameClick(View view) {
        DisplayUtil.hindInputMethod(view, this);
        Intent intent = new Intent(this, BankActivity.class);
        startActivityForResult(intent, ConstantsResult.TO_BANK_SET);
    }

    @Event(R.id.tv_type)
    private void onTypeClick(View view) {
        DisplayUtil.hindInputMethod(view, this);
        Intent intent = new Intent(this, BankCardTypeActivity.class);
        startActivityForResult(intent, ConstantsResult.TO_BANK_CARD_TYPE_SET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantsResult.TO_PROVINCE_SET && resultCode == ConstantsResult.TO_PROVINCE_SET_SUCCESS) {
            province = (Province) data.getSerializableExtra(ConstantsResult.PROVINCE);
            city = (Province) data.getSerializableExtra(ConstantsResult.CITY);
            // The province and city names are joined with no separator, e.g. "A" and "B" become
            // "AB".
            tv_area.setText(province.areaName + city.areaName);
        }
        if (requestCode == ConstantsResult.TO_BANK_SET && resultCode == ConstantsResult.TO_BANK_SET_SUCCESS) {
            bank = (Bank) data.getSerializableExtra(ConstantsResult.BANK);
            tv_bank_name.setText(bank.bankName);
        }
        if (requestCode == ConstantsResult.TO_BANK_CARD_TYPE_SET && resultCode == ConstantsResult.TO_BANK_CARD_TYPE_SET_SUCCESS) {
            // A missing extra falls back to 0, the debit type.
            cardType = data.getIntExtra(ConstantsResult.BANK_TYPE, 0);
            if (cardType == 0) {
                tv_type.setText(getResources().getString(R.string.my_bank_card_edit_debit));
            } else if (cardType == 1) {
                tv_type.setText(getResources().getString(R.string.my_bank_card_edit_credit));
            }
        }
        setState();
    }


    /**
     * Validation stops at the first failing check and shows one reminder. The order is bank name,
     * type label, account, phone presence, then phone format. Both card types run the same checks;
     * only the credit branch shows a progress dialog before the request. For example, account text
     * "6222 0202" becomes "62220202" and is sent with request type 0, the chosen `cardType`,
     * `bank.bankCode`, the stripped phone, 0 and an empty string.
     */
    private void sure() {
        String typeStr = tv_type.getText().toString();
        String bankName = tv_bank_name.getText().toString();
        // Removes the spaces added by `EditTextUtil`, so the server receives digits only.
        String bankAccount = StringUtils.DeleteBlank(et_bank_account.getText().toString());
        String tel = StringUtils.DeleteBlank(et_tel.getText().toString());
        if (cardType == 1) {//信用卡
            if (TextUtils.isEmpty(bankName)) {
                ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_edit_bank_name_remind));
            } else if (TextUtils.isEmpty(typeStr)) {
                ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_edit_bank_type_remind));
            } else if (TextUtils.isEmpty(bankAccount)) {
                ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_account_hint));
            } else if (TextUtils.isEmpty(tel)) {
                ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_tel_hint));
            } else if (!StringUtils.isMobileNO(tel)) {
                ToastUtil.showToast(this, getResources().getString(R.string.regist_tel_remind));
            } else {
                showProgressDialog(this, loadingStr, false);
                RequestData.addBindBankCard(0, cardType, bank.bankCode, bankAccount, tel, 0,"", this);
            }
        } else if (cardType == 0) {
            if (TextUtils.isEmpty(bankName)) {
                ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_edit_bank_name_remind));
            } else if (TextUtils.isEmpty(typeStr)) {
                ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_edit_bank_type_remind));
            } else if (TextUtils.isEmpty(bankAccount)) {
                ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_account_hint));
            } else if (TextUtils.isEmpty(tel)) {
                ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_tel_hint));
            } else if (!StringUtils.isMobileNO(tel)) {
                ToastUtil.showToast(this, getResources().getString(R.string.regist_tel_remind));
            } else {
                RequestData.addBindBankCard(0, cardType, bank.bankCode, bankAccount, tel, 0,"", this);
            }
        }
    }

    @Override
    public void onXutilsError(int type, String msg) {
        switch (type) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, msg);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String json) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    // The list screen registers a receiver for this broadcast that calls `load()`,
                    // so its card list refreshes after a bind.
                    BindBankCardBroadcastReceiver.sendBroadCastAction(this);
                    ActiivtyUtils.goActivity(MyBankCardActivity.class);

                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                // Runs on both the success and failure branches, so the dialog opened in `sure()`
                // is always closed once a reply arrives.
                dismissProgressDialog();
                break;
        }
    }

}
