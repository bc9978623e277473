/*
 * Base for group-chat screens. onCreate reads the MucRoom passed under the intent extra "id", and
 * the XXService binding follows window focus: it binds on gaining focus and unbinds on losing it.
 * The connection callback stores the service, registers this activity for status callbacks, logs
 * in with the stored IM account when not authenticated, then calls onServiceSuccess. On resume,
 * stop and destroy, DBUtil.updateAll is called with the static mWithJabberID to mark that
 * conversation's messages as read.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import org.garnoza.yunzhifu.bean.im.MucRoom;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.global.IBaseImActivity;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * xmpp群聊界面的基类 Mucchat
 */
public class ImMucBaseActivity extends BaseActivity implements IBaseImActivity {
    /**
     * Static, so one value is shared by every instance of this class and its subclasses; whatever
     * it holds is passed to DBUtil.updateAll on resume, stop and destroy.
     */
    public static String mWithJabberID = null;

    public MucRoom mucRoom;//群组对象

    public MultiUserChat multiUserChat;

    public ImMucBaseActivity() {

    }


    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            mXxService = ((XXService.XXBinder) binder).getService();
            mXxService.registerConnectionStatusCallback(ImMucBaseActivity.this);//注册
            if (!mXxService.isAuthenticated()) {//判断是否连接xmpp服务器
                mXxService.Login(UserStateDao.getIMAccount(ImMucBaseActivity.this), UserStateDao.getIMPsw(ImMucBaseActivity.this));
            }

            // Called after the service field is set and any login call has returned, so subclass
            // overrides can use mXxService.
            onServiceSuccess();//服务绑定成功回调方法
        }

        public void onServiceDisconnected(ComponentName className) {
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }

    };

    /**
     * 解绑xmpp连接服务
     */
    public void unbindXMPPService() {
        try {
            // IllegalArgumentException from unbinding a connection that is not bound is swallowed,
            // so repeated focus loss or a destroy after unbinding does not crash.
            unbindService(mServiceConnection);

        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 绑定xmpp连接服务
     */
    public void bindXMPPService() {
        Intent mServiceIntent = new Intent(this, XXService.class);

        bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra under "id" must be a MucRoom; if it is missing, mucRoom stays null.
        mucRoom = (MucRoom) getIntent().getSerializableExtra("id"); // 获取群组对象
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            bindXMPPService();//绑定xmpp连接服务
        } else {
            unbindXMPPService();//解除xmpp连接服务
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DBUtil.updateAll(this, mWithJabberID);//更新消息状态为已读
    }

    @Override
    protected void onStop() {
        super.onStop();
        DBUtil.updateAll(this, mWithJabberID);//更新消息状态为已读
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DBUtil.updateAll(this, mWithJabberID);
        // Unbinds only while the window still has focus, because losing focus has already unbound
        // the service.
        if (hasWindowFocus()) {
            unbindXMPPService();//解除xmpp连接服务
        }
    }

    @Override
    public void onServiceSuccess() {

    }
}
