/*
 * Home-page tab that shows the signed-in user's name and avatar in its title bar and sends taps on
 * the home icons to the scan, transfer, proceeds, recharge, withdrawal, bill and business-circle
 * screens. The inflated view is cached in parent and reused across onCreateView calls. initView,
 * initValue and initEvent run once, in that order, so views exist before values and listeners are
 * set on them. Tapping the top-right button sends a request tagged 0. Its reply reaches
 * onXutilsSuccess, which turns the returned url into a share link, or onXutilsError, which shows
 * the message.
 */
package org.garnoza.yunzhifu.fragment.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ateng.zxing.activity.CaptureActivity;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.CloundBusinessCircleActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeBillActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeProceedsSetActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeRechargeActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeTransferActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeWithdrawalActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.fragment.global.BaseFragment;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.ShareUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.image.ImageOptions;

public class Fragment1 extends BaseFragment implements IXutilsBack,View.OnClickListener{

    private ImageView reload_iv;
    private TextView reload_tv;
    private TextView reload_btn;
    private RelativeLayout ll_title;

    private TextView tv_left;
    private TextView tv_right;
    private ImageButton ibn_right;
    private ImageView ibn_left;
    private Button btn_right;
    private Button btn_left;
    private LinearLayout reload_ll;
    private TextView tv_iv;
    private ImageView iv_sweep_yard_payment;
    private TextView tv_title;
    private ImageView iv_homepage_bill;
    private ImageView iv_homepage_withdrawal;
    private ImageView iv_homepage_recharge;
    private ImageView iv_homepage_proceeds;
    private ImageView iv_homepage_transfer;
    private ImageView iv_homepage_cloud_business_circle;

    /**
     * Picture-loading options: GIFs are not ignored, the memory cache is used, the placeholder and
     * the image are both stretched with FIT_XY, and global_img is shown while loading and when
     * loading fails.
     */
    ImageOptions imageOption = new ImageOptions.Builder().setIgnoreGif(false)
            .setUseMemCache(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.mipmap.global_img).setFailureDrawableId(R.mipmap.global_img).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call; later calls reuse the cached
        // view. A View can have only one parent, so the reused view is first detached from its old
        // container; adding it again while still attached would throw IllegalStateException.
        if (parent == null) {
            parent = inflater.inflate(R.layout.activity_fragment_homepage, null);
            initView(parent);
            initValue();
            initEvent();
        } else {
            ViewGroup group = (ViewGroup) parent.getParent();
            if (group != null) {
                group.removeView(parent);
            }
        }
        return parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before onCreateView, so tv_iv is still null here and the null checks in
        // updateInfo skip the name; initValue calls updateInfo again once the views exist.
        updateInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("CutPasteId")
    @Override
    public void initView(View view) {
        ll_title = (RelativeLayout) view.findViewById(R.id.global_top_ll);
        tv_title = (TextView) view.findViewById(R.id.global_top_title);
        ibn_left = (ImageView) view.findViewById(R.id.global_top_left_ibn);
        btn_left = (Button) view.findViewById(R.id.global_top_left_btn);
        tv_left = (TextView) view.findViewById(R.id.global_top_left_tv);
        ibn_right = (ImageButton) view.findViewById(R.id.global_top_right_ibn);
        btn_right = (Button) view.findViewById(R.id.global_top_right_btn);
        tv_right = (TextView) view.findViewById(R.id.global_top_right_tv);
        tv_iv = (TextView) view.findViewById(R.id.tv_iv);

        reload_ll = (LinearLayout) view.findViewById(R.id.reload_ll);
        reload_iv = (ImageView) view.findViewById(R.id.reload_iv);
        reload_tv = (TextView) view.findViewById(R.id.reload_tv);
        reload_btn = (TextView) view.findViewById(R.id.reload_btn);

        iv_sweep_yard_payment = (ImageView)view.findViewById(R.id.iv_sweep_yard_payment);
        iv_homepage_transfer = (ImageView)view.findViewById(R.id.iv_homepage_transfer);
        iv_homepage_proceeds = (ImageView) view.findViewById(R.id.iv_homepage_proceeds);
        iv_homepage_recharge = (ImageView) view.findViewById(R.id.iv_homepage_recharge);
        iv_homepage_withdrawal = (ImageView) view.findViewById(R.id.iv_homepage_withdrawal);
        iv_homepage_bill = (ImageView) view.findViewById(R.id.iv_homepage_bill);

        iv_homepage_cloud_business_circle=(ImageView)view.findViewById(R.id.iv_homepage_cloud_business_circle);


    }

    @Override
    public void initValue() {
        // home_login is set as the avatar image before updateInfo tries to load the stored head
        // picture over it.
        ibn_left.setImageResource(R.mipmap.home_login);
        ibn_left.setVisibility(View.VISIBLE);
        ibn_right.setVisibility(View.VISIBLE);
        tv_iv.setVisibility(View.VISIBLE);
        updateInfo();
    }

    /**
     * 更新用户信息
     */
    public void updateInfo() {
        String name = UserStateDao.getLoginName(MyApplication._instance);
        String username = UserStateDao.getNickName(MyApplication._instance);
        if (!TextUtils.isEmpty(UserStateDao.getNickName(MyApplication._instance))) {
            if(tv_iv!=null)
                tv_iv.setText(username);
        } else if (!TextUtils.isEmpty(name)) {
            if(tv_iv!=null)
                tv_iv.setText(name);
        }
        /**
         * 设置用户图像
         */
        Xutils3.getImage(ibn_left, Xutils3.getImageOptions(imageOptions, 0), IConstants.UrlAds.BASE_URL + "/" +UserStateDao.getHeadPic(MyApplication._instance));
    }

    @Override
    public void initEvent() {
        // All clicks go to onClick, which dispatches on the view id. These fields must already
        // have been filled by initView.
        ibn_left.setOnClickListener(this);
        tv_iv.setOnClickListener(this);
        ibn_right.setOnClickListener(this);
        iv_sweep_yard_payment.setOnClickListener(this);
        iv_homepage_transfer.setOnClickListener(this);
        iv_homepage_proceeds.setOnClickListener(this);
        iv_homepage_recharge.setOnClickListener(this);
        iv_homepage_withdrawal.setOnClickListener(this);
        iv_homepage_bill.setOnClickListener(this);
        iv_homepage_cloud_business_circle.setOnClickListener(this);

    }

    @Override
    public void setViewEnableTrue(View view) {

    }

    @Override
    public void setViewEnableFalse(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.global_top_right_ibn:
                // The dialog cannot be cancelled and stays up until onXutilsSuccess or
                // onXutilsError dismisses it. Tag 0 selects the share-link branch in
                // onXutilsSuccess.
                showProgressDialog(getActivity(), loadingStr, false);
                RequestData.getStaticUrl(0, 8, this);
                break;
            case R.id.iv_sweep_yard_payment:
                //进入扫码界面
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The FROM_PAY extra is set to true, marking the scanner as opened from this
                // payment entry.
                intent.putExtra(ConstantsResult.FROM_PAY,true);
                startActivity(intent);
                break;
            case R.id.iv_homepage_transfer:
                //启动转账界面
               showActivity(getActivity(), HomeTransferActivity.class);
                break;
            case R.id.iv_homepage_proceeds:
                //判断用户是否为商户，若不是则提示用户
                if (UserStateDao.getIsMerchant(MyApplication._instance)) {
                    showActivity(getActivity(),HomeProceedsSetActivity.class);
                } else {
                    ToastUtil.showToast(MyApplication._instance, getActivity().getResources().getString(R.string.homepage_proceeds_remind));
                }
                break;
            case R.id.iv_homepage_recharge:
                showActivity(getActivity(), HomeRechargeActivity.class);
                break;
            case R.id.iv_homepage_withdrawal:
                showActivity(getActivity(), HomeWithdrawalActivity.class);
                break;
            case R.id.iv_homepage_bill:
                showActivity(getActivity(), HomeBillActivity.class);
                break;
            case R.id.iv_homepage_cloud_business_circle:
                showActivity(getActivity(),CloundBusinessCircleActivity.class);
                break;
        }

    }

    private void goSweep() {
    }

    private void setVisibility(boolean isShow, String listType) {
    }


    @Override
    public void onXutilsError(int type, String msg) {
        // Every request type ends the same way: the progress dialog is closed and the error text
        // is shown as a toast.
        switch (type) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(MyApplication._instance, msg);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                // A status of "1" means success; any other status only toasts the server message.
                if ("1".equals(rtnMsg.is())) {
                    // The data object is turned back into JSON so its "url" value can be read by
                    // key.
                    String urlStatic = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");
                    StringBuffer url = new StringBuffer();
                    // A url that does not start with the url_start string resource gets SHARE_URL
                    // prefixed; a url that does start with it is used as returned.
                    if (!urlStatic.startsWith(getResources().getString(R.string.url_start))) {
                        url.append(IConstants.UrlAds.SHARE_URL);
                    }
                    url.append(urlStatic);
                    // Users at level 1 or 2 get their login name appended as a referrer parameter.
                    // For example, a returned "/reg" for login "abc" becomes SHARE_URL +
                    // "/reg?referrer=abc".
                    if (UserStateDao.getLevInt(MyApplication._instance) == 2 || UserStateDao.getLevInt(MyApplication._instance) == 1) {
                        url.append("?referrer=");
                        url.append(UserStateDao.getLoginName(getActivity()));

                    }
                    ShareUtil.shareOpen(getActivity(), "全额返还的支付，立即注册使用，开启云支付时代", "云支付", url.toString());

                } else {
                    ToastUtil.showToast(getActivity(), rtnMsg.getMsg());
                }
                break;
        }

        // This runs for every successful reply type, including types the switch ignores, so the
        // dialog closes after any successful reply.
        dismissProgressDialog();
    }
}
