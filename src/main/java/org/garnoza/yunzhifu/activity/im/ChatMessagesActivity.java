/*
 * Shows the member grid and settings rows for one group chat room. Once the base class reports
 * that the service is ready, onServiceSuccess joins the room through mXxService, schedules a
 * member refresh, registers a participant listener and writes the occupant count into the title
 * and the "all members" label. getAllMember posts a task that runs 500 ms later on the title
 * view's thread; it rebuilds affiliates from occupant JIDs and hands them to the adapter. Join and
 * leave events from the listener run the same refresh. Most settings rows only toast their label,
 * while the files row loads the room's stored images and opens a photo grid.
 */
package org.garnoza.yunzhifu.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.album.PhotoGridViewActivity;
import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.activity.global.ImMucBaseActivity;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.adapter.myself.MucMemberAdapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.im.Imgs;
import org.garnoza.yunzhifu.bean.im.MyMessage;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 单独群的聊天信息界面
 */
@ContentView(R.layout.activity_chat_messages)
public class ChatMessagesActivity extends ImMucBaseActivity implements IAdapter {
	String TAG = "ChatMessagesActivity";
	@ViewInject(R.id.swipe_target)
	public MyRecyclerView recyclerView;
	@ViewInject(R.id.tv_all)
	public TextView tv_all;// 全部群成员
	@ViewInject(R.id.tv_exit)
	public TextView tv_exit;// 退出群聊
	@ViewInject(R.id.ll_all)
	public LinearLayout ll_all;// 全部群成员
	@ViewInject(R.id.chat_message_name)
	public TextView chat_message_name;// 修改后的群名称
	@ViewInject(R.id.chat_nicke_name)
	public TextView chat_nicke_name;// 修改后的个人昵称
	@ViewInject(R.id.ll_chat_message_name)
	public LinearLayout ll_chat_message_name;// 群聊名称
	@ViewInject(R.id.ll_chat_dimension_code)
	public LinearLayout ll_chat_dimension_code;// 群二维码及云口令
	@ViewInject(R.id.ll_harem_master)
	public LinearLayout ll_harem_master;// 群主管理权转入
	@ViewInject(R.id.ll_chat_nicke_name)
	public LinearLayout ll_chat_nicke_name;// 我在本群的昵称
	@ViewInject(R.id.ll_chat_map)
	public LinearLayout ll_chat_map;// 群内相关图片及文件
	@ViewInject(R.id.ll_cheack_Messages)
	public LinearLayout ll_cheack_Messages;// 查找聊天内容
	@ViewInject(R.id.ll_report)
	public LinearLayout ll_report;// 举报
	@ViewInject(R.id.ll_clear)
	public LinearLayout ll_clear;// 清空聊天记录
	MucMemberAdapter mAdapter;

	/**
	 * Nicknames of the current occupants; the same list is cleared and refilled on each refresh.
	 */
	private List<String> affiliates = new ArrayList<String>();
	/**
	 * One listener instance, registered on the room once the join succeeds.
	 */
	private MyParticipantStatusListener myParticipantStatusListener = new MyParticipantStatusListener();

	@Override
	public void onServiceSuccess() {
		super.onServiceSuccess();
		// When joinMuc returns null, nothing below runs, so the grid stays empty and the title
		// keeps the plain "聊天信息" from initValue.
		multiUserChat = mXxService.joinMuc(mucRoom.getJid());
		if (multiUserChat != null) {
			getAllMember();

			// Registered after the delayed refresh is scheduled; later joins and leaves trigger
			// further refreshes through this listener.
			multiUserChat.addParticipantStatusListener(myParticipantStatusListener);

			// With 5 occupants the title reads "聊天信息(5)".
			tv_title.setText("聊天信息" + "(" + multiUserChat.getOccupantsCount() + ")");
			tv_all.setText("全部群成员" + "(" + multiUserChat.getOccupantsCount() + ")");
			// An empty room name shows as "未命名".
			if (TextUtils.isEmpty(mucRoom.getName())) {
				chat_message_name.setText("未命名");
			} else {
				chat_message_name.setText(mucRoom.getName());
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds only the title bar and the empty grid here; room data arrives through
		// onServiceSuccess.
		initValue();

	}

	public void initSwipetoload() {
		// The activity is passed both as context and as the IAdapter callback, so taps on members
		// reach onItemClickListener.
		mAdapter = new MucMemberAdapter(this, this, recyclerView);
		if (recyclerView != null) {
			// Four members per row.
			recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
			recyclerView.setAdapter(mAdapter);
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					boolean isBottom = newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1);
					if (isBottom) {
					}
				}

			});
		}

	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("聊天信息");
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		initSwipetoload();

	}

	@Event(R.id.ibn_left)
	private void onClick(View view) {

		// The left title button refreshes the member list.
		getAllMember();
	}

	@Event(value = { R.id.ll_all })
	private void onClick2(View view) {
		ToastUtil.showToast(getBaseContext(), "全部群成员");
	}

	@Event(value = { R.id.ll_chat_message_name })
	private void onClick3(View view) {
		ToastUtil.showToast(getBaseContext(), "群聊名称");
	}

	@Event(value = { R.id.ll_chat_dimension_code })
	private void onClick4(View view) {
		ToastUtil.showToast(getBaseContext(), "群二维码及云口令");
	}

	@Event(value = { R.id.ll_harem_master })
	private void onClick5(View view) {
		ToastUtil.showToast(getBaseContext(), "群主管理权转入");
	}

	@Event(value = { R.id.ll_chat_nicke_name })
	private void onClick6(View view) {
		ToastUtil.showToast(getBaseContext(), "我在本群的昵称");
	}

	@Event(value = { R.id.ll_chat_map })
	private void onClick7(View view) {
		ArrayList<String> imgs = new ArrayList<String>();
		ArrayList<Integer> imgIds = new ArrayList<Integer>();
		// With no room, both lists stay empty and the grid opens with no images.
		if (mucRoom != null) {
			ArrayList<Imgs> imgsAll = DBUtil.getImgs(MyApplication._instance, mucRoom.getJid());
			// A null or empty result shows a toast and returns before any screen is opened.
			if (imgsAll == null || imgsAll.size() <= 0) {
				ToastUtil.showToast(this, "暂无聊天文件！");
				return;
			}
			for (int i = 0; i < imgsAll.size(); i++) {
				try {
					// A stored url may be a MyMessage JSON whose msg is the image path. If parsing
					// or getMsg throws, the raw string is used instead. Every "_small" is removed,
					// so "a/b_small.jpg" becomes "a/b.jpg".
					MyMessage myMessagePic = gson.fromJson(imgsAll.get(i).url, MyMessage.class);
					imgs.add(myMessagePic.getMsg().replace("_small", ""));
				} catch (Exception e) {
					imgs.add(imgsAll.get(i).url.replace("_small", ""));
				}

				imgIds.add(imgsAll.get(i).messageId);
			}
		}
		Intent intent = new Intent(MyApplication._instance, PhotoGridViewActivity.class);
		intent.putExtra("imgs", imgs);
		intent.putExtra("current", 0);
		intent.putExtra("from", "userinfo");
		startActivity(intent);
	}

	@Event(value = { R.id.ll_cheack_Messages })
	private void onClick8(View view) {
		ToastUtil.showToast(getBaseContext(), "查找聊天内容");
	}

	@Event(value = { R.id.ll_report })
	private void onClick9(View view) {
		ToastUtil.showToast(getBaseContext(), "举报");
	}

	@Event(value = { R.id.ll_clear })
	private void onClick10(View view) {
		ToastUtil.showToast(getBaseContext(), "清空聊天记录");
	}

	@Event(value = { 2131624145 })
	private void onClick11(View view) {
		ToastUtil.showToast(getBaseContext(), "删除并退出");
	}

	private void getAllMember() {
		// postDelayed runs the task on the view's thread after 500 ms, so the adapter and the
		// TextViews are updated there, whichever thread the listener callbacks use.
		tv_title.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Any exception, including one raised while multiUserChat is still null, is caught
				// and printed, and the list keeps its previous contents.
				try {
					affiliates.clear();
					List<String> stringList = multiUserChat.getOccupants();
					Log.e(TAG, "更新成员列表" + "stringList" + stringList.size());
					for (String steMer : stringList) {
						// The room prefix is cut off, so "room@host/alice" becomes "alice". When
						// there is no "/", indexOf returns -1 and the whole string is kept.
						steMer = steMer.substring(steMer.indexOf("/") + 1);
						affiliates.add(steMer);
					}

					mAdapter.append(affiliates);
					tv_title.setText("聊天信息" + "(" + multiUserChat.getOccupantsCount() + ")");
					tv_all.setText("全部群成员" + "(" + multiUserChat.getOccupantsCount() + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}

	@Override
	public void onItemClickListener(Object object) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		// The tapped item is converted to a string and passed through splitJidAndServer before it
		// is used as the account extra.
		intent.putExtra(ConstantsResult.ACCOUNT, XMPPHelper.splitJidAndServer(String.valueOf(object)));
		startActivity(intent);
	}

	@Override
	public void onItemCheckClickListener(Object object, int positon) {
	}

	@Override
	public void onItemDeleteClickListener(Object object, int position, RecyclerView.ViewHolder holder) {
	}

	/**
	 * Only joined and left refresh the member list; the other callbacks only log.
	 */
	class MyParticipantStatusListener implements ParticipantStatusListener {

		@Override
		public void adminGranted(String arg0) {
			Log.i(TAG, "执行了adminGranted方法:" + arg0);

		}

		@Override
		public void adminRevoked(String arg0) {
			Log.i(TAG, "执行了adminRevoked方法:" + arg0);
		}

		@Override
		public void banned(String arg0, String arg1, String arg2) {
			Log.i(TAG, "执行了banned方法:" + arg0);
		}

		@Override
		public void joined(String arg0) {
			Log.i(TAG, "执行了joined方法:" + arg0 + "加入了房间");
			getAllMember();
		}

		@Override
		public void kicked(String arg0, String arg1, String arg2) {
			Log.i(TAG, "执行了kicked方法:" + arg0 + "被踢出房间");
		}

		@Override
		public void left(String arg0) {
			// The room prefix is removed as in getAllMember, but the result is used only for the
			// log.
			String lefter = arg0.substring(arg0.indexOf("/") + 1);
			Log.i(TAG, "执行了left方法:" + lefter + "离开的房间");
			getAllMember();
		}

		@Override
		public void membershipGranted(String arg0) {
			Log.i(TAG, "执行了membershipGranted方法:" + arg0);

		}

		@Override
		public void membershipRevoked(String arg0) {
			Log.i(TAG, "执行了membershipRevoked方法:" + arg0);
		}

		@Override
		public void moderatorGranted(String arg0) {
			Log.i(TAG, "执行了moderatorGranted方法:" + arg0);

		}

		@Override
		public void moderatorRevoked(String arg0) {
			Log.i(TAG, "执行了moderatorRevoked方法:" + arg0);
		}

		@Override
		public void nicknameChanged(String arg0, String arg1) {
			Log.i(TAG, "执行了nicknameChanged方法:" + arg0);

		}

		@Override
		public void ownershipGranted(String arg0) {
			Log.i(TAG, "执行了ownershipGranted方法:" + arg0);
		}

		@Override
		public void ownershipRevoked(String arg0) {
			Log.i(TAG, "执行了ownershipRevoked方法:" + arg0);
		}

		@Override
		public void voiceGranted(String arg0) {
			Log.i(TAG, "执行了voiceGranted方法:" + arg0);
		}

		@Override
		public void voiceRevoked(String arg0) {
			Log.i(TAG, "执行了voiceRevoked方法:" + arg0);
		}

	}

}
