/*
 * Keeps chat screens bound to XXService only while they are in the foreground: onResume binds and
 * onPause unbinds. When the binding connects, the callback stores the service and registers this
 * activity for connection-status callbacks. It then logs in with the stored IM account if the
 * service is not yet authenticated, and finally calls onServiceSuccess for subclasses. A subclass
 * can set acconut before resume to have that value sent as the bind intent's data URI.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.global.IBaseImActivity;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePop;

/**
 * 所有xmpp聊天界面的基类
 */
public class ImBaseActivity extends BaseActivity implements IBaseImActivity {

    /**
     * When non-null it is parsed into a URI and set as the bind intent's data; when null the
     * intent carries no data.
     */
    String acconut;//xmpp帐号

    public ChoicePop choicePopDel;

    public ImBaseActivity() {

    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            mXxService = ((XXService.XXBinder) binder).getService();
            mXxService.registerConnectionStatusCallback(ImBaseActivity.this);//注册
            if (!mXxService.isAuthenticated()) {//判断是否连接xmpp服务器
                mXxService.Login(UserStateDao.getIMAccount(ImBaseActivity.this), UserStateDao.getIMPsw(ImBaseActivity.this));
            }

            // Runs after mXxService is assigned and after the login call, if one was needed,
            // returns, so overrides can use the service here.
            onServiceSuccess();//服务绑定成功回调方法
        }

        public void onServiceDisconnected(ComponentName className) {
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }

    };

    /**
     * 解绑xmpp服务
     */
    public void unbindXMPPService() {
        // Unbinding a connection that is not bound throws IllegalArgumentException; it is
        // swallowed so onPause can call this without tracking binding state.
        try {
            unbindService(mServiceConnection);

        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 绑定xmpp服务
     */
    public void bindXMPPService() {
        Intent mServiceIntent = new Intent(this, XXService.class);
        if (acconut != null) {
            Uri chatURI = Uri.parse(acconut);//构建uri对象
            mServiceIntent.setData(chatURI);
        }

        bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindXMPPService();//绑定xmpp服务
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindXMPPService();//解除xmpp服务
    }

    /**
     * Empty hook that subclasses override to start work once the service is available.
     */
    @Override
    public void onServiceSuccess() {

    }
}
