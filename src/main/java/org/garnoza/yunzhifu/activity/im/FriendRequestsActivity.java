/*
 * Shows the user's pending friend requests in a swipeable list and lets them accept one, delete
 * one, or open the requester's profile. While resumed, it binds the XMPP service and observes the
 * chat content provider, and onPause undoes both. Once the service connects, it logs in if needed,
 * gives the service to the adapter, and updates the request rows. Accepting records the jid in
 * agreeJids and asks the service to agree. A broadcast receiver, registered for the activity's
 * whole lifetime, then calls addSuccess, which clears the pending jid and closes the screen when
 * no requests remain.
 */
package org.garnoza.yunzhifu.activity.im;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.daimajia.swipe.util.Attributes;
import com.justep.yunpay.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.activity.homepage.FriendsAddActivity;
import org.garnoza.yunzhifu.adapter.im.RequestAdapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.im.FriendRequest;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.im.xmpp.service.IConnectionStatusCallback;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.broadcast.FriendRequestsAgreeReceiver;
import org.garnoza.yunzhifu.imp.broadcast.FriendsRequestReceiver;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_friend_requests)
public class FriendRequestsActivity extends BaseActivity implements
        IConnectionStatusCallback, IAdapter {

    /**
     * Static, so it outlives a single activity instance; each onCreate replaces it before
     * initValue and the service callback use it.
     */
    private static RequestAdapter mRequestAdapter;
    private ContentResolver mContentResolver;
    /**
     * Jids whose acceptance has been sent but not yet confirmed; the adapter is given this list,
     * and addSuccess removes entries once the agreed broadcast confirms them.
     */
    private List<String> agreeJids = new ArrayList<String>();
    /**
     * Null until onServiceConnected and cleared again in onServiceDisconnected; unbinding in
     * onPause does not reset it.
     */
    private XXService mXxService;

    @ViewInject(R.id.recyclerView)
    public MyRecyclerView recyclerView;
    FriendRequestsAgreeReceiver friendRequestsAgreeReceiver;

    /**
     * 上下文内容刷新
     */
    private ContentObserver mChatObserver = new ChatObserver();

    /**
     * Created with the activity on the main thread, so ChatObserver's onChange is delivered on the
     * main looper.
     */
    private Handler mainHandler = new Handler();

    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            mXxService = ((XXService.XXBinder) binder).getService();
            mXxService.registerConnectionStatusCallback(FriendRequestsActivity.this);
            // Logs in with the stored IM account and password only when the bound service is not
            // already authenticated.
            if (!mXxService.isAuthenticated()) {
                mXxService.Login(UserStateDao.getIMAccount(MyApplication._instance),
                        UserStateDao.getIMPsw(MyApplication._instance));
            }
            // The adapter was built in onCreate while mXxService was still null, so it only gets a
            // usable service here.
            mRequestAdapter.setService(mXxService);
            // Runs after mXxService is assigned because update passes the service to
            // DBUtil.getCountUnreadInvite.
            update();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Android calls this only when the service connection is lost, not on the
            // unbindService in onPause.
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }
    };

    private void unbindXMPPService() {
        try {
            // unbindService throws IllegalArgumentException when nothing is bound, which the catch
            // below absorbs.
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            // the service was not bound
        }
    }

    private void bindXMPPService() {
        Intent mServiceIntent = new Intent(this, XXService.class);
        bindService(mServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.activity_friend_requests, null);
        mContentResolver = getContentResolver();
        // mXxService is still null at this point; the real service reaches the adapter in
        // onServiceConnected.
        mRequestAdapter = new RequestAdapter(this, mXxService, this, recyclerView);

        // initValue configures mRequestAdapter, so it must follow the adapter's creation.
        initValue();
        friendRequestsAgreeReceiver = new FriendRequestsAgreeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String user = intent.getStringExtra("id");
                // The acceptance counts as done only if the jid is now stored as a friend;
                // broadcasts for other users fall through to addSuccess with no match.
                if (DBUtil.isFriendsByJid(MyApplication._instance, user)) {
                    addSuccess(user);
                }
            }
        };
        // Registered here and unregistered in onDestroy, so confirmations still arrive while the
        // activity is paused, unlike the content observer.
        FriendRequestsAgreeReceiver.registerReceiver(this, friendRequestsAgreeReceiver);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
    }

    @Event(value = {R.id.global_top_right_ibn})
    private void onAddClick(View view) {
        showActivity(this, FriendsAddActivity.class);
    }

    @Event(value = {R.id.global_top_left_ibn})
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("好友请求");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_add_btn_bg_selector));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Single mode lets only one row be swiped open at a time.
        mRequestAdapter.setMode(Attributes.Mode.Single);
        mRequestAdapter.setMyRecyclerView(recyclerView);
        recyclerView.setAdapter(mRequestAdapter);
        // When the list reports a close gesture, every swiped-open row is closed.
        recyclerView.setSwipingListener(new MyRecyclerView.SwipingListener() {
            @Override
            public void onClose() {
                if (mRequestAdapter != null) {
                    mRequestAdapter.closeAllItems();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        bindXMPPService();
        // notifyForDescendants is true, so a change to any URI under ChatProvider.CONTENT_URI
        // refreshes the list.
        mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI,
                true, mChatObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DBUtil.updateIconrosterTopDet(this);
        FriendRequestsAgreeReceiver.unregisterReceiver(this, friendRequestsAgreeReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        unbindXMPPService();
        mContentResolver.unregisterContentObserver(mChatObserver);
    }

    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
    }


    @Override
    public void onItemClickListener(Object object) {
        FriendRequest fr = (FriendRequest) object;
        if (!TextUtils.isEmpty(fr.getUsetId())) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra(ConstantsResult.ACCOUNT, fr.getUsetId());
            startActivityForResult(intent, 11);
        }
    }

    @Override
    public void onItemCheckClickListener(Object object, int position) {
        FriendRequest fr = (FriendRequest) object;
        // If the user is already a friend, the request is removed instead of accepted, and the
        // screen finishes when the count for type 3 drops to zero.
        if (DBUtil.requery(this, fr.getJid())) {
            ToastUtil.showToast(this, "此用户已是你的好友");
            DBUtil.removeChatHistoryRequest(fr.getJid());
            mXxService.remindrequest();
            // 没有好友请求时，退出该界面
            if (DBUtil.getCount(this, 3) <= 0) {
                finish();
            }
            return;
        }
        ToastUtil.showToast(this, "处理中...");
        // Accepting needs a bound, authenticated service; otherwise the progress dialog is
        // dismissed and a failure toast is shown.
        if (mXxService != null && mXxService.isAuthenticated()) {
            // The jid is recorded before agreedTo so that addSuccess can match the confirmation
            // when it arrives.
            agreeJids.add(fr.getJid());
            mXxService.agreedTo(fr.getJid());
            if (mRequestAdapter != null) {
                mRequestAdapter.setAgreeJids(agreeJids);
            }
        } else {
            dismissProgressDialog();
            ToastUtil.showToast(this, "操作失败");
        }
    }

    @Override
    public void onItemDeleteClickListener(Object object, int position, RecyclerView.ViewHolder viewHolder) {
        FriendRequest fr = (FriendRequest) object;
        String id = fr.getJid();
        // Removes the request by jid, then refreshes the whole list.
        mRequestAdapter.delete(id);
        mRequestAdapter.notifyDataSetChanged();
    }

    public void updateRoster() {
        // Called on the UI thread by ChatObserver whenever the provider changes.
        mRequestAdapter.requery();
    }

    public void test(View v) {
        mRequestAdapter.notifyDataSetChanged();
    }

    public void update() {
        // For the current IM account, every row with subscription "3" is set to isshowrecent = 1
        // and read = 0; the unread-invite count is then recomputed and a FriendsRequestReceiver
        // broadcast is sent.
        ContentValues values = new ContentValues();
        values.put("isshowrecent", 1);
        values.put("read", 0);
        mContentResolver.update(ChatProvider.CONTENT_URI, values,
                "myid = ? and subscription = ? ",
                new String[]{UserStateDao.getIMAccount(MyApplication._instance),
                        "3"});
        DBUtil.getCountUnreadInvite(mXxService, 3);
        FriendsRequestReceiver.sendBroadCastAction(MyApplication._instance);
    }

    public void addSuccess(String entry) {
        Log.e("addSuccess", "addSuccess");
        for (int i = 0; i < agreeJids.size(); i++) {
            // A null or empty entry matches nothing, so the call does nothing.
            if (entry != null && !"".equals(entry) && entry.equals(agreeJids.get(i))) {
                DBUtil.updateChatHistory(agreeJids.get(i));
                agreeJids.remove(i);
                mXxService.remindrequest();
                dismissProgressDialog();
                // The toast and the delayed check touch the UI, so they run on the UI thread; the
                // Handler created there is bound to the main looper.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (DBUtil.getIsNowActivity(FriendRequestsActivity.class)) {
                            ToastUtil.showToast(FriendRequestsActivity.this, "接受成功");
                        }
                        // Waits 1500 ms so the success toast can be seen before the screen
                        // finishes when the type-3 count is zero.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 没有好友请求时，退出该界面
                                if (DBUtil.getCount(FriendRequestsActivity.this, 3) <= 0) {
                                    finish();
                                }
                            }
                        }, 1500);
                    }
                });
            }
        }
    }

    private class ChatObserver extends ContentObserver {
        public ChatObserver() {
            super(mainHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The observer already runs on mainHandler, so runOnUiThread here executes
            // updateRoster immediately.
            FriendRequestsActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    updateRoster();
                }
            });
        }
    }

}
