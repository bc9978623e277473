/*
 * Base class for plain activities, giving IActivity hooks, a progress dialog, screen-start
 * helpers, cookie clearing, a shake animation and handling of Allinpay payment results. onCreate
 * registers the activity with ActiivtyUtils, prepares the xUtils database handle and image
 * options, loads the loading text and then lets xUtils inject views. onStop records in
 * MyApplication.isActive whether the app went to the background. The next onResume of such an
 * activity clears that flag and calls startLockActivity(false). onDestroy removes the activity
 * from the ActiivtyUtils registry again.
 */
package org.garnoza.yunzhifu.activity.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.justep.yunpay.R;
import com.umeng.analytics.MobclickAgent;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.imp.global.IActivity;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.DialogUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BasePopActivity extends Activity implements IActivity {
    public Gson gson = new Gson();
    protected Activity activity;
    protected TranslateAnimation anim;
    protected Context context;
    protected DbManager db;
    protected Dialog dlgProgress;
    /**
     * Text for progress dialogs, read from the tag_loading string in onCreate.
     */
    protected String loadingStr = "";
    /**
     * Shared xUtils image settings, prepared in onCreate and available to subclasses.
     */
    public ImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        activity = this;
        ActiivtyUtils.getAppManager();
        ActiivtyUtils.addActivity(this);
        // Set up before super.onCreate, so these fields are ready for subclass code that runs
        // during creation.
        db = Xutils3.getDb(db);
        imageOptions = Xutils3.getImageOptions(imageOptions);
        loadingStr = getResources().getString(R.string.tag_loading);

        super.onCreate(savedInstanceState);

        // xUtils reads the subclass's @ContentView, @ViewInject and @Event annotations here, after
        // the activity itself is created.
        x.view().inject(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void next(String acconut) {
    }

    @Override
    public void Paynext() {
    }

    @Override
    public void goHome(View v) {
        // The keyboard can only be hidden when a view supplies a window token; the back key passes
        // null, so it skips this.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        ActiivtyUtils.getAppManager();
        ActiivtyUtils.finishActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishes through goHome, then still lets the superclass handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showProgressDialog(Context context, String str,
                                   boolean isCancelable) {
        if (dlgProgress != null) {
            try {
                dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Unlike BaseFragmentActivity, this builds the dialog on the passed context.
            dlgProgress = DialogUtil.createLoadingDialog(context, str,
                    isCancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dlgProgress != null) {
            try {
                dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setViewEnableTrue(View view) {
    }

    @Override
    public void setViewEnableFalse(View view) {
    }

    @Override
    public void clearPwd() {
    }

    public static void synCookies(Context context, String url) {

        // createInstance must come before CookieSyncManager.getInstance, which throws
        // IllegalStateException otherwise.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager.getInstance().sync();
    }

    public void removeCookie(Context context) {

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie held by the WebView cookie store, then syncs that to storage.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public void showActivity(Activity act, Class<?> cl) {
        Intent _intent = new Intent();
        _intent.setClass(act, cl);
        act.startActivity(_intent);
    }

    public void showActivityResult(Activity act, Class<?> cl, int requestCode) {
        Intent _intent = new Intent();
        _intent.setClass(act, cl);
        act.startActivityForResult(_intent, requestCode);
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);//统计时长
        // isActive was set by onStop when the app went to the background, so returning to the
        // foreground shows the lock screen once and clears the flag.
        if (MyApplication.isActive) {
            MyApplication.isActive = false;
            ActiivtyUtils.startLockActivity(false);
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//统计时长
    }

    public void startAnim(View view) {
        // Moves 10 px right and back; CycleInterpolator(3) repeats that three times within 300 ms,
        // giving a horizontal shake.
        anim = new TranslateAnimation(0, 10, 0, 0);
        anim.setInterpolator(new CycleInterpolator(3));
        anim.setDuration(300);
        view.startAnimation(anim);
    }

    /**
     * 处理通联支付返回的支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String payRes = null;
        String payAmount = null;
        String payTime = null;
        String payOrderId = null;
        // Only requests made with code 1356 and returning data are treated as payment results.
        if (1356 == requestCode && null != data) {
            try {
                String result = data.getStringExtra("result");
                // A missing result becomes an empty object, so the first getString throws, payRes
                // stays null and a failure is shown; a later missing key leaves the keys read
                // before it set.
                JSONObject jsonResult = new JSONObject(null != result ? result : "{}");
                payRes = jsonResult.getString("allinpay_pay_res");//通联支付结果代码
                payAmount = jsonResult.getString("payAmount");//支付金额
                payTime = jsonResult.getString("payTime");//交易时间
                payOrderId = jsonResult.getString("payOrderId");//商户端订单号
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the exact code "allinpay_pay_success" counts as success; any other or absent
            // value shows a failure.
            if (null != payRes && payRes.equals("allinpay_pay_success")) {


                showAppayRes("支付成功！");
            } else {
                showAppayRes("支付失败！");
            }
            Log.d("payResult", "payRes: " + payRes + "  payAmount: " + payAmount + "  payTime: " + payTime + "  payOrderId: " + payOrderId);

        }


        // Runs for every request code, including 1356.
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void showAppayRes(String res) {
        new AlertDialog.Builder(this).setMessage(res).setPositiveButton("确定", null).show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The flag is true when this stop sent the whole app to the background.
        MyApplication.isActive = MyApplication._instance.isApplicationBroughtToBackground();

        if (MyApplication.isActive) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActiivtyUtils.getAppManager();
        // Unregistering here keeps the ActiivtyUtils registry from holding a destroyed activity.
        ActiivtyUtils.removeActivity(this);
    }

}
