/*
 * Shows one merchant's details. onCreate reads the merchant id from the intent, adds a picture
 * banner fragment, and requests the merchant as request type 0. On success, the model is stored
 * and fills the name, address, phone row, banner and a WebView description. Tapping the address
 * opens a popup of map choices and launches the chosen map at the merchant's coordinates; tapping
 * the phone places a call; tapping coupons opens the coupon list. Every tap handler first checks
 * that the merchant has loaded, so taps made before the reply show a toast or do nothing.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.net.URISyntaxException;
import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.MapBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.fragment.global.CloudBusinessCircleBannerFragment;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.PopNavigation;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_home_cloud_business_circle_detail)
public class CloundBusinessCircleDetailActivity extends BaseActivity implements IXutilsBack {

    @ViewInject(R.id.webprogressBar)
    private ProgressBar mProgressBar;

    /**
     * 0 when the intent carries no "id"; it is sent to the server as a string.
     */
    public long id;
    /**
     * Null until a type-0 reply with status "1" arrives; every tap handler checks it first.
     */
    CloundBusinessCircle cloundBusinessCircles;


    @ViewInject(R.id.tv_name)
    public TextView tv_name;

    @ViewInject(R.id.iv_zan)
    public ImageView iv_zan;
    @ViewInject(R.id.tv_zan)
    public TextView tv_zan;

    @ViewInject(R.id.ll_address)
    public LinearLayout ll_address;


    @ViewInject(R.id.tv_address)
    public TextView tv_address;

    @ViewInject(R.id.ll_phone)
    public LinearLayout ll_phone;

    @ViewInject(R.id.ll_coupons)
    public LinearLayout ll_coupons;


    @ViewInject(R.id.layimg)
    public FrameLayout layimg;

    CloudBusinessCircleBannerFragment recommandFragment;
    @ViewInject(R.id.wv)
    public WebView wv;

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second inflation of the screen layout, used only as the anchor view for the navigation
        // popup's showAtLocation.
        parent = getLayoutInflater().inflate(R.layout.global_activity_home_cloud_business_circle_detail, null);
        id = getIntent().getLongExtra("id", 0);
        initValue();
        initEvent();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added here so that setCloundBusinessCircles can later pass it the
        // pictures once the reply arrives.
        recommandFragment = new CloudBusinessCircleBannerFragment();
        ft.add(R.id.layimg, recommandFragment);
        ft.commit();
        getData();
    }


    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Request type 0 matches the single case handled in onXutilsSuccess.
        RequestData.getMerchant(0, String.valueOf(id), 1, this);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initValue() {
        tv_title.setText("商户详情");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Event(value = {R.id.global_ibn_left})
    private void onReturnClick(View view) {
        goHome(view);
    }

    PopNavigation choicePop;

    @Event(value = {R.id.ll_address})
    private void onAddressClick(View view) {
        // Both coordinates must be non-empty; otherwise only a toast is shown.
        if (cloundBusinessCircles != null && !TextUtils.isEmpty(cloundBusinessCircles.lat) && !TextUtils.isEmpty(cloundBusinessCircles.lng)) {
            // The map list is built on every tap, but the popup is created only once, so it keeps
            // the list from the first tap.
            List<MapBean> mapBeen = ActiivtyUtils.getMapTypes(this);
            if (choicePop == null) {
                choicePop = new PopNavigation(this, mapBeen, new PopNavigation.IChoicePop() {
                    @Override
                    public void onItemSure(MapBean mapBean) {
                        choicePop.dismiss();
                        // The chosen entry's type picks the map app (0, 1 or 2); any other value
                        // only closes the popup.
                        switch (mapBean.type) {
                            case 0:
                                // Launches only if the package is installed; otherwise a toast is
                                // shown.
                                if (ActiivtyUtils.isAvilible(CloundBusinessCircleDetailActivity.this, "com.baidu.BaiduMap")) {
                                    try {
                                        String uri = "intent://map/marker?" +
                                                "location=" + cloundBusinessCircles.lat + "," + cloundBusinessCircles.lng + "&" +
                                                "title=" + "要去的地方" + "&" +
                                                "content=" + getIntent().getStringExtra("title") + "&" +
                                                "src=yourCompanyName|yourAppName" +
                                                "#Intent;" +
                                                "scheme=bdapp;" +
                                                "package=com.baidu.BaiduMap;" +
                                                "end";
                                        // Parses the intent-scheme string into an Intent aimed at
                                        // that package; if parsing fails, the error is printed and
                                        // nothing is launched.
                                        Intent intent = Intent.getIntent(uri);
                                        startActivity(intent); //启动调用

                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.showToast(CloundBusinessCircleDetailActivity.this, "未安装百度地图");
                                }
                                break;
                            case 1:
                                if (ActiivtyUtils.isAvilible(CloundBusinessCircleDetailActivity.this, "com.autonavi.minimap")) {
                                    // Builds a VIEW intent carrying the merchant name and
                                    // coordinates; setPackage restricts it to that app.
                                    String uri = "androidamap://viewMap?" +
                                            "sourceApplication=" + "云支付" +
                                            "&poiname=" + cloundBusinessCircles.mName +
                                            "&lat=" + cloundBusinessCircles.lat +
                                            "&lon=" + cloundBusinessCircles.lng +
                                            "&dev=0";
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                                    intent.setPackage("com.autonavi.minimap");
                                    startActivity(intent); //启动调用
                                } else {
                                    ToastUtil.showToast(CloundBusinessCircleDetailActivity.this, "未安装高德地图");
                                }

                                break;
                            case 2:
                                // No install check here: a plain web URL is opened with any app
                                // that handles VIEW.
                                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + cloundBusinessCircles.lat + "," + cloundBusinessCircles.lng));
                                startActivity(localIntent);
                                break;
                        }
                    }

                    @Override
                    public void onItemCancel() {
                        choicePop.dismiss();
                    }
                });
            }

            choicePop.setFocusable(false);
            // Shown centred over the inflated parent view.
            choicePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            ToastUtil.showToast(this, "商家暂未登记地址！");
        }
    }

    @Event(value = {R.id.ll_phone})
    private void onPhoneClick(View view) {
        // Calls only when a mobile number is present.
        if (cloundBusinessCircles != null && !TextUtils.isEmpty(cloundBusinessCircles.mMobile)) {
            call(cloundBusinessCircles.mMobile);
        } else {
            ToastUtil.showToast(this, "暂无电话！");

        }
    }

    @Event(value = {R.id.ll_coupons})
    private void onCouponsClick(View view) {
        if (cloundBusinessCircles != null) {
            Intent intent = new Intent(this, HomePageCloudCouponListActivity.class);
            // Passes the merchant's mNum, not the id this screen was opened with.
            intent.putExtra("id", cloundBusinessCircles.mNum);
            startActivity(intent);
        }
    }

    @Override
    public void onXutilsError(int type, String msg) {
        // Every error type dismisses the dialog and shows the message.
        switch (type) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, msg);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // The data object is turned back into JSON and then parsed as a
                    // CloundBusinessCircle, then shown on screen.
                    cloundBusinessCircles = gson.fromJson(gson.toJson(rtnMsg.getData()), CloundBusinessCircle.class);
                    setCloundBusinessCircles();
                } else {

                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Local toggle only; it starts false each time the screen opens.
     */
    boolean isLike = false;

    @Event(value = {R.id.ll_like})
    private void onLike(View view) {
        // Only the label and icon change here; no request is sent and likeCount itself is never
        // modified. Nothing changes until the merchant has loaded.
        if (cloundBusinessCircles == null) {
            return;
        }
        if (isLike) {
            isLike = false;
            tv_zan.setText("赞 " + cloundBusinessCircles.likeCount);
            iv_zan.setImageDrawable(getResources().getDrawable(R.mipmap.like2));
        } else {
            tv_zan.setText("赞 " + (cloundBusinessCircles.likeCount + 1));
            iv_zan.setImageDrawable(getResources().getDrawable(R.mipmap.like1));
            isLike = true;
        }
    }


    /**
     * TargetApi covers View.setBackground, which needs API 16. The banner is shown only when
     * pictures exist; otherwise a cover image becomes the background. The phone row is only ever
     * made visible, never hidden, and the description is rendered into the WebView by the base
     * class helper.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setCloundBusinessCircles() {
        if (cloundBusinessCircles != null) {
            if (cloundBusinessCircles.merchantPictureModelList != null && cloundBusinessCircles.merchantPictureModelList.size() > 0) {
                layimg.setVisibility(View.VISIBLE);
                recommandFragment.setData(cloundBusinessCircles.merchantPictureModelList);
            } else {
                layimg.setBackground(getResources().getDrawable(R.mipmap.cover));
            }
            tv_name.setText(cloundBusinessCircles.mName);
            tv_address.setText(cloundBusinessCircles.mAddress);
            if (!TextUtils.isEmpty(cloundBusinessCircles.mMobile)) {
                ll_phone.setVisibility(View.VISIBLE);
            }
            setWebSettingStr(wv, mProgressBar, cloundBusinessCircles.mDesc);

        }
    }
}
