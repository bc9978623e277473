/*
 * Shows one of six server-hosted text pages, such as the user agreement, help or about page. The
 * page is chosen by the "agreementtype" Intent extra. onCreate stores the type and asks the server
 * for that page's address with request tag 0. The type also picks the title in initValue.
 * onXutilsSuccess reads the "url" field from the reply, prefixes BASE_URL and loads the result
 * into the WebView. The top return button and the back key both step back through page history
 * before leaving.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * @desc:用户协议
 */
@ContentView(R.layout.global_activity_h5)
public class WebAgreementActivity extends BaseActivity implements
        IXutilsBack {
    private View parent;

    /**
     * These header views are injected again into private fields of the same names. Code in this
     * class uses these copies.
     */
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;

    @ViewInject(R.id.global_goodinfo_web)
    private WebView web;
    @ViewInject(R.id.webprogressBar)
    private ProgressBar mProgressBar;

    /**
     * This holds the page type. Values 1 to 6 each select a title in initValue, and any other
     * value leaves the title as the layout set it.
     */
    private int areementTypr;

    public TextView getTv_title() {
        return tv_title;
    }


    public void setTv_title(TextView tv_title) {
        this.tv_title = tv_title;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If the extra is absent, the default of 1 selects the user agreement.
        areementTypr=getIntent().getIntExtra("agreementtype", 1);
        // The request goes out before the views are initialised. Its answer arrives later in
        // onXutilsSuccess under type 0, so nothing is loaded until then.
        RequestData.getStaticUrl(0,areementTypr,this);
        parent = getLayoutInflater().inflate(R.layout.global_activity_h5,
                null);
        initValue();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the server reply has usually not arrived yet, so there may be no
        // page to reload. Later resumes refresh the loaded page.
        web.reload(); //刷新页面
    }
    /**
     * @MethodsName: initValue
     * @Description: 初始化数据
     */
    @Override
    public void initValue() {
        super.initValue();
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(
                R.drawable.global_return_btn_bg_selector));
        // For example, type 3 sets the version title and type 6 the merchant title. Type 7 matches
        // no branch, and the title stays unchanged.
        if(areementTypr==1){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_user));
        }else if(areementTypr==2){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_help));
        }else if(areementTypr==3){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_version));
        }else if(areementTypr==4){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_about));
        }else if(areementTypr==5){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_public_benefit));
        }else if(areementTypr==6){
            tv_title.setText(getResources().getString(
                    R.string.global_agreement_type_merchant));
        }


    }

    /**
     * @MethodsName: initEvent
     * @Description: 初始化监听事件
     */

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * @MethodsName: onReturnClick
     * @Description: 返回按钮点击事件
     * @param v
     */
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View v) {
        // The top button mirrors the back key: it steps back inside the page first and calls
        // goHome only when there is no history left.
        if(web.canGoBack()){
            web.goBack();
        }else {
            goHome(v);
        }
    }

    /**<br>@MethodsName: onBtnClick<br>
     * @Description: 下一步按钮点击事件<br>
     * @param v<br>
     */
    @Event(R.id.global_top_profile_btn)
    private void onBtnClick(View v) {
        goHome(v);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onXutilsError(int type, String e) {
        // The error text from the request is shown to the user directly before the dialog closes.
        ToastUtil.showToast(this, e);
        dismissProgressDialog();
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        ReturnMsg rtnMsg;
        switch (type) {
            case 0:
                // The reply is parsed with the inherited Gson instance into a ReturnMsg.
                rtnMsg=gson.fromJson(result,ReturnMsg.class);
                // The status "1" means success. Any other value shows the server's message and
                // loads nothing.
                if("1".equals(rtnMsg.is())){
                    // The data part is turned back into JSON so the "url" key can be read from it.
                    // A url of "page.html" becomes BASE_URL followed by "page.html".
                    String url= JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");
                    //webview 设置
                    setWebSetting(web,mProgressBar, IConstants.UrlAds.BASE_URL+url);

                }else{
                    ToastUtil.showToast(this,rtnMsg.getMsg());
                }
                break;
        }
        // This runs after the switch, so the dialog closes for every type, including types with no
        // case.
        dismissProgressDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 键盘监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        // The back key consumes the event while the WebView can go back. Only when history is
        // empty does it fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            // 返回键退回
            web.goBack();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


}
