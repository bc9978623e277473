/*
 * Shows the list of recent conversations and opens the right chat screen when a row is tapped. The
 * view is inflated once and kept in the inherited parent field. On that first pass the fragment
 * builds the adapter, binds the title bar and list, and registers a content observer on the chat
 * provider. After that, any change to chat data re-queries the adapter. Row taps are routed by the
 * row's event type to a one-to-one, help, system or group chat activity, and row deletion goes
 * through DBUtil. The hosting activity must implement FragmentCallBack.
 */
package org.garnoza.yunzhifu.fragment.information;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import org.garnoza.yunzhifu.activity.im.ChatActivity;
import org.garnoza.yunzhifu.activity.im.ChatHelpActivity;
import org.garnoza.yunzhifu.activity.im.ChatMucActivity;
import org.garnoza.yunzhifu.activity.im.ChatSysActivity;
import org.garnoza.yunzhifu.adapter.information.RecentChatAdapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.im.MucRoom;
import org.garnoza.yunzhifu.bean.im.RecentChat;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.fragment.global.BaseFragment;
import org.garnoza.yunzhifu.im.xmpp.service.FragmentCallBack;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.global.IAdapterRecentChat;
import org.garnoza.yunzhifu.rewrite.xlistview.MsgListView;
import org.garnoza.yunzhifu.utils.im.DBUtil;

/**
 * RecentChatFragment 消息界面 主界面
 */

public class RecentChatFragment extends BaseFragment implements View.OnClickListener, IAdapterRecentChat {

    /**
     * Assigned only when the view is first built, so it stays null if the fragment is destroyed
     * before that; onDestroy checks for this before unregistering.
     */
    private ContentResolver mContentResolver;

    /**
     * Created on the thread that constructs the fragment; the chat observer is bound to it, so its
     * onChange, and therefore updateRoster, runs on that thread.
     */
    private Handler mainHandler = new Handler();

    private ContentObserver mChatObserver = new ChatObserver();

    /**
     * 最近会话列表
     */
    private MsgListView mSwipeListView;

    /**
     * Static, so every instance of this fragment shares one adapter, and each instance's first
     * onCreateView replaces it.
     */
    private static RecentChatAdapter mRecentChatAdapter;
    private FragmentCallBack mFragmentCallBack;

    /**
     * The host activity is cast here because onClick later asks it for the XMPP service through
     * getService; a host of the wrong type fails at attach time rather than later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFragmentCallBack = (FragmentCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mContentResolver != null) {
            mContentResolver.unregisterContentObserver(mChatObserver);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setConfigue(MyApplication._instance, getActivity());

        // Reuses the cached view on later calls. A View may have only one parent, so the else
        // branch detaches it from its old container; returning it while still attached would throw
        // when the fragment adds it again.
        if (parent == null) {
            parent = inflater.inflate(R.layout.recent_chat_fragment, null);

            mContentResolver = MyApplication._instance.getContentResolver();
            mRecentChatAdapter = new RecentChatAdapter(MyApplication._instance, getActivity(), this, this) {
            };

            initView(parent);
            initValue();
            initEvent();
        } else {
            // This local variable shadows the parent field: the local is the old container, and
            // this.parent is the cached root view.
            ViewGroup parent = (ViewGroup) this.parent.getParent();
            if (null != parent) {
                parent.removeView(this.parent);
            }
        }
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        ll_title = (RelativeLayout) view.findViewById(R.id.global_top_ll);
        tv_title = (TextView) view.findViewById(R.id.global_top_title);
        ibn_left = (ImageButton) view.findViewById(R.id.global_top_left_ibn);
        btn_left = (Button) view.findViewById(R.id.global_top_left_btn);
        tv_left = (TextView) view.findViewById(R.id.global_top_left_tv);
        ibn_right = (ImageButton) view.findViewById(R.id.global_top_right_ibn);
        btn_right = (Button) view.findViewById(R.id.global_top_right_btn);
        tv_right = (TextView) view.findViewById(R.id.global_top_right_tv);
        reload_ll = (LinearLayout) view.findViewById(R.id.reload_ll);
        reload_iv = (ImageView) view.findViewById(R.id.reload_iv);
        reload_tv = (TextView) view.findViewById(R.id.reload_tv);
        reload_btn = (TextView) view.findViewById(R.id.reload_btn);

        // 监听聊天数据变化
        mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);

        // 列表View设置
        mSwipeListView = (MsgListView) view.findViewById(R.id.recent_listview);
        mSwipeListView.setPullLoadEnable(false); // 设置上拉加载不可用
        mSwipeListView.setPullRefreshEnable(false); // 下拉刷新不可用

        // When the list reports a close gesture, every swiped-open row in the adapter is closed.
        mSwipeListView.setSwipingListener(new MsgListView.SwipingListener() {
            @Override
            public void onClose() {
                if (mRecentChatAdapter != null) {
                    mRecentChatAdapter.closeAllItems();
                }
            }
        });

        // The adapter is attached first, and then it is given a reference back to the list it
        // serves.
        mSwipeListView.setAdapter(mRecentChatAdapter);
        mRecentChatAdapter.setListView(mSwipeListView);
    }

    @Override
    public void initValue() {
        super.initValue();
        // 设置标题
        tv_title.setText(getResources().getString(R.string.index_indicator2));
    }

    /**
     * requery reloads the rows from storage. The two notify calls then tell the list both that the
     * content changed and that the old data is no longer valid.
     */
    public void updateRoster() {
        mRecentChatAdapter.requery();
        mRecentChatAdapter.notifyDataSetChanged();
        mRecentChatAdapter.notifyDataSetInvalidated();
    }


    /**
     * The row's eventtype picks the target screen. Type 4 is split three ways: the help account,
     * group rooms recognised by their JID suffix, and everyone else as a personal chat. Type 99
     * opens system messages, type 100 opens a group room, and any other type is ignored. For
     * example, a type 4 row whose JID equals HELP_JID ignoring case opens ChatHelpActivity and
     * returns before the room check.
     */
    @Override
    public void onItemClickListener(Object object) {
        RecentChat recentChat = (RecentChat) object;
        int eventtype = recentChat.eventtype;
        switch (eventtype) {
            case 4:

                if (ConstantsResult.HELP_JID.equalsIgnoreCase(recentChat.getJid())) {
                    Uri userNameUri = Uri.parse(ConstantsResult.HELP_JID);
                    Intent toChatIntent = new Intent(getActivity(), ChatHelpActivity.class);
                    toChatIntent.setData(userNameUri);
                    startActivity(toChatIntent);
                    return;
                }

                // Type 4 rows whose JID ends in the conference domain are treated as group rooms.
                // The MucRoom carries only the JID and is passed serialized under the key "id",
                // the same way case 100 passes it.
                if (recentChat.getJid().endsWith("@conference.203.0.113.10")) {
                    MucRoom room = new MucRoom();
                    room.setJid(recentChat.getJid());
                    Intent intent = new Intent(getActivity(), ChatMucActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id", room);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                }

                // 查看个人
                Roster roster = new Roster(recentChat.getPhoto(), recentChat.getNickName(), recentChat.getUsetId(), recentChat.getJid(), recentChat.getNickName(), recentChat.getNickName(), true);
                // The JID is sent both inside the Roster extra and as the intent's data URI. The
                // Roster reuses the nickname for all three of its name arguments.
                Uri userNameUri = Uri.parse(roster.getJid());
                Intent toChatIntent = new Intent(getActivity(), ChatActivity.class);
                toChatIntent.putExtra("roster", roster);
                toChatIntent.setData(userNameUri);

                startActivity(toChatIntent);

                break;
            // A request for system message data is issued first. Then the system chat opens with a
            // fixed Roster whose JID is HELP_SYS and whose name is the system-message label.
            case 99:
                // 获取系统消息
                UserStateDao.getSysMsgRequestData();

                // 查询系统消息
                Roster rosterMsg = new Roster("", "系统消息", "", ConstantsResult.HELP_SYS, "系统消息", "系统消息", true);
                Uri userNameUriMsg = Uri.parse(ConstantsResult.HELP_SYS);
                Intent toChatIntentMsg = new Intent(getActivity(), ChatSysActivity.class);
                toChatIntentMsg.putExtra("roster", rosterMsg);
                toChatIntentMsg.setData(userNameUriMsg);
                startActivity(toChatIntentMsg);
                break;
            case 100:
                MucRoom room = new MucRoom();
                room.setJid(recentChat.getJid());
                Intent intent = new Intent(getActivity(), ChatMucActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", room);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter calls this to show the reload panel with a "no data" label when the list is
     * empty, and to hide the panel otherwise.
     */
    @Override
    public void onNoItemListener(boolean none) {
        if (none) {
            reload_ll.setVisibility(View.VISIBLE);
            reload_tv.setText("暂无数据");
        } else {
            reload_ll.setVisibility(View.GONE);
        }
    }

    /**
     * The row is found by position in the adapter's data, not from the object argument. Its JID is
     * read at that position twice, once for removing the chat history and again for
     * DBUtil.updateAll, which runs after the adapter's delete update.
     */
    @Override
    public void onItemDeleteClickListener(Object object, int position, View viewHolder) {
        DBUtil.removeRecentChatHistory(((RecentChat) mRecentChatAdapter.getData().get(position)).getJid());
        mRecentChatAdapter.notifyDataSetChanged();
        ((RecentChatAdapter) mRecentChatAdapter).updaterDeleteData();
        DBUtil.updateAll(MyApplication._instance, ((RecentChat) mRecentChatAdapter.getData().get(position)).getJid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.global_top_right_btn:

                XXService mXxService = mFragmentCallBack.getService();
                if (mXxService != null && !mXxService.isAuthenticated()) {
                }

                break;
            default:
                break;
        }
    }

    /**
     * Stores the service in the inherited field and hands it to the adapter. It then re-queries
     * and notifies the list in the same way as updateRoster, so rows that depend on the service
     * are rebuilt.
     */
    public void setService(XXService mXxService) {
        this.mXxService = mXxService;
        mRecentChatAdapter.setService(mXxService);
        mRecentChatAdapter.requery();
        mRecentChatAdapter.notifyDataSetChanged();
        mRecentChatAdapter.notifyDataSetInvalidated();
    }

    /**
     * Registered with descendant notification turned on, so changes to any URI under the chat
     * provider's content URI trigger a refresh. The selfChange flag is ignored.
     */
    private class ChatObserver extends ContentObserver {

        public ChatObserver() {
            super(mainHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateRoster();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:support:fragments");
    }

    /**
     * Public entry point for other components to force the same re-query that a chat data change
     * triggers.
     */
    public void refresh() {
        updateRoster();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
