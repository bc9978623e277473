/*
 * Screen for entering an amount to collect. A text watcher runs setPricePoint on each change and
 * then setState, which enables the confirm button only for amounts from 1 to 100000. Confirming
 * formats the amount and starts HomeProceedsActivity with it as the PROCEEDS_MONEY extra.
 */
package org.garnoza.yunzhifu.activity.homepage;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_home_proceeds_set)
public class HomeProceedsSetActivity extends BaseActivity implements IXutilsBack {

    @ViewInject(R.id.global_top_title)
    public TextView tv_title;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    // 返回,主页
    @ViewInject(R.id.global_top_left_ibn)
    public ImageButton ibn_left;
    // 更多
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    private View parent;// 当前界面view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated from a separate layout and kept as a view reference; it is not set as the
        // content view.
        parent = getLayoutInflater().inflate(
                R.layout.global_activity_home_transfer_account, null);
        initValue();
        initEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.homepage_proceeds_set_title));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override
    public void initEvent() {
        super.initEvent();
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit before afterTextChanged, so setState validates the text after
                // setPricePoint has handled it.
                setPricePoint(s, et_money);
            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
    }

    /**
     * The text is parsed as a Double and checked against 1 and 100000. For example, "0.5" shows
     * the minimum error, "150000" the maximum error, and "88" clears the error. Text that does not
     * parse, such as "" or ".", only disables the button and leaves the error text as it was.
     */
    private void setState() {
        String money = et_money.getText().toString();
        try {
            Double mo = Double.valueOf(money);
            if (mo < 1) {
                setError(et_money, "设置金额最低1元");
                tv_sure.setEnabled(false);
            } else if (mo > 100000) {
                setError(et_money, "设置金额不能超过100000");
                tv_sure.setEnabled(false);
            } else {
                setErrorGone(et_money);
                tv_sure.setEnabled(true);
            }
        } catch (Exception e) {
            tv_sure.setEnabled(false);
        }
    }

    @Override
    public void next(String acconut) {

    }

    @Event(R.id.tv_sure)
    private void onSureClick(View v) {
        String money = et_money.getText().toString();
        money = StringUtils.decimalFormat(money);
        // The check is made on the text after StringUtils.decimalFormat; an empty result shows the
        // hint toast and nothing is started.
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast(this, getResources().getString(R.string.homepage_proceeds_set_hint));
        } else {
            Intent intent = new Intent(getApplicationContext(), HomeProceedsActivity.class);
            intent.putExtra(ConstantsResult.PROCEEDS_MONEY, money);
            // A new HomeProceedsActivity is started, which reads the amount in its onCreate; no
            // result is set for the caller.
            startActivity(intent);
        }
    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View v) {
        goHome(v);
    }

    @Override
    public void onXutilsError(int type, String result) {
        // Every error type closes the progress dialog and shows the raw result text.
        switch (type) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, result);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        ReturnMsg rtnMsg;
        switch (type) {
            case 0:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                // For both types the server's message is shown only when is() is not "1", and the
                // dialog is closed either way.
                if (!"1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 1:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if (!"1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }
}
