/*
 * First step of a transfer to another user. A watcher enables the confirm button whenever the
 * account field is non-empty. next looks the account up under tag 0, and Paynext opens the second
 * step with merchantsInfo, a field of HomeTransferDoActivity_1, passed as a serializable extra.
 * Both next and Paynext override hooks of that parent, and merchantsInfo must be filled before
 * Paynext runs because it is the only data handed on.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.xutils.view.annotation.ContentView;

/**
 * ·转账用户(获取账号、转账描述)
 *
 */
@ContentView(R.layout.global_activity_home_transfer_merchant)
public class HomeTransferAccountDoActivity_1 extends HomeTransferDoActivity_1 implements IXutilsBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Custom method------------------------------------------------------------------------------
    /** 初始化值 */
    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.homepage_transfer_account));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // The watcher is added after super.initValue, so the parent's setup of this field comes
        // first.
        et_other_account.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

                setState();

            }
        });
    }

    /**
     * 校验
     */
    private void setState() {
        // Only a fully empty field disables the button. A field holding just spaces still enables
        // it.
        String account = et_other_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            tv_sure.setEnabled(false);
        } else {
            tv_sure.setEnabled(true);
        }
    }

    /** 获取用户信息 */
    @Override
    public void next(String acconut) {
        showProgressDialog(this, loadingStr, false);
        // The confirm button is disabled while the lookup is in flight, so repeated taps send no
        // duplicate requests.
        setViewEnableFalse(tv_sure);
        // Tag 0 marks this as the user lookup for the parent's reply handling.
        RequestData.getUser(0, 2, acconut, this);
    }

    /** 下一步 */
    @Override
    public void Paynext() {
        Intent intent = new Intent(this, HomeTransferAccountDoActivity_2.class);
        Bundle mBundle = new Bundle();
        // The looked-up recipient travels to HomeTransferAccountDoActivity_2 under the
        // MERCHANT_SINFO key.
        mBundle.putSerializable(ConstantsResult.MERCHANT_SINFO, merchantsInfo);
        intent.putExtras(mBundle);
        startActivity(intent);

    }

}
