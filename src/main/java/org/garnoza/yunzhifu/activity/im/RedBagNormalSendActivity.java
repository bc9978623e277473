/*
 * Runs the screen for sending a red packet as either a lucky (randomly split) packet or a normal
 * packet, from a typed count and amount. Text watchers on both fields call setMoney on each change
 * to refresh the total in tv_money and then call setState to check the limits and enable or
 * disable rl_do. bagType is shared by all these methods and decides whether et_money holds the
 * total (lucky) or the amount per packet (normal). onCheckClick flips bagType and converts the
 * amount field to the other meaning. payByYuE sends the hashed password and fields kept by the
 * base class through RequestData.
 */
package org.garnoza.yunzhifu.activity.im;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.math.BigDecimal;

import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_red_bag_normal_send)
public class RedBagNormalSendActivity extends RedBagNormalBaseActivity {

    @ViewInject(R.id.tv_bag_type)
    private TextView tv_bag_type;
    @ViewInject(R.id.tv_bag_type_check)
    private TextView tv_bag_type_check;
    @ViewInject(R.id.et_number)
    private EditText et_number;
    @ViewInject(R.id.tv_money_all_or_single)
    private TextView tv_money_all_or_single;

    /**
     * Starts as the lucky type, and only onCheckClick changes it; a value matching neither
     * constant makes setState stop after the count checks without touching rl_do.
     */
    int bagType = ConstantsResult.BAGTYPE_LUCKY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflate returns a new view tree each time, so parent is a separate copy of the layout,
        // not the views shown through @ContentView.
        parent = getLayoutInflater().inflate(R.layout.activity_red_bag_normal_send, null);
    }

    /**
     * 红包个数为1到100个
     * 金额最低1元
     * 单个红包金额不能超过300
     */
    private void setState() {

        String money = et_money.getText().toString();
        String number = et_number.getText().toString();

        // An empty or non-numeric amount parses to 0, and a non-integer count leaves nu at 0, so
        // bad input falls into the range checks below instead of throwing.
        Double mo = 0d;
        try {
            mo = Double.valueOf(money);
        } catch (Exception e) {
            mo = 0d;
        }
        int nu = 0;
        try {
            nu = Integer.valueOf(number);
        } catch (Exception e) {

        }

        try {
            // Count errors appear only when the field is non-empty: "0" and "101" are rejected,
            // but an empty count passes on to the amount checks.
            if (nu < 1 && !TextUtils.isEmpty(number)) {
                setError(et_number, "请选择红包个数");
                rl_do.setEnabled(false);

                return;
            } else if (nu > 100 && !TextUtils.isEmpty(number)) {
                setError(et_number, "一次最多发100个红包");
                rl_do.setEnabled(false);

                return;
            }

            if (bagType == ConstantsResult.BAGTYPE_LUCKY) {//拼手气红包
                // An empty count is treated as one packet, so the cap below becomes 300 until a
                // count is typed.
                if (nu < 1) {
                    nu = 1;
                }

                if (mo < 1 && !TextUtils.isEmpty(money)) {
                    setError(et_money, "红包金额最低1元");
                    rl_do.setEnabled(false);
                    return;
                } else if (mo > nu * 300 && !TextUtils.isEmpty(money)) {
                    setError(et_money, "单个红包金额不能超过300");
                    rl_do.setEnabled(false);
                    return;
                }
                setErrorGone(et_money);
                rl_do.setEnabled(true);
            } else if (bagType == ConstantsResult.BAGTYPE_NORMAL) {//普通红包
                if (nu < 1) {
                    nu = 1;
                }

                if (mo < 1 && !TextUtils.isEmpty(money)) {
                    setError(et_money, "红包金额最低1元");
                    rl_do.setEnabled(false);
                    return;
                } else if (mo * nu > nu * 300 && !TextUtils.isEmpty(money)) {
                    setError(et_money, "单个红包金额不能超过300");
                    rl_do.setEnabled(false);
                    return;
                }
                setErrorGone(et_money);
                rl_do.setEnabled(true);

            }
        } catch (Exception e) {
            rl_do.setEnabled(false);
        }

    }

    /**
     * In lucky mode it shows the typed total as written; in normal mode it shows amount times
     * count, e.g. 2.5 and 4 give 10.0. An empty count gives a normal total of 0.0.
     */
    private void setMoney(CharSequence s) {

        String money = et_money.getText().toString();
        String number = et_number.getText().toString();

        try {
            Double mo = 0d;
            try {
                mo = Double.valueOf(money);
            } catch (Exception e) {
                mo = 0d;
            }
            int nu = 0;
            try {
                nu = Integer.valueOf(number);
            } catch (Exception e) {

            }


            if (!TextUtils.isEmpty(money)) {
                if (bagType == ConstantsResult.BAGTYPE_LUCKY) {//拼手气红包
                    tv_money.setText(getResources().getString(R.string.global_rmb) + money);
                } else if (bagType == ConstantsResult.BAGTYPE_NORMAL) {//普通红包
                    tv_money.setText(getResources().getString(R.string.global_rmb) + mo * nu);
                }

                // This enables rl_do for any non-empty amount; setState runs afterwards from
                // afterTextChanged and can disable it again.
                rl_do.setEnabled(true);
                // s is the text from whichever watcher fired, so when the count changes, the
                // count's text is what gets passed to setPricePoint along with et_money.
                setPricePoint(s, et_money);

            } else {
                tv_money.setText(getResources().getString(R.string.global_rmb) + "0.0");
                rl_do.setEnabled(false);
            }
        } catch (Exception e) {
            tv_money.setText(getResources().getString(R.string.global_rmb) + "0.0");
            rl_do.setEnabled(false);
        }

    }

    @Override
    public void initEvent() {
        super.initEvent();

        // Shows a zero total and blocks sending until the user enters something.
        tv_money.setText(getResources().getString(R.string.global_rmb) + "0.0");
        rl_do.setEnabled(false);

        // onTextChanged fires before afterTextChanged, so setMoney runs first and setState's
        // result is what rl_do ends up with.
        et_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMoney(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });

        et_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMoney(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });

        et_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the count field gains focus, the caret moves to the end of any existing
                // text.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(et_number.getText().toString())) {
                        et_number.setSelection(et_number.getText().toString().length());
                    }
                }
            }
        });

        EditTextUtil.getFocus(et_number);
    }

    @Event(R.id.rl_bag_type_chang)
    private void onCheckClick(View view) {
        if (bagType == ConstantsResult.BAGTYPE_LUCKY) {//原来是拼手气红包，切换为普通红包
            bagType = ConstantsResult.BAGTYPE_NORMAL;
            tv_bag_type.setText("当前为普通红包，");
            tv_bag_type_check.setText("改为拼手气红包");
            tv_money_all_or_single.setText("单个金额");
        } else if (bagType == ConstantsResult.BAGTYPE_NORMAL) {//原来是普通红包，切换为拼手气红包
            bagType = ConstantsResult.BAGTYPE_LUCKY;
            tv_bag_type.setText("当前为拼手气红包，");
            tv_bag_type_check.setText("改为普通红包");
            tv_money_all_or_single.setText("总金额");
        }

        String money = et_money.getText().toString();
        String number = et_number.getText().toString();

        Double mo = 0d;
        try {
            mo = Double.valueOf(money);
        } catch (Exception e) {
            mo = 0d;
        }
        try {
            // If the count is empty or not a number this throws, and the catch below skips the
            // conversion even though the labels have already flipped.
            int nu = Integer.valueOf(number);

            Double sigleNu = mo / nu;

            if (bagType == ConstantsResult.BAGTYPE_LUCKY) {//原来是普通红包，切换为拼手气红包
                String tvMoney = tv_money.getText().toString();
                if (!TextUtils.isEmpty(tvMoney)) {

                    tv_money.setText(tvMoney);
                    // Going back to lucky, the shown total with the currency prefix removed
                    // becomes the typed total, e.g. "10.0" from the total shown in tv_money.
                    et_money.setText(tvMoney.replace(getResources().getString(R.string.global_rmb), ""));
                } else {
                    tv_money.setText(getResources().getString(R.string.global_rmb) + "0.0");
                    et_money.setText("");
                }
            } else if (bagType == ConstantsResult.BAGTYPE_NORMAL) {//原来是拼手气红包，切换为普通红包
                // Going to normal, the total divided by the count becomes the per-packet amount,
                // e.g. 10 over 4 gives "2.5". setText fires the et_money watchers at once, so
                // tv_money set below replaces what setMoney just wrote.
                et_money.setText(String.valueOf(sigleNu));
                String sigleNuStr = setPricePointStr(String.valueOf(sigleNu));
                Double sigleMo = Double.valueOf(sigleNuStr);
                BigDecimal sigleMoBig = BigDecimal.valueOf(sigleMo);

                BigDecimal nuBog = BigDecimal.valueOf(nu);
                // The rounded per-packet string from setPricePointStr is multiplied by the count
                // with BigDecimal to get the new total.
                Double moAll = sigleMoBig.multiply(nuBog).doubleValue();

                tv_money.setText(getResources().getString(R.string.global_rmb) + moAll);
            }
        } catch (Exception e) {

        }

        // Setting the text moves the caret, so it is placed back at the end.
        if (!TextUtils.isEmpty(et_money.getText().toString())) {
            et_money.setSelection(et_money.getText().toString().length());
        }

    }

    @Override
    public void payByYuE(String inputPsw) {
        super.payByYuE(inputPsw);
        showProgressDialog(this, loadingStr, false);
        // The password is hashed with Md5Utils.encryptH before the request; money, coordinates and
        // note come from fields set by the base class, and the progress dialog is shown before the
        // request starts.
        RequestData.addPayOrderWhenSendRedbagByCashBalance(2, Md5Utils.encryptH(inputPsw), loginName, money, lng, lat, note, this);
    }
}
