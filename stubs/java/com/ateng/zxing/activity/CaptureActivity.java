/*
 * Stand-in for com.ateng.zxing.activity.CaptureActivity, the QR scanner module (an in-house zxing
 * camera screen that no package registry serves).
 *
 * The camera is a device: here the decoded text is typed into a text field and confirmed with a
 * button, in its place. What follows is the scanner's own work on that text, by the QR formats of
 * com.nornevel.fund.common.Constants:
 *   - a pay code, "2:" + account [+ "," + amount [+ ";" + order id]] (HomeProceedsActivity makes
 *     it): the merchant is read from the server (RequestData.getMerchant) and PaymentActivity opens
 *     with ConstantsResult.PAYMENT_INFO;
 *   - an add-friend code, "addfriend:" + account (QrPop shows it): UserInfoActivity opens for the
 *     account;
 *   - anything else, or a code the caller's screen doesn't take: QrResultActivity with "qrwrong".
 * Callers: Fragment1 (extra ConstantsResult.FROM_PAY: pay and add-friend codes) and
 * FriendsAddActivity (extra ConstantsResult.FROM_FRIEND_ADD: add-friend codes only).
 */
package com.ateng.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nornevel.fund.common.Constants;

import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.activity.homepage.PaymentActivity;
import org.garnoza.yunzhifu.activity.homepage.QrResultActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MerchantsInfo;
import org.garnoza.yunzhifu.bean.homepage.PaymentInfo;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class CaptureActivity extends Activity implements IXutilsBack {

    /** Request id of the merchant look-up. */
    private static final int REQUEST_MERCHANT = 0;

    private EditText et_code;
    private Button bt_decode;

    private boolean fromFriendAdd;
    /** The pay code being looked up: amount and order id come from the code. */
    private PaymentInfo pending;
    private final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromFriendAdd = getIntent().getBooleanExtra(ConstantsResult.FROM_FRIEND_ADD, false);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView tv_title = new TextView(this);
        tv_title.setText(fromFriendAdd ? "扫一扫加好友" : "扫码付款");
        tv_title.setTextSize(18);
        tv_title.setGravity(Gravity.CENTER);
        root.addView(tv_title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        et_code = new EditText(this);
        et_code.setHint("二维码内容");
        et_code.setInputType(InputType.TYPE_CLASS_TEXT);
        et_code.setSingleLine(true);
        root.addView(et_code, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        bt_decode = new Button(this);
        bt_decode.setText("确定");
        bt_decode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecode(et_code.getText().toString().trim());
            }
        });
        root.addView(bt_decode, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /** Acts on one decoded text. */
    public void handleDecode(String result) {
        String payMark = Constants.QR_TYPE_PAY + Constants.QR_MARK_TYPE_MNUM;
        String friendMark = Constants.QR_MY + Constants.QR_MARK_TYPE_MNUM;
        if (result.startsWith(friendMark) && result.length() > friendMark.length()) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra(ConstantsResult.ACCOUNT, result.substring(friendMark.length()));
            startActivity(intent);
            finish();
        } else if (!fromFriendAdd && result.startsWith(payMark) && result.length() > payMark.length()) {
            String rest = result.substring(payMark.length());
            PaymentInfo info = new PaymentInfo();
            info.type = String.valueOf(Constants.QR_TYPE_PAY);
            int orderMark = rest.indexOf(Constants.QR_MARK_MONEY_ORDERID);
            if (orderMark >= 0) {
                info.orderId = rest.substring(orderMark + 1);
                rest = rest.substring(0, orderMark);
            }
            int moneyMark = rest.indexOf(Constants.QR_MARK_MNUM_MONEY);
            if (moneyMark >= 0) {
                info.amount = rest.substring(moneyMark + 1);
                rest = rest.substring(0, moneyMark);
            }
            if (TextUtils.isEmpty(rest)) {
                showWrong(result);
                return;
            }
            info.loginName = rest;
            pending = info;
            bt_decode.setEnabled(false);
            RequestData.getMerchant(REQUEST_MERCHANT, rest, 2, this);
        } else {
            showWrong(result);
        }
    }

    private void showWrong(String result) {
        Intent intent = new Intent(this, QrResultActivity.class);
        intent.putExtra(ConstantsResult.QR_WRONG, TextUtils.isEmpty(result) ? "无法识别的二维码" : result);
        startActivity(intent);
        finish();
    }

    @Override
    public void onXutilsSuccess(int type, String string) {
        if (type != REQUEST_MERCHANT || pending == null) {
            return;
        }
        bt_decode.setEnabled(true);
        ReturnMsg rtnMsg = gson.fromJson(string, ReturnMsg.class);
        if (rtnMsg != null && "1".equals(rtnMsg.is()) && rtnMsg.getData() != null) {
            MerchantsInfo merchant = gson.fromJson(gson.toJson(rtnMsg.getData()), MerchantsInfo.class);
            PaymentInfo info = pending;
            pending = null;
            info.mNum = merchant.mNum;
            info.mName = merchant.mName;
            info.picIndex = merchant.picIndex;
            if (!TextUtils.isEmpty(merchant.loginName)) {
                info.loginName = merchant.loginName;
            }
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra(ConstantsResult.PAYMENT_INFO, info);
            startActivity(intent);
            finish();
        } else {
            pending = null;
            ToastUtil.showToast(this, rtnMsg == null ? "未找到该商户" : rtnMsg.getMsg());
        }
    }

    @Override
    public void onXutilsError(int type, String error) {
        if (type != REQUEST_MERCHANT) {
            return;
        }
        pending = null;
        bt_decode.setEnabled(true);
        ToastUtil.showToast(this, error);
    }
}
