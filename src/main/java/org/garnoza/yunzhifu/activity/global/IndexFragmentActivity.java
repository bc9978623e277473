package org.garnoza.yunzhifu.activity.global;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.BaseLocationActivity;
import org.garnoza.yunzhifu.activity.im.ChatSysDetialActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.SystemMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.fragment.friends.FriendFragment;
import org.garnoza.yunzhifu.fragment.homepage.Fragment1;
import org.garnoza.yunzhifu.fragment.information.RecentChatFragment;
import org.garnoza.yunzhifu.fragment.myself.Fragment4;
import org.garnoza.yunzhifu.im.xmpp.service.FragmentCallBack;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.broadcast.FriendsRequestReceiver;
import org.garnoza.yunzhifu.imp.broadcast.RecentChatReceiver;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.INoticeBack;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePopSure;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.UpdateUtil;
import org.garnoza.yunzhifu.utils.UserBehaviorUtil;
import org.garnoza.yunzhifu.utils.im.DBUtil;

public class IndexFragmentActivity extends BaseLocationActivity implements
        View.OnClickListener, FragmentCallBack, IXutilsBack {

    public static Fragment1 f1;
    public static RecentChatFragment f2;
    public static FriendFragment f3;
    public static Fragment4 f4;

    private LinearLayout ll_menu;
    private TextView tv_remind_msg, tv_remind_frd;
    private View v1, v2, v3, v4;
    private ImageView iv1, iv2, iv3, iv4;
    private TextView tv1, tv2, tv3, tv4;

    private FragmentManager fragmentManager;

    private View parent;
    private boolean hasCheckUpdate;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 未读信息广播
     */
    private MyMsgReceiver myMsgReceiver;
    private MyRosterReceiver myRosterReceiver;

    /**
     * 设置是否已进行版本检测
     * @param hasCheckUpdate
     */
    public void setHasCheckUpdate(boolean hasCheckUpdate) {

        this.hasCheckUpdate = hasCheckUpdate;
    }

    private boolean defaultUpdate;

    public void setDefaultUpdate(boolean defaultUpdate) {
        this.defaultUpdate = defaultUpdate;
    }

    boolean hasShowSecurityQuestionActivity =false;//是否已经打开过密保问题了
    boolean hasPayPswActivity =false;//是否已经打开过设置支付密码了
    boolean hasShowRealNameActivity =false;//是否已经打开过实名认证了
    boolean hasShowLockActivity =false;//是否已经启动过手势解锁
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNeedLocation(true);
        setNotMustLocation(true);
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.global_activity_index, null);
        setContentView(parent);
        initView(parent);
        initValue();
        initEvent();
        registerBoradcastReceiver();

        setEnableGesture(false);
        bindXMPPService();

        setRemindMsg();
        setRemindFrd();
        UserStateDao.getNoticeMsg(new INoticeBack() {//获取当前紧急公告
            @Override
            public void onSuccess(SystemMsg systemMsg) {
                MyApplication._instance.systemMsgNotice = systemMsg;
                UserStateDao.getSysMsg();//重新获取所有系统消息
            }

            @Override
            public void onFail() {
                UserStateDao.getSysMsg();
            }
        });
        if (!hasShowLockActivity){
            ActiivtyUtils.startLockActivity(false);
            hasShowLockActivity=true;
        }

    }

    /**
     * 绑定xmpp连接服务
     */
    private void bindXMPPService() {
        Intent mServiceIntent = new Intent(this, XXService.class);
        mServiceIntent.setAction("com.justep.yunpay.LOGIN");
        bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE
                + Context.BIND_DEBUG_UNBIND);
    }

    /**
     * 解绑xmpp连接服务
     */
    private void unbindXMPPService() {
        try {
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
        }
    }

    ///////////////////////////////////////////////////////////////紧急公告////////////////////////////////////////////////////////////
    public ChoicePopSure choicePop;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null!= MyApplication._instance.systemMsgNotice){
            if (null==choicePop) choicePop =new ChoicePopSure(IndexFragmentActivity.this, "通知","收到一条紧急公告，请立即前往查看！","确定", new IChoicePop() {
                @Override
                public void onItem(int item) {
                    Intent intent = new Intent(IndexFragmentActivity.this, ChatSysDetialActivity.class);
                    intent.putExtra(ConstantsResult.TYPE, ConstantsResult.NOTICE);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id", MyApplication._instance.systemMsgNotice);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            },true);
            choicePop.setFocusable(false);
            choicePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }else {
            if (null!= choicePop) choicePop.dismiss();
            ///////////////////////////////////////////////////////////////判断版本////////////////////////////////////////////////////////////
            if (hasFocus && !hasCheckUpdate) {
                UpdateUtil.update(this, parent, false, new UpdateUtil.CallBack() {

                    @Override
                    public void complete() {
                        /////////////////////////////////////////////////启动默认界面提要////////////////////////////////////////////////
                        if (UserStateDao.getQuestionId(MyApplication._instance) == 0
                                && !hasShowSecurityQuestionActivity) {
                            showActivity(IndexFragmentActivity.this,
                                    SecurityQuestionActivity.class);
                            hasShowSecurityQuestionActivity = true;
                        } else if ("NO".equals(UserStateDao.getPayPwd(MyApplication._instance))
                                && !hasPayPswActivity) {
                            showActivity(IndexFragmentActivity.this, PayPswActivity.class);
                            hasPayPswActivity = true;
                        } else if ((UserStateDao.getStatusRealname(MyApplication._instance) == 0 || UserStateDao.getStatusRealname(MyApplication._instance) == 3)
                                && !hasShowRealNameActivity) {
                            showActivity(IndexFragmentActivity.this, RealNameActivity.class);
                            hasShowRealNameActivity = true;
                        }

                    }
                });
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        tv_remind_msg = (TextView) findViewById(R.id.tv_remind_msg);
        tv_remind_frd = (TextView) findViewById(R.id.tv_remind_frd);

        ll_menu = (LinearLayout) v.findViewById(R.id.index_menu);
        v1 = (View) findViewById(R.id.v1);
        v2 = (View) findViewById(R.id.v2);
        v3 = (View) findViewById(R.id.v3);
        v4 = (View) findViewById(R.id.v4);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);

    }

    @Override
    public void initValue() {
        super.initValue();
        fragmentManager = getSupportFragmentManager();
        // 设置首页
        setTabSelection(0);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        v1.setOnClickListener(this);
        v2.setOnClickListener(this);
        v3.setOnClickListener(this);
        v4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v1:
                setTabSelection(0);
                break;
            case R.id.v2:
                setTabSelection(1);
                break;
            case R.id.v3:
                setTabSelection(2);
                break;
            case R.id.v4:
                setTabSelection(3);
                break;

            default:
                break;
        }

    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        switch (index) {
            case 0:
                iv1.setImageResource(R.mipmap.f1_select);
                tv1.setTextColor(getResources().getColor(R.color.index_bottom_text_p));
                if (f1 == null) {
                    f1 = new Fragment1();
                }
                addFragment(f1);
                break;
            case 1:
                iv2.setImageResource(R.mipmap.f2_select);
                tv2.setTextColor(getResources().getColor(R.color.index_bottom_text_p));
                if (f2 == null) {
                    // 如果chatFragment为空，则创建一个并添加到界面上
                    f2 = new RecentChatFragment();
                }
                addFragment(f2);

                DBUtil.updateIconmsgTop(IndexFragmentActivity.this); // 更新未读信息条数
                tv_remind_msg.setVisibility(View.INVISIBLE);
                break;
            case 2:
                iv3.setImageResource(R.mipmap.f3_select);
                tv3.setTextColor(getResources().getColor(R.color.index_bottom_text_p));
                if (f3 == null) {
                    f3 = new FriendFragment();
                }
                addFragment(f3);
                DBUtil.updateIconrosterTop(IndexFragmentActivity.this);
                tv_remind_frd.setVisibility(View.INVISIBLE);

                break;
            case 3:
                iv4.setImageResource(R.mipmap.f4_select);
                tv4.setTextColor(getResources().getColor(R.color.index_bottom_text_p));
                if (f4 == null) {
                    f4 = new Fragment4();
                }
                addFragment(f4);
                break;
        }
    }

    private void clearSelection() {

        iv1.setImageResource(R.mipmap.f1);
        tv1.setTextColor(getResources().getColor(R.color.index_bottom_text_n));
        iv2.setImageResource(R.mipmap.f2);
        tv2.setTextColor(getResources().getColor(R.color.index_bottom_text_n));
        iv3.setImageResource(R.mipmap.f3);
        tv3.setTextColor(getResources().getColor(R.color.index_bottom_text_n));
        iv4.setImageResource(R.mipmap.f4);
        tv4.setTextColor(getResources().getColor(R.color.index_bottom_text_n));
    }

    private Fragment showFragment;

    private void addFragment(Fragment fragment) {
        showFragment = fragment;
        // 清空回退栈后再替换内容
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager
                    .getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

    @Override
    protected void onRestart() {


        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {

        } else if (resultCode == 9) {
            setTabSelection(2);
        } else if (requestCode == 39) {
            // 更新图标
            f2.onResume();
        } else if (resultCode == ConstantsResult.RESULT_CHANGEUSERINFO) {
            UpdateUserInfo();
        } else if (resultCode == ConstantsResult.RESULT_SELUSERICO) {
            String file = data.getStringExtra("file");// 获取本地文件路径

            UploadHead(file);
        }
    }

    private void UpdateUserInfo() {
        f4.updateInfo(); // 更新个人信息界面
        f1.updateInfo();
    }

    /**
     * 个人中心计数器
     */
    private void Uploading() {
        f4.Uploading();
    }

    // 头像上传后更新文件
    private void UploadHead(String path) {
        showProgressDialog(this, "上传头像中", true);
        RequestData.uploadUserHeadPic(1, path, new IXutilsBack() {
            @Override
            public void onXutilsError(int type, String str) {
                ToastUtil.showToast(IndexFragmentActivity.this, str);
                dismissProgressDialog();
            }

            @Override
            public void onXutilsSuccess(int type, String str) {
                ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    String headPic = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");// 获取图片名称
                    ToastUtil.showToast(IndexFragmentActivity.this, "头像上传成功");
                    UserStateDao.setHeadPic(IndexFragmentActivity.this, headPic);
                } else {
                    ToastUtil.showToast(IndexFragmentActivity.this, rtnMsg.getMsg());
                }
                UpdateUserInfo();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        f1 = null;
        f2 = null;
        f3 = null;
        f4 = null;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindXMPPService();
        RecentChatReceiver.unregisterReceiver(this, myMsgReceiver);
        FriendsRequestReceiver.unregisterReceiver(this, myRosterReceiver);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (defaultUpdate) {
                ActiivtyUtils.finishAllActivity();
            } else if (UserBehaviorUtil.isBackDoublePressed()) {
                finish();
                ActiivtyUtils.finishAllActivity();
            }

            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(IndexFragmentActivity.this);// 注册
            if (mXxService != null) {
                mXxService.Login(UserStateDao.getIMAccount(MyApplication._instance),
                        UserStateDao.getIMPsw(MyApplication._instance));

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;

        }

    };

    @Override
    public XXService getService() {

        return mXxService;

    }

    @Override
    public IndexFragmentActivity getMainActivity() {
        return IndexFragmentActivity.this;
    }

    @Override
    public void onXutilsError(int type, String str) {

    }

    @Override
    public void onXutilsSuccess(int type, String str) {

    }

    public void registerBoradcastReceiver() {
        try {
            // 注册接收器
            myRosterReceiver = new MyRosterReceiver();
            myMsgReceiver = new MyMsgReceiver();
            RecentChatReceiver.registerReceiver(this, myMsgReceiver);
            FriendsRequestReceiver
                    .registerReceiver(this, myRosterReceiver);
        } catch (Exception e) {
        }
    }

    // 接收好友请求广播
    class MyRosterReceiver extends FriendsRequestReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                setRemindFrd();
            } catch (Exception e) {
            }

        }


    }

    // 接收未读信息广播
    class MyMsgReceiver extends RecentChatReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (intent.getAction().equals("actionremindmsg")) {
                    setRemindMsg();
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * 提示未读好友请求的条数.
     */
    public void setRemindFrd() {
        if (DBUtil.isExitIconrosterTop(this)) {
            int no = DBUtil.getCount(MyApplication._instance, 3); // 获取未读信息条数

            if (showFragment instanceof FriendFragment) {
                tv_remind_frd.setVisibility(View.INVISIBLE);
                return;
            }
            if (no > 0) {
                tv_remind_frd.setVisibility(View.VISIBLE);
                if (no > 99) {
                    tv_remind_frd.setText("99+");
                } else {
                    tv_remind_frd.setText(String.valueOf(no));
                }

            } else {
                tv_remind_frd.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_remind_frd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 提示未读信息的条数.
     */
    public void setRemindMsg() {
        if (DBUtil.isExitIconmsgTop(this)) {
            int no = DBUtil.getUnReadMsgCount(MyApplication._instance); // 获取未读信息条数

            if (showFragment instanceof RecentChatFragment) {
                tv_remind_msg.setVisibility(View.INVISIBLE);

                return;
            }
            if (no > 0) {
                tv_remind_msg.setVisibility(View.VISIBLE);
                if (no > 99) {
                    tv_remind_msg.setText("99+");
                } else {
                    tv_remind_msg.setText(String.valueOf(no));
                }
            } else {
                tv_remind_msg.setVisibility(View.INVISIBLE);
            } // 隐藏信息条数
        } else {
            tv_remind_msg.setVisibility(View.INVISIBLE);
        }
    }

}
