/*
 * Shows the signed-in user's personal centre and routes taps to the matching screens. All data
 * comes from values cached in UserStateDao. setUserInfo renders them on first build, on each
 * user-info broadcast, and after each successful profile reply. onCreate registers the broadcast
 * receiver and onDestroy removes it. onCreateView inflates the layout once, runs initView,
 * initValue and initEvent in that order, and keeps the result in parent. onResume requests the
 * profile as type 1. onXutilsSuccess saves the reply to UserStateDao before re-rendering, and
 * opens one of two merchant screens for the type 3 reply.
 */
package org.garnoza.yunzhifu.fragment.myself;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.WebAgreementPublicActivity;
import org.garnoza.yunzhifu.activity.myself.MerchantInfoActivity;
import org.garnoza.yunzhifu.activity.myself.MerchantInfoDetailActivity;
import org.garnoza.yunzhifu.activity.myself.MyBankCardActivity;
import org.garnoza.yunzhifu.activity.myself.MyChildAccountActivity;
import org.garnoza.yunzhifu.activity.myself.MyCouponsActivity;
import org.garnoza.yunzhifu.activity.myself.MyInfoActivity;
import org.garnoza.yunzhifu.activity.myself.MyMerchantActivity;
import org.garnoza.yunzhifu.activity.myself.MyNewFundActivity;
import org.garnoza.yunzhifu.activity.myself.MyRecommendActivity;
import org.garnoza.yunzhifu.activity.myself.MyUpgradeActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.fragment.global.BaseFragment;
import org.garnoza.yunzhifu.imp.broadcast.MyUserInfoBroadcastReceiver;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePop;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.UpdateUtil;
import org.garnoza.yunzhifu.utils.Xutils3;

/**
 * 功能描述：个人中心
 */
public class Fragment4 extends BaseFragment implements IXutilsBack, View.OnClickListener, IChoicePop {
    //声明组件
    private RelativeLayout ll_title;
    private TextView tv_title;
    private ImageButton ibn_left;
    private Button btn_left;
    private TextView tv_left;
    private ImageButton ibn_right;
    private Button btn_right;
    private TextView tv_right;

    private RelativeLayout rl_info;
    private ImageView my_info_head;
    private TextView tv_name;
    private TextView tv_lev;
    private TextView tv_my_recommend;
    private LinearLayout ll_merchant, ll_partner;
    private TextView tv_partner;
    private ImageView iv_lev;

    private TextView tv_remaining_sum;
    private TextView tv_cloud_currency;
    private TextView tv_cash_back;
    private TextView tv_bank_card;
    private TextView tv_coupons_un;
    private TextView tv_coupons;
    private TextView tv_recommend;
    private TextView tv_merchant_num;
    private TextView tv_child_account;

    private RelativeLayout rl_fund; //公益基金
    private RelativeLayout rl_dress, rl_car;
    private RelativeLayout rl_remaining_sum;
    private RelativeLayout rl_cloud_currency;
    private RelativeLayout rl_cash_back;
    private RelativeLayout rl_bank_card;
    private RelativeLayout rl_upgrade;
    private RelativeLayout rl_merchants;
    private RelativeLayout rl_coupons;
    private RelativeLayout rl_recommend;
    private RelativeLayout rl_child_account;
    private RelativeLayout rl_public_benefit;

    //广播
    private MyUserInfoBroadcastReceiver myUserInfoBroadcastReceiver; //更新数据

    //选择dialog
    public ChoicePop choicePopDel1;
    /**
     * Same pattern as choicePopDel1 for the rl_car row, with goCar on index 1.
     */
    public ChoicePop choicePopDel2;

    /**
     * 功能：设置用户信息（自身信息、引用人信息、权限控制等）
     */
    public void setUserInfo() {
        // The receiver registered in onCreate can call this while the fragment is detached, and
        // getResources() throws IllegalStateException on a detached fragment, so rendering is
        // skipped then.
        if (!isAdded()) {
            return;
        }
        // Avatar and name come first, then the rest is filled from the same UserStateDao cache, so
        // a render never mixes network data with cached data.
        updateInfo();
        //我的推荐人
        if (!TextUtils.isEmpty(UserStateDao.getReferrer(MyApplication._instance))) {
            tv_my_recommend.setText(getResources().getString(R.string.my_logintime_title)
                    + UserStateDao.getReferrer(MyApplication._instance));
        } else {
            tv_my_recommend.setText(getResources().getString(R.string.my_logintime_title) + "无");
        }
        // 用户等级（VIP、钻石、普通）
        if (UserStateDao.getLevInt(MyApplication._instance) == 1) {
            iv_lev.setImageResource(R.mipmap.f4_vip);
            tv_lev.setText(MyApplication._instance.getResources().getString(R.string.global_member_vip));
        } else if (UserStateDao.getLevInt(MyApplication._instance) == 2) {
            iv_lev.setImageResource(R.mipmap.f4_gold);
            tv_lev.setText(MyApplication._instance.getResources().getString(R.string.global_member_diamond));
        } else {
            iv_lev.setImageResource(R.mipmap.f4_normal);
            tv_lev.setText(MyApplication._instance.getResources().getString(R.string.global_member_common));
        }

        // 是否是商家
        if (UserStateDao.getIsMerchant(MyApplication._instance)) {
            ll_merchant.setVisibility(View.VISIBLE);
        } else {
            ll_merchant.setVisibility(View.GONE);
        }

        // 是否是合伙人
        if (UserStateDao.getPartnerInt(MyApplication._instance) == 1) {//区合伙人
            ll_partner.setVisibility(View.VISIBLE);
            tv_partner.setText(MyApplication._instance.getResources().getString(R.string.global_partner_region));
        } else if (UserStateDao.getPartnerInt(MyApplication._instance) == 2) {//市合伙人
            ll_partner.setVisibility(View.VISIBLE);
            tv_partner.setText(MyApplication._instance.getResources().getString(R.string.global_partner_city));
        } else if (UserStateDao.getPartnerInt(MyApplication._instance) == 3) {//省合伙人
            ll_partner.setVisibility(View.VISIBLE);
            tv_partner.setText(MyApplication._instance.getResources().getString(R.string.global_partner_province));
        } else if (UserStateDao.getPartnerInt(MyApplication._instance) == 4) {//国合伙人
            ll_partner.setVisibility(View.VISIBLE);
            tv_partner.setText(MyApplication._instance.getResources().getString(R.string.global_partner_country));
        } else {
            ll_partner.setVisibility(View.GONE);
        }

        //余额
        tv_remaining_sum.setText(UserStateDao.getCashBalance(MyApplication._instance));
        //云币金额
        tv_cloud_currency.setText(UserStateDao.getCloudBalance(MyApplication._instance));
        //返现总额
        tv_cash_back.setText(UserStateDao.getCashBack(MyApplication._instance));

        //绑定银行卡数量
        tv_bank_card.setText("" + UserStateDao.getBindBankNum(MyApplication._instance) + "张");
        //我的优惠券
        tv_coupons_un.setText("" + UserStateDao.getUnusedCouponNum(MyApplication._instance) + " /");
        //我的优惠券
        tv_coupons.setText(UserStateDao.getUsedCouponNum(MyApplication._instance));
        //我的推荐-推荐用户
        tv_recommend.setText(UserStateDao.getRefferCommonUserNum(MyApplication._instance));
        // The merchant referral count gets the same trailing " /" as the unused coupon count.
        tv_merchant_num.setText("" + UserStateDao.getRefferMerchantNum(MyApplication._instance) + " /");
        // 子账号记录数
        tv_child_account.setText(UserStateDao.getNumChild(MyApplication._instance));
    }

    /**
     * 功能：构建UI界面
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parent is inherited from BaseFragment and survives view recreation, so the layout is
        // inflated and wired only once per fragment instance.
        if (parent == null) {
            //加载布局文件
            parent = inflater.inflate(R.layout.activity_fragment_myself, null);
            //初始化界面组件
            initView(parent);
            //初始化数据
            initValue();
            //初始化事件
            initEvent();
        } else {
            //缓存的ll有parent
            ViewGroup vg = (ViewGroup) parent.getParent();
            if (vg != null) {
                vg.removeView(parent);
            }
        }
        return parent;
    }

    /**
     * 功能：注册用户信息更新广播
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 更新用户信息
        myUserInfoBroadcastReceiver = new MyUserInfoBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setUserInfo();
            }
        };
        // The receiver is registered on the application context in onCreate, so it outlives any
        // single view. That is why setUserInfo checks isAdded.
        MyUserInfoBroadcastReceiver.registerReceiver(MyApplication._instance, myUserInfoBroadcastReceiver);
    }

    /**
     * 功能：注销用户信息更新广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance created in onCreate, so no callback reaches this fragment
        // after it is destroyed.
        MyUserInfoBroadcastReceiver.unregisterReceiver(MyApplication._instance, myUserInfoBroadcastReceiver);
    }

    /**
     * 功能：生命周期方法，每次恢复时刷新用户信息
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first, asks for a fresh profile. The reply is handled in the
        // type 1 branch of onXutilsSuccess or in onXutilsError.
        getDate(); //获取用户信息
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 功能：初始化界面组件
     *
     * @param v
     */
    @SuppressLint("CutPasteId")
    @Override
    public void initView(View v) {
        // 规范title
        ll_title = (RelativeLayout) v.findViewById(R.id.global_top_ll);
        // Each id must exist in activity_fragment_myself. A missing id leaves the field null, and
        // the later setText or setOnClickListener call on it throws NullPointerException.
        tv_title = (TextView) v.findViewById(R.id.global_top_title);
        ibn_left = (ImageButton) v.findViewById(R.id.global_top_right_ibn);
        btn_left = (Button) v.findViewById(R.id.global_top_left_btn);
        tv_left = (TextView) v.findViewById(R.id.global_top_left_tv);
        ibn_right = (ImageButton) v.findViewById(R.id.global_top_right_ibn);
        btn_right = (Button) v.findViewById(R.id.global_top_right_btn);
        tv_right = (TextView) v.findViewById(R.id.global_top_right_tv);

        // 用户信息
        rl_info = (RelativeLayout) v.findViewById(R.id.rl_info);
        my_info_head = (ImageView) v.findViewById(R.id.my_info_head);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_lev = (TextView) v.findViewById(R.id.tv_lev);
        tv_my_recommend = (TextView) v.findViewById(R.id.tv_my_recommend);
        ll_merchant = (LinearLayout) v.findViewById(R.id.ll_merchant);
        ll_partner = (LinearLayout) v.findViewById(R.id.ll_partner);
        tv_partner = (TextView) v.findViewById(R.id.tv_partner);
        iv_lev = (ImageView) v.findViewById(R.id.iv_lev);

        tv_remaining_sum = (TextView) v.findViewById(R.id.tv_remaining_sum);
        tv_cloud_currency = (TextView) v.findViewById(R.id.tv_cloud_currency);
        tv_cash_back = (TextView) v.findViewById(R.id.tv_cash_back);
        tv_bank_card = (TextView) v.findViewById(R.id.tv_bank_card);

        tv_coupons_un = (TextView) v.findViewById(R.id.tv_coupons_un);
        tv_coupons = (TextView) v.findViewById(R.id.tv_coupons);

        tv_recommend = (TextView) v.findViewById(R.id.tv_recommend);

        //商家
        tv_merchant_num = (TextView) v.findViewById(R.id.tv_merchant_num);

        tv_child_account = (TextView) v.findViewById(R.id.tv_child_account);

        rl_remaining_sum = (RelativeLayout) v.findViewById(R.id.rl_remaining_sum);
        rl_cloud_currency = (RelativeLayout) v.findViewById(R.id.rl_cloud_currency);
        rl_cash_back = (RelativeLayout) v.findViewById(R.id.rl_cash_back);
        rl_bank_card = (RelativeLayout) v.findViewById(R.id.rl_bank_card);
        rl_upgrade = (RelativeLayout) v.findViewById(R.id.rl_upgrade);
        rl_merchants = (RelativeLayout) v.findViewById(R.id.rl_merchants); // 商家中心
        rl_coupons = (RelativeLayout) v.findViewById(R.id.rl_coupons);
        rl_recommend = (RelativeLayout) v.findViewById(R.id.rl_recommend);
        rl_child_account = (RelativeLayout) v.findViewById(R.id.rl_child_account);
        rl_public_benefit = (RelativeLayout) v.findViewById(R.id.rl_public_benefit);
        rl_fund = (RelativeLayout) v.findViewById(R.id.rl_fund);
        rl_dress = (RelativeLayout) v.findViewById(R.id.rl_dress);
        rl_car = (RelativeLayout) v.findViewById(R.id.rl_car);

    }

    /**
     * 功能：初始化数据
     */
    @Override
    public void initValue() {
        // The title is set and the cached user data rendered right away, so the page is filled
        // before the type 1 request from onResume returns.
        tv_title.setText(getResources().getString(R.string.my_info));
        setUserInfo();
        setSelector();
    }

    private void setSelector() {
    }

    /**
     * 功能：初始化事件,设置点击事件
     */
    @Override
    public void initEvent() {
        // All rows share this fragment as their listener, and onClick tells them apart by view id.
        rl_info.setOnClickListener(this);
        rl_remaining_sum.setOnClickListener(this);
        rl_cloud_currency.setOnClickListener(this);
        rl_cash_back.setOnClickListener(this);
        rl_bank_card.setOnClickListener(this);
        rl_upgrade.setOnClickListener(this);
        rl_merchants.setOnClickListener(this); //商家中心
        rl_coupons.setOnClickListener(this);
        rl_recommend.setOnClickListener(this);
        rl_child_account.setOnClickListener(this);
        rl_public_benefit.setOnClickListener(this); //公益协议
        rl_fund.setOnClickListener(this); // 公益基金
        rl_dress.setOnClickListener(this);
        rl_car.setOnClickListener(this);

    }

    /**
     * 功能：实现界面点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The case labels compare view ids, so each row's id in initView must match its case for
        // the tap to reach the right screen.
        switch (v.getId()) {
            case R.id.rl_info://我的信息
                showActivity(getActivity(), MyInfoActivity.class);
                break;
            case R.id.rl_bank_card: //绑定银行卡
                showActivity(getActivity(), MyBankCardActivity.class);
                break;
            case R.id.rl_upgrade:
                showActivity(getActivity(), MyUpgradeActivity.class);
                break;
            case R.id.rl_merchants: //商家中心
                // The progress dialog is shown without being cancelable. The merchant-info reply
                // in the type 3 branch, or any error, dismisses it.
                showProgressDialog(getActivity(), loadingStr, false);
                RequestData.getMerchant(3, "", 3, this);
                break;
            case R.id.rl_coupons: // 我的优惠券
                showActivity(getActivity(), MyCouponsActivity.class);
                break;
            case R.id.rl_recommend: // 我的推荐
                showActivity(getActivity(), MyRecommendActivity.class);
                break;
            case R.id.rl_child_account: //子账号记录
                showActivity(getActivity(), MyChildAccountActivity.class);
                break;
            case R.id.rl_public_benefit: //公益协议
                Intent intent_b = new Intent(getContext(), WebAgreementPublicActivity.class);
                // Passes agreement type 5 to WebAgreementPublicActivity under the key
                // "agreementtype".
                intent_b.putExtra("agreementtype", 5);
                startActivity(intent_b);
                break;
            case R.id.rl_fund:// 公益基金
                showActivity(getActivity(), MyNewFundActivity.class);
                break;
            case R.id.rl_dress:
                // The listener is anonymous rather than this fragment, because the fragment's own
                // onItem is empty. The null check keeps one popup per fragment.
                if (choicePopDel1 == null) {
                    choicePopDel1 = new ChoicePop(getContext(), "是否打开",
                            "取消", "确定", new IChoicePop() {
                        @Override
                        public void onItem(int i) {
                            if (i == 0) {
                                choicePopDel1.dismiss();
                            } else if (i == 1) {
                                goDress();
                                choicePopDel1.dismiss();
                            }
                        }
                    });
                }
                // The popup is centred over the cached root view parent, which exists by the time
                // any row can be tapped.
                choicePopDel1.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;

            case R.id.rl_car:
                // Same lazy popup as the rl_dress case, calling goCar on confirm.
                if (choicePopDel2 == null) {
                    choicePopDel2 = new ChoicePop(getContext(), "是否打开",
                            "取消", "确定", new IChoicePop() {
                        @Override
                        public void onItem(int i) {
                            if (i == 0) {
                                choicePopDel2.dismiss();
                            } else if (i == 1) {
                                goCar();
                                choicePopDel2.dismiss();
                            }
                        }
                    });
                }
                choicePopDel2.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;

        }
    }

    private void goDress() {
        //检测软件，未安装则下载
        if (!ActiivtyUtils.doStartApplicationWithPackageName(getActivity(), ConstantsResult.YUNFU_DRESS)) {
            UpdateUtil.updateYunfanApp(getActivity(), parent, ConstantsResult.LOAD_YUNFU_DRESS);
        }
    }

    private void goCar() {
        //检测软件，未安装则下载
        if (!ActiivtyUtils.doStartApplicationWithPackageName(getActivity(), ConstantsResult.YUNFU_CAR)) {
            UpdateUtil.updateYunfanApp(getActivity(), parent, ConstantsResult.LOAD_YUNFU_CAR);
        }
    }

    /**
     * 功能： 提示信息选择
     */
    @Override
    public void onItem(int pos) {

    }

    public void reLoad() {

    }

    /**
     * 功能：获取用户信息
     */
    public void getDate() {
        // Type 1 is the tag that routes the reply to the profile branches of onXutilsSuccess and
        // onXutilsError.
        RequestData.getUser(1, 3, "", this);
    }

    /**
     * 功能：网络请求失败处理
     *
     * @param type
     * @param result
     */
    @Override
    public void onXutilsError(int type, String result) {
        // A failed profile request reloads the avatar with an empty address, using the same image
        // options as updateInfo.
        switch (type) {
            case 1:
                Xutils3.getImage(my_info_head, Xutils3.getImageOptions(imageOptions, 0), "");
                break;
            default:
                break;
        }
        // Each failure, whatever its type, closes any progress dialog and shows the raw result
        // text as a toast.
        dismissProgressDialog();
        ToastUtil.showToast(MyApplication._instance, result);
    }

    /**
     * 功能：网络请求成功处理
     *
     * @param type
     * @param result
     */
    @Override
    public void onXutilsSuccess(int type, String result) {
        // Every branch parses the body as ReturnMsg and treats an is() value of "1" as success.
        // Any other value shows the server message as a toast.
        ReturnMsg rtnMsg = null;
        switch (type) {
            case 1: //获取个人信息
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    //获取返回参数,保存 Json 格式数据
                    LoginUserBean loginUserBean = gson.fromJson(gson.toJson(rtnMsg.getData()), LoginUserBean.class);
                    if (loginUserBean != null) {
                        //保存用户信息
                        UserStateDao.saveLoginUserMe(MyApplication._instance, loginUserBean);
                        setUserInfo();//刷新个人信息
                        // 系统消息
                        if (!TextUtils.isEmpty(loginUserBean.getSystemMsg())) {
                            UserStateDao.getSysMsg();
                        }
                    }
                } else {
                    ToastUtil.showToast(MyApplication._instance, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 2: //商家手势密码
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // A successful reply opens MerchantInfoActivity and stores gesture flag 1
                    // through UserStateDao.setIsGesturePwd.
                    showActivity(getActivity(), MerchantInfoActivity.class);
                    UserStateDao.setIsGesturePwd(MyApplication._instance, 1);
                } else {
                    ToastUtil.showToast(MyApplication._instance, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 3: //商家信息
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    CloundBusinessCircle cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg.getData()), CloundBusinessCircle.class);
                    // 审核通过进入商家中心，否则进入商家资料
                    if (cloundBusinessCircle != null && cloundBusinessCircle.auditStatus == 1) {
                        showActivity(getActivity(), MyMerchantActivity.class);

                    } else {
                        Intent intent = new Intent(getActivity(), MerchantInfoDetailActivity.class);
                        startActivity(intent);
                    }

                } else {
                    showActivity(getActivity(), MyMerchantActivity.class);
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }
        // This closes the dialog for types with no case of their own. The matched branches have
        // already closed it.
        dismissProgressDialog();
    }

    /**
     * 功能：更新用户信息
     */
    public void updateInfo() {
        // The avatar address is BASE_URL, a slash and the stored head picture path, loaded with
        // the shared image options.
        Xutils3.getImage(my_info_head, Xutils3.getImageOptions(imageOptions, 0),
                IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(MyApplication._instance));
        // With a nickname the label reads like "Ann(ann01)", nickname then login name in brackets.
        // An empty or null nickname shows the login name alone.
        if (!TextUtils.isEmpty(UserStateDao.getNickName(MyApplication._instance))) {
            tv_name.setText(UserStateDao.getNickName(MyApplication._instance) + "("
                    + UserStateDao.getLoginName(MyApplication._instance) + ")");
        } else {
            tv_name.setText(UserStateDao.getLoginName(MyApplication._instance));
        }
    }

    /**
     * 功能：头像显示默认图片
     */
    public void Uploading() {
        // Resets the avatar to the bundled heading image without any network load.
        my_info_head.setImageResource(R.mipmap.heading);
    }
}
