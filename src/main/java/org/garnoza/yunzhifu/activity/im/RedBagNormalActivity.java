/*
 * Screen for sending an ordinary red packet, built on RedBagNormalBaseActivity. initEvent attaches
 * a watcher to et_money that copies the typed amount into tv_money behind the currency prefix.
 * After each edit, setState enables the send area rl_do only for amounts from 1 to 300. Paying
 * from the balance sends an order request of type 2 with the hashed password. The base class
 * handles the reply.
 */
package org.garnoza.yunzhifu.activity.im;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.global_activity_red_bag_normal)
public class RedBagNormalActivity extends RedBagNormalBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = getLayoutInflater().inflate(R.layout.global_activity_red_bag_normal, null);
        initValue();
        initEvent();
    }

    /**
     * Parses the amount and applies the range. For example, "0.5" shows the minimum error, "300"
     * is accepted, and "300.01" shows the maximum error. Text that cannot be parsed, such as "."
     * or an empty string, only disables rl_do and sets no error.
     */
    private void setState() {
        String money = et_money.getText().toString();
        try {
            Double mo = Double.valueOf(money);
            if (mo < 1) {
                setError(et_money, "红包金额最低1元");
                rl_do.setEnabled(false);
            } else if (mo > 300) {
                setError(et_money, "红包金额不能超过300");
                rl_do.setEnabled(false);
            } else {
                setErrorGone(et_money);
                rl_do.setEnabled(true);
            }
        } catch (Exception e) {
            rl_do.setEnabled(false);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        EditTextUtil.getFocus(et_money);
        // Starts at the prefix plus "0.0", with rl_do disabled until a valid amount is typed.
        tv_money.setText(getResources().getString(R.string.global_rmb) + "0.0");

        rl_do.setEnabled(false);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This enables rl_do for any non-empty text. afterTextChanged then calls setState,
                // so the range check has the final say.
                String money = et_money.getText().toString();
                if (!TextUtils.isEmpty(money)) {
                    tv_money.setText(getResources().getString(R.string.global_rmb) + money);
                    rl_do.setEnabled(true);
                } else {
                    tv_money.setText(getResources().getString(R.string.global_rmb) + "0.0");
                    rl_do.setEnabled(false);
                }
                setPricePoint(s, et_money);
            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void initValue() {
        super.initValue();

    }

    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View v) {
        this.goHome(v);
    }

    /***
     * 余额支付
     */
    @Override
    @Event(R.id.rl_do)
    public void payByYuE(String psw) {
        super.payByYuE(psw);

        showProgressDialog(this, loadingStr, false);
        // Type 2 routes the reply to case 2 of the base onXutilsSuccess. money and note are filled
        // in by the base onDoClick before the password is asked for.
        RequestData.addPayOrderWhenSendRedbagByCashBalance(2, Md5Utils.encryptH(psw), loginName, money, lng, lat, note, this);
    }
}
