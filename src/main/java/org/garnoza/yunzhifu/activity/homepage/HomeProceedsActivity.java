/*
 * Shows the logged-in user's receiving QR code and one-dimensional barcode, optionally with an
 * amount to collect. The amount comes from the PROCEEDS_MONEY extra in onCreate or from the
 * settings screen result; the clear button redraws both codes without an amount. onCreate also
 * sets the screen brightness and, on API 21 and above, makes the status bar transparent and lays
 * the content under it. The xUtils callbacks close the progress dialog and may show the server's
 * message.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.QrCodeUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_home_proceeds)
public class HomeProceedsActivity extends BaseActivity implements IXutilsBack {


    @ViewInject(R.id.global_top_ll)
    private LinearLayout global_top_ll;
    @ViewInject(R.id.tv_set)
    private TextView tv_set;
    @ViewInject(R.id.tv_clear)
    private TextView tv_clear;
    @ViewInject(R.id.iv_qr_code)
    private ImageView iv_qr_code;
    @ViewInject(R.id.iv_bar_code)
    private ImageView iv_bar_code;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    private boolean isGFail = true;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
        String money = this.getIntent().getStringExtra(ConstantsResult.PROCEEDS_MONEY);
        // A missing extra gives null, which creatQR treats as "no amount".
        creatQR(money);
        // 屏幕最亮
        setScreenBrightness(225);
        //全透明实现
        String sdk = Build.VERSION.SDK;
        // The version string is parsed as an integer; 21 is API level Lollipop, the first that
        // allows setStatusBarColor.
        if (Integer.parseInt(sdk) >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout gv = (RelativeLayout) findViewById(R.id.global_top_ll);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gv.getLayoutParams();
            // The title bar gets a top margin so it does not sit under the now translucent status
            // bar.
            params.setMargins(0, 40, 0, 0);
            gv.requestLayout();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
            ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // The content's root child stops fitting system windows, so the layout extends up
                // behind the status bar.
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.homepage_proceeds));
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event(R.id.tv_set)
    private void onSetClick(View v) {
        Intent intent = new Intent(HomeProceedsActivity.this, HomeProceedsSetActivity.class);
        // The set screen is started for a result with code TO_PROCEEDS_SET, which onActivityResult
        // checks.
        startActivityForResult(intent, ConstantsResult.TO_PROCEEDS_SET);
        goHome(ibn_left);
    }

    @Event(R.id.tv_clear)
    private void onClearClick(View v) {
        creatQR(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the TO_PROCEEDS_SET and TO_PROCEEDS_SET_SUCCESS pair redraws the codes; any other
        // result is ignored.
        if (requestCode == ConstantsResult.TO_PROCEEDS_SET && resultCode == ConstantsResult.TO_PROCEEDS_SET_SUCCESS) {
            String money = data.getStringExtra(ConstantsResult.PROCEEDS_MONEY);
            creatQR(money);
        }
    }

    /**
     * Both codes encode the same text. With no amount it is "2:" plus the login name. With an
     * amount, commas are removed and the amount is appended after a comma, so "1,200.00" becomes
     * "2:<login>,1200.00" and the label shows the currency sign and 1200.00.
     */
    private void creatQR(String money) {
        StringBuffer qrSb = new StringBuffer();
        if(TextUtils.isEmpty(money)){
            qrSb.append(2).append(":").append(UserStateDao.getLoginName(this));
            tv_money.setText("");
        }else {
            String s = money.replace(",", "");
            qrSb.append(2).append(":").append(UserStateDao.getLoginName(this)).append(",").append(s);
            tv_money.setText("待收款： " + getResources().getString(R.string.global_rmb) + " " + s);
        }
        Bitmap bitmapQr = QrCodeUtil.createQRCodeBitmap(qrSb.toString());
        iv_qr_code.setImageBitmap(bitmapQr);
        // Only the barcode step catches WriterException. If it fails, the QR image is already
        // updated and the barcode view keeps its previous image.
        try {
            Bitmap bitmapOne = QrCodeUtil.CreateOneDCode(qrSb.toString());
            iv_bar_code.setImageBitmap(bitmapOne);
        } catch (WriterException e) {
            e.printStackTrace();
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
                // For type 0 the message is shown only when is() returns "1"; for type 1, below,
                // it is shown only when it does not.
                if ("1".equals(rtnMsg.is())) {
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
