/*
 * Shows friend roster rows from FriendsAdapter in a MsgListView with an A–Z side bar. It keeps
 * them current by watching RosterProvider's content URI and requerying the adapter shortly after
 * each change. Tapping a friend shows a progress dialog and asks RequestData for that user,
 * passing this fragment as the callback. A successful type-0 reply is parsed into merchantsInfo,
 * and Paynext then opens HomeTransferAccountDoActivity_2 with it. The inflated view is cached in
 * parent, so the observer registration and the setup in initView, initValue and initEvent run once
 * per fragment instance, and onDestroy undoes the registration.
 */
package org.garnoza.yunzhifu.fragment.friends;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.FriendFragmentActivity;
import org.garnoza.yunzhifu.activity.homepage.FriendsAddActivity;
import org.garnoza.yunzhifu.activity.homepage.HomeTransferAccountDoActivity_2;
import org.garnoza.yunzhifu.adapter.friends.FriendsAdapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.MerchantsInfo;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.db.RosterProvider;
import org.garnoza.yunzhifu.fragment.global.BaseFragment;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.xlistview.MsgListView;
import org.garnoza.yunzhifu.rewrite.xlistview.SideBar;
import org.garnoza.yunzhifu.utils.NetUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.im.DBUtil;

/**
 * 好友列表
 */
public class FriendListFragment extends BaseFragment implements IXutilsBack {
    /**
     * Host activity cast to FriendFragmentActivity; it hides BaseFragment's protected field of the
     * same name, is set only when the view is first inflated, and is the one onResume and
     * onDestroy read.
     */
    private FriendFragmentActivity activity;
    private FriendsAdapter mRosterAdapter;
    private MsgListView listView;
    /**
     * Must stay declared above mRosterObserver: field initializers run in order and
     * RosterObserver's constructor reads this handler, so moving it below would hand null to the
     * observer.
     */
    private Handler mainHandler = new Handler();
    private ContentObserver mRosterObserver = new RosterObserver();
    private SideBar sidebar;
    private TextView dialog;
    private FriendListFragment friendFragment;
    /**
     * User found by the last tap; filled in onXutilsSuccess case 0 and read by Paynext as the
     * extra for the transfer screen.
     */
    public MerchantsInfo merchantsInfo;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onResume() {
        super.onResume();
        int isNetWorkAvailale = NetUtil.getNetworkState(activity);
        if (isNetWorkAvailale == 0) {
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // activity stays null if onCreateView never ran, and then no observer was registered.
        if (activity != null) {
            activity.getContentResolver().unregisterContentObserver(mRosterObserver);
        }
        super.onDestroy();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView is not called here, so BaseFragment's injected flag stays false and
        // its onViewCreated injects views itself; that method also sets loadingStr, which
        // onItemClick relies on.
        friendFragment=this;
        // Inflating only while parent is null keeps the observer from being registered twice when
        // the fragment's view is recreated.
        if (parent == null) {
            parent = inflater.inflate(R.layout.friends_fragment, null);
            activity = (FriendFragmentActivity) getActivity();
            // With notifyForDescendants true, changes to any URI under the roster URI also trigger
            // a refresh.
            activity.getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true, mRosterObserver);
            // initView must come first: initValue and initEvent use the title-bar fields and the
            // adapter that initView sets up.
            initView(parent);
            initValue();
        initEvent();
        FriendFragmentActivity activity_=(FriendFragmentActivity) getActivity();
        if (activity_ == null) {
            return parent;
        }

    }else{
        // A reused view can still be attached to the container of an earlier view, and Android
        // lets a view have only one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) this.parent.getParent();
        if (parent != null) {
            parent.removeView(this.parent);
        }
    }
    return parent;

}
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    private void registerListAdapter() {
        // Built with the application context rather than the activity.
        mRosterAdapter = new FriendsAdapter(MyApplication._instance) {
        };
        listView.setAdapter(mRosterAdapter);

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
        sidebar=(SideBar)view.findViewById(R.id.sidebar);
        dialog=(TextView)view.findViewById(R.id.floating_header);
        setSidebar(sidebar, dialog);
        listView = (MsgListView) view.findViewById(R.id.lstfriends);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // The adapter has to exist before the click and side-bar listeners, updateRoster or
        // setService touch it.
        registerListAdapter();
        DBUtil.getCount(MyApplication._instance, 3);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // The clicked position runs one ahead of the adapter's data, so tapping list position
            // 1 reads data index 0.
            Roster roster = (Roster) mRosterAdapter.getData().get(position-1);
            // Non-cancelable dialog; it is closed in onXutilsError and in cases 0 and 1 of
            // onXutilsSuccess.
            FriendListFragment.this.showProgressDialog(FriendListFragment.this.getActivity(), loadingStr,false);
            // The roster JID is passed through XMPPHelper.splitJidAndServer before the lookup, and
            // the reply comes back through this fragment's IXutilsBack methods.
            RequestData.getUser(0, 2, XMPPHelper.splitJidAndServer(roster.getJid()), FriendListFragment.this);
        }

    });

    this.registerForContextMenu(listView);
}

    @Override
    public void onXutilsError(int type, String error) {
        // All error types close the dialog and show the error text as a toast.
        switch (type) {

            default:
                dismissProgressDialog();
                ToastUtil.showToast(getActivity(), error);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        switch (type) {
            // A reply whose is() equals "1" counts as success; anything else shows its message
            // instead.
            case 0:
                ReturnMsg rtnMsg1 = gson.fromJson(result, ReturnMsg.class);
                if("1".equals(rtnMsg1.is())){
                    // getData is serialized back to JSON and parsed again, which turns whatever
                    // Gson produced for the data field into a MerchantsInfo.
                    this.merchantsInfo=gson.fromJson(gson.toJson(rtnMsg1.getData()),MerchantsInfo.class);

                    // Navigation happens only when parsing produced an object; the dialog is
                    // closed either way below.
                    if(this.merchantsInfo != null){
                        Paynext();
                    }
                }else{
                    ToastUtil.showToast(getActivity(), rtnMsg1.getMsg());
                }
                dismissProgressDialog();
                break;
            // Only failures are reported here; a success simply closes the dialog.
            case 1:
                ReturnMsg rtnMsg_ = gson.fromJson(result, ReturnMsg.class);
                if(!"1".equals(rtnMsg_.is())){
                    ToastUtil.showToast(getActivity(), rtnMsg_.getMsg());
                }
                dismissProgressDialog();
                break;
            // Other types leave the progress dialog as it is.
            default:
                break;
        }
    }
    @Override
    public void Paynext() {
        // merchantsInfo travels as a Serializable under ConstantsResult.MERCHANT_SINFO.
        Intent intent=new Intent(getActivity(), HomeTransferAccountDoActivity_2.class);
        Bundle mBundle=new Bundle();
        mBundle.putSerializable(ConstantsResult.MERCHANT_SINFO, merchantsInfo);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.index_indicator3));
        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_add_friend_btn_bg_selector));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }
    @Override
    public void initEvent(){
        super.initEvent();
        ibn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FriendsAddActivity.class));
            }
        });
        ibn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goHome(v);
            }
        });
    }
    /**
     * requery reloads the adapter's rows, then both notifications make the list redraw against the
     * new data.
     */
    public void updateRoster() {
        mRosterAdapter.requery();
        mRosterAdapter.notifyDataSetChanged();
        mRosterAdapter.notifyDataSetInvalidated();

    }
    /**
     * Callable only after onCreateView has built mRosterAdapter; before that the adapter is null.
     */
    public void setService(XXService mXxService) {
        mRosterAdapter.setService(mXxService);// 得到服务以及为Fragment 设置服务
    }
    public abstract class EditOk{
        public abstract void ok(String group);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:support:fragments");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");

    }

    /**
     * Watches the roster content URI on mainHandler so the refresh runs on that handler's thread.
     */
    private class RosterObserver extends ContentObserver {
        public RosterObserver() {
            super(mainHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Changes arriving before the adapter exists are ignored.
            if (mRosterAdapter != null) {
                // Each change posts its own refresh after 100 ms, so a burst of three changes runs
                // three requeries.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateRoster();
                    }
                }, 100);
            }
        }

    }
    /**
     * Handler for side-bar jumps, kept apart from mainHandler.
     */
    private Handler myHandler = new Handler();
    // 设置右侧[A-Z]快速导航栏触摸监听
    public void setSidebar(SideBar sidebar, TextView groupDialog) {
        sidebar.setTextView(groupDialog);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                final int position = mRosterAdapter.getPositionForSection(((char) s.charAt(0)));
                // -1 means no entry starts with the touched letter, so the list stays where it is.
                if (position != -1) {
                    // Front of the queue, so the jump is handled before other pending messages on
                    // this handler.
                    myHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            // The list's row index is two ahead of the adapter section position: a
                            // letter first found at position 5 selects row 7.
                            listView.setSelection(position + 2);
                        }
                    });
                }
            }
        });
    }


}
