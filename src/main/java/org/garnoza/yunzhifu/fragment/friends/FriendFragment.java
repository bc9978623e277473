/*
 * Friends tab: a roster list with a header row for group chats, help chat and pending friend
 * requests, an alphabetical side bar and a top-right add-friend button. The inflated view is
 * cached in parent, so view setup and registering the roster observer happen only on the first
 * onCreateView. A ContentObserver on RosterProvider.CONTENT_URI triggers a delayed requery of the
 * adapter. A FriendsRequestReceiver registered in onCreate refreshes the pending-request badge
 * from DBUtil.getCount(..., 3). The first two list positions are not roster entries, so clicks and
 * side-bar jumps shift by 2. onDestroy unregisters the observer and the receiver.
 */
package org.garnoza.yunzhifu.fragment.friends;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.activity.homepage.FriendsAddActivity;
import org.garnoza.yunzhifu.activity.im.ChatHelpActivity;
import org.garnoza.yunzhifu.activity.im.FriendRequestsActivity;
import org.garnoza.yunzhifu.activity.im.MucListActivity;
import org.garnoza.yunzhifu.adapter.friends.FriendsAdapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.db.RosterProvider;
import org.garnoza.yunzhifu.fragment.global.BaseFragment;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.broadcast.FriendsRequestReceiver;
import org.garnoza.yunzhifu.rewrite.xlistview.MsgListView;
import org.garnoza.yunzhifu.rewrite.xlistview.SideBar;
import org.garnoza.yunzhifu.utils.NetUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.im.DBUtil;

public class FriendFragment extends BaseFragment {
	
	/**
	 * Assigned only on first inflation in onCreateView; it stays null if no view was ever created.
	 */
	private IndexFragmentActivity activity;
	private View headview; 

	/**
	 * Binds to the looper of the thread that constructs the fragment. It must be declared before
	 * mRosterObserver, whose constructor reads it during field initialisation.
	 */
	private Handler mainHandler = new Handler();
	private FriendsAdapter mRosterAdapter;
	private MsgListView listView; 
	private ContentObserver mRosterObserver = new RosterObserver();
	/**
	 * Pending-request row in the list header and its count badge; both are null until initView
	 * runs.
	 */
	private  View frNew;
	private  TextView igvnewicon;

	private SideBar sidebar;
	private TextView dialog;
	/** 我的好友fragment */
	private FriendFragment friendFragment;

	// ------------------------------------------------------------
	// Fragment入口
	// ------------------------------------------------------------
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NetUtil.getNetworkState(activity) == 0) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The null check covers a fragment whose view was never created, in which case the
		// observer was never registered.
		if (activity != null) {
			activity.getContentResolver().unregisterContentObserver(mRosterObserver);
		}
		FriendsRequestReceiver.unregisterReceiver(getActivity(), myReceiver);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("onCreate", "onCreate");
		// Registered before any view exists. If a broadcast arrives before initView, remindrequest
		// reaches a null frNew and the try/catch in MyReceiver only prints the error.
		registerBoradcastReceiver();
	}
	
	private MyReceiver myReceiver;
	/**
	 * Reacts only to the "actionremindrequestnumber" action and hands the fresh count to
	 * remindrequestNum, which switches to the UI thread itself.
	 */
	class MyReceiverNum extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("actionremindrequestnumber")) {
					int count=DBUtil.getCount(MyApplication._instance, 3);
					remindrequestNum(count);
				}
			} catch (Exception ex) {
			}
		}}
	
	/**
	 * Calls remindrequest directly, so it touches the views from whatever thread delivers the
	 * broadcast.
	 */
	class MyReceiver extends FriendsRequestReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int count=DBUtil.getCount(MyApplication._instance, 3);
				remindrequest(count);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Exceptions are swallowed, so myReceiver may be set even when registration failed.
	 */
	public void registerBoradcastReceiver() {
		try {
			myReceiver = new MyReceiver();
			FriendsRequestReceiver.registerReceiver(this.getActivity(),myReceiver);
		} catch (Exception ex) {
		}
	}
	// ------------------------------------------------------------
	// fragment 生命周期
	// ------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		friendFragment = this;
		// 防止切换fragment后，重新加载界面，界面backdrop被清空的方法： 保持同一个parent
		if (parent == null) {
			parent = inflater.inflate(R.layout.friends_fragment, null);
			 // The cast fails with ClassCastException unless the host is an IndexFragmentActivity.
			 activity = (IndexFragmentActivity) this
					.getActivity();
			// Passing true also reports changes to URIs below CONTENT_URI.
			activity .getContentResolver().registerContentObserver(
					RosterProvider.CONTENT_URI, true, mRosterObserver);
			// initView must run first, because initValue and initEvent use tv_title and ibn_right,
			// which it assigns.
			initView(parent);
			initValue();
			initEvent();
			// ------------------------------------------------------------
			IndexFragmentActivity activity = (IndexFragmentActivity) FriendFragment.this
					.getActivity();
			if (activity == null)
				return parent;
		} else {
			// The local shadows the field. A View can have only one parent, so the cached view is
			// detached from its old container before being returned.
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

	// ------------------------------------------------------------
	// 数据
	// ------------------------------------------------------------
	private void registerListAdapter() {
		mRosterAdapter = new FriendsAdapter(MyApplication._instance) {
		};
		listView.setAdapter(mRosterAdapter);
	}

	// ------------------------------------------------------------
	// 界面初始化
	// ------------------------------------------------------------
	@Override
	public void initView(View view) {
		// 顶部
		ll_title = (RelativeLayout) view.findViewById(R.id.global_top_ll);
		tv_title = (TextView) view.findViewById(R.id.global_top_title);
		ibn_left = (ImageButton) view.findViewById(R.id.global_top_left_ibn);
		btn_left = (Button) view.findViewById(R.id.global_top_left_btn);
		tv_left = (TextView) view.findViewById(R.id.global_top_left_tv);
		ibn_right = (ImageButton) view.findViewById(R.id.global_top_right_ibn);
		btn_right = (Button) view.findViewById(R.id.global_top_right_btn);
		tv_right = (TextView) view.findViewById(R.id.global_top_right_tv);
		// 重载
		reload_ll = (LinearLayout) view.findViewById(R.id.reload_ll);

		reload_iv = (ImageView) view.findViewById(R.id.reload_iv);
		reload_tv = (TextView) view.findViewById(R.id.reload_tv);
		reload_btn = (TextView) view.findViewById(R.id.reload_btn);

		sidebar = (SideBar) view.findViewById(R.id.sidebar);
		dialog = (TextView) view.findViewById(R.id.floating_header);
	
		// This can run before the adapter exists because the listener reads mRosterAdapter only
		// when a letter is touched.
		setSidebar(sidebar, dialog);
		
		listView = (MsgListView) view.findViewById(R.id.lstfriends);
	
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		registerListAdapter();
		headview= LayoutInflater.from(getActivity()).inflate(R.layout.friendsbar, null);
		igvnewicon=(TextView) headview.findViewById(R.id.igvnewicon);
		frNew= headview.findViewById(R.id.frnew);
		View frMuc=headview.findViewById(R.id.frmuc);
		frMuc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendFragment.this.showActivity(FriendFragment.this.getActivity(), MucListActivity.class);	
			}
		});
		
		View frDdHelp= headview.findViewById(R.id.ddhelp);
		frDdHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent toChatIntentplay = new Intent(FriendFragment.this.getActivity(), ChatHelpActivity.class);
				startActivity(toChatIntentplay);
			}
		});
		
		// Badge visibility follows DBUtil.isExitIconrosterDet, while the row's visibility follows
		// the count below. The row can therefore show with an invisible badge.
		if(DBUtil.isExitIconrosterDet(MyApplication._instance)){
			igvnewicon.setVisibility(View.VISIBLE);
		}else{
			igvnewicon.setVisibility(View.INVISIBLE);
		}
		
		// For example, a count of 4 sets the badge to "4" and shows the row. A count of 0 hides
		// the row entirely with GONE.
		int count=DBUtil.getCount(MyApplication._instance, 3);
		if(count>0)
		{
			igvnewicon.setText(""+count);
			frNew.setVisibility(View.VISIBLE);
		}else{
			frNew.setVisibility(View.GONE);
			}
		
		frNew.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				FriendFragment.this.showActivity(FriendFragment.this.getActivity(), FriendRequestsActivity.class);	
				// Clears the stored badge flag and hides the badge, but leaves the row visible.
				DBUtil.updateIconrosterTopDet(getActivity());
				igvnewicon.setVisibility(View.INVISIBLE);
			}
		});
		
		listView.addHeaderView(headview);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 列表前两项不是好友条目
				if(position>=2)
				{
					try {
						Roster roster=(Roster) mRosterAdapter.getData().get(position-2);
						Intent intent = new Intent(FriendFragment.this.getActivity(),UserInfoActivity.class);
						// Passes the account part of the roster JID, as produced by
						// XMPPHelper.splitJidAndServer, to the profile screen.
						intent.putExtra(ConstantsResult.ACCOUNT, XMPPHelper.splitJidAndServer(roster.getJid()));	
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});
		
		registerForContextMenu(listView);
	}

	// ------------------------------------------------------------
	// 数据初始化
	// ------------------------------------------------------------
	@Override
	public void initValue() {
		super.initValue();
		// Sets the tab title and turns the right button into the add-friend icon.
		tv_title.setText(getResources().getString(R.string.index_indicator3));
		ibn_right.setVisibility(View.VISIBLE);
		
		ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.btn_addfriend_goodfrind_selector));
	}

	// ------------------------------------------------------------
	// 事件监听
	// ------------------------------------------------------------
	@Override
	public void initEvent() {
		super.initEvent();
		ibn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendFragment.this.getActivity(),
						FriendsAddActivity.class));
			}
		});
	}

	// ------------------------------------------------------------
	// 事件处理
	// ------------------------------------------------------------

	private class RosterObserver extends ContentObserver {  
        public RosterObserver() {  
            // Passing mainHandler makes onChange arrive on that handler's looper.
            super(mainHandler);  
        }  
  
        @Override
        public void onChange(boolean selfChange) {  
            // Each change posts its own refresh after 100 ms, so a burst of changes requeries once
            // per change. Changes that arrive before the adapter exists are dropped.
            if (mRosterAdapter != null)  
                mainHandler.postDelayed(new Runnable() {  
                    public void run() {  
                        updateRoster();  
                    }  
                }, 100);  
        }  }

	/**
	 * Reloads the adapter's data before notifying the list.
	 */
	public void updateRoster() {
		mRosterAdapter.requery();
		mRosterAdapter.notifyDataSetChanged();
		mRosterAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * Requires the adapter, which exists only after the first onCreateView; calling earlier throws
	 * NullPointerException.
	 */
	public void setService(XXService mXxService) {
		mRosterAdapter .setService(mXxService);
	}

	private Handler myHandler = new Handler();

	public void setSidebar(SideBar sidebar, TextView dialog) {
		sidebar.setTextView(dialog);
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used, and -1 means no entry
				// starts with it. If 'B' first appears at adapter index 5, the list selects
				// position 7. postAtFrontOfQueue makes the jump run ahead of other pending
				// messages.
				final int position = mRosterAdapter.getPositionForSection(s.charAt(0));// 查找定位
				if (position != -1) {
					myHandler.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							listView.setSelection(position+2);
						}
					});
				}
			}
		});
	}
	/**
	 * Must run on the UI thread because it changes views. A count above 0 shows the row and sets
	 * the text; the badge then shows only if the stored flag is set. A count of 0 hides the row
	 * and clears the text.
	 */
	public void remindrequest(int count)
	{
		Log.e("remindrequest", ""+count);
		if(count>0)
		{
			frNew.setVisibility(View.VISIBLE);
			igvnewicon.setVisibility(View.VISIBLE);
			igvnewicon.setText(""+count);
			if(DBUtil.isExitIconrosterDet(MyApplication._instance)){
				igvnewicon.setVisibility(View.VISIBLE);
			}else{
				igvnewicon.setVisibility(View.INVISIBLE);
			}
		}else{
			frNew.setVisibility(View.GONE);
			igvnewicon.setText("");
		}
	}
	public void remindrequestNum(final int count)
	{
		// getActivity() must be non-null here, meaning the fragment must still be attached.
		this.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.e("remindrequest", ""+count);
				if(count>0)
				{
					igvnewicon.setText(""+count);
					
					frNew.setVisibility(View.VISIBLE);
					if(DBUtil.isExitIconrosterDet(MyApplication._instance)){
						igvnewicon.setVisibility(View.VISIBLE);
					}else{
						igvnewicon.setVisibility(View.INVISIBLE);
					}
				}else{
					frNew.setVisibility(View.GONE);
					igvnewicon.setText("");
				}
				}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Called after super, so the removal also covers anything super stored under this key.
		bundle.remove("android:support:fragments");
	}

}
