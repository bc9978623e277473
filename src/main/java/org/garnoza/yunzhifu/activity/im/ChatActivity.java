/*
 * Runs a one-to-one chat screen. It loads the conversation's rows from the chat content provider
 * into a paged list, binds to the XMPP service while the window has focus, and sends text,
 * emoticons, photos, voice clips, video and red packets through that service. Each send path
 * checks the bound service, the friend relation, isNetting and authentication before calling the
 * service; for a non-friend it writes a local system notice instead. Keyboard size changes are
 * posted to mHandler, which decides when the emoticon panel appears. The static mWithJabberID, set
 * in setTitle, feeds the queries, the service binding and every send.
 */
package org.garnoza.yunzhifu.activity.im;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.justep.yunpay.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.qd.recorder.FFmpegRecorderActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.adapter.im.ChatAdapter;
import org.garnoza.yunzhifu.adapter.im.FaceAdapter;
import org.garnoza.yunzhifu.adapter.im.FacePageAdeapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.im.Audio;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.bean.im.Vidio;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.im.xmpp.service.IConnectionStatusCallback;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.broadcast.RedBagSuccessReceiver;
import org.garnoza.yunzhifu.imp.broadcast.VidioReceiver;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.imp.im.RedPacketController;
import org.garnoza.yunzhifu.rewrite.ImageSpanAlignCenter;
import org.garnoza.yunzhifu.rewrite.global.CirclePageIndicator;
import org.garnoza.yunzhifu.rewrite.global.KeyboardLayout;
import org.garnoza.yunzhifu.rewrite.global.MyEditText;
import org.garnoza.yunzhifu.rewrite.xlistview.MsgListView;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.jivesoftware.smack.packet.Message.Body.Type;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations declare the layout and wire btn_red_bag and the title-bar click handlers.
 * The implemented interfaces deliver pull-to-refresh, connection status, adapter and red packet
 * click callbacks to this screen.
 */
@ContentView(R.layout.chat)
public class ChatActivity extends BaseActivity implements View.OnTouchListener,
		View.OnClickListener, MsgListView.IXListViewListener, IConnectionStatusCallback, ChatAdapter.IAdapter, RedPacketController.IRedBagChat {
	private static final String TAG = "KeyboardLayoutTAG";
	/**
	 * Message codes that the KeyboardLayout listener posts to mHandler.
	 */
	private static final int KEYBOARD_SHOW = 16;
	private static final int KEYBOARD_HIDE = 32;
	/**
	 * Request code for VoiceActivity; onActivityResult also expects 30 as the result code for a
	 * recorded clip.
	 */
	private static final int VOICE = 30;
	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class
			.getName() + ".username";
	/**
	 * Message code for ChatRoomHandler, posted after an older page is loaded so that the scroll
	 * position can be restored.
	 */
	public static final int RECEIVEHISTORYCHAT = 12;
	/**
	 * Static, so all instances share one value. setTitle lowercases it from the roster, and the
	 * provider queries, the service intent data and all sends use it.
	 */
	public static String mWithJabberID;// 当前聊天人的id
	private KeyboardLayout mRoot;// 一个自定义的布局，主要用于监听键盘的弹出与关闭
	private MsgListView mMsgListView;// 消息列表
	private Button mSendMsgBtn;// 发送按钮
	private ToggleButton mFaceSwitchBtn;// 表情切换按钮
	/**
	 * Shown in place of mFaceSwitchBtn while the emoticon panel is open; tapping it brings the
	 * keyboard back.
	 */
	private ToggleButton mFaceKeyBtn;
	private MyEditText mChatEditText;// 聊天输入框
	private LinearLayout mFaceRoot;// 表情根布局
	private WindowManager.LayoutParams mWindowNanagerParams;
	private InputMethodManager mInputMethodManager;
	private List<String> mFaceMapKeys;// 表情对应的字符串数组
	private ViewPager mFaceViewPager;// 表情切换页
	private MyReceiver myReceiver;
	public String mRemark;// 备注名
	private View viewKeyll;// 输入栏的View
	private TextView mTitleNameView;
	private String postResultURL;
	/**
	 * Absolute path of the photo being captured. startPhoto sets it before launching the camera,
	 * and request code 1 in onActivityResult sends it.
	 */
	private String theLarge;
	/**
	 * Both are true while the soft keyboard is up. face_switch_btn reads imHasfaceChange to choose
	 * between hiding the keyboard first and showing the panel at once.
	 */
	boolean imHasfaceChange;
	boolean imHasotherChange;
	@ViewInject(R.id.btn_red_bag)
	public Button btn_red_bag;

	/**
	 * unbindService throws IllegalArgumentException for a connection that is not bound. Swallowing
	 * it lets focus loss and onDestroy call this whether or not a binding exists.
	 */
	public void unbindXMPPService() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	public void bindXMPPService() {
		// The peer JID goes into the intent as its data URI. BIND_AUTO_CREATE starts the service
		// if needed, and mServiceConnection then fills in mXxService.
		Intent mServiceIntent = new Intent(this, XXService.class);
		Uri chatURI = Uri.parse(mWithJabberID);
		mServiceIntent.setData(chatURI);
		bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Runs on the main thread. The keyboard listener posts here instead of changing the views
	 * inside the layout's size callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 显示键盘
			case KEYBOARD_SHOW:
				imHasfaceChange = true;
				imHasotherChange = true;
				break;
			// The panel comes up only after the keyboard is gone. If face_switch_btn set face
			// while the keyboard was up, the panel and the key button are shown now and face is
			// cleared. The padding reset removes any inset left by the keyboard.
			case KEYBOARD_HIDE:// 隐藏键盘
				imHasfaceChange = false;
				imHasotherChange = false;
				mRoot.setPadding(0, 0, 0, 0);
				if (face) {
					face = false;
					mFaceSwitchBtn.setVisibility(View.INVISIBLE);
					mFaceKeyBtn.setVisibility(View.VISIBLE);
					mFaceRoot.setVisibility(View.VISIBLE);
				} else if (other) {
					other = false;
					mFaceRoot.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	private VidioReceiver vidioReceiver;

	@Override
	public void onRedBagClickListener(Object object) {
		final PayOrderWhenRecharge payOrderWhenRecharge = (PayOrderWhenRecharge) object;
		RequestData.getRedbagDetail(0, payOrderWhenRecharge.id, new IXutilsBack() {
			@Override
			public void onXutilsError(int type, String result) {
				switch (type) {
				case 0:
				default:
					dismissProgressDialog();
					ToastUtil.showToast(ChatActivity.this, result);
					break;
				}
			}

			@Override
			public void onXutilsSuccess(int type, String result) {
				switch (type) {
				case 0:
					ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
					// A result of "1" marks success. Otherwise the server message is shown as a
					// toast.
					if ("1".equals(rtnMsg.is())) {
						PayOrderWhenRecharge payOrderWhenRechargeNew = gson.fromJson(
								gson.toJson(rtnMsg.getData()), PayOrderWhenRecharge.class);
						// Only status is copied from the fresh data onto the passed-in object, so
						// later taps on it see the updated value.
						payOrderWhenRecharge.status = payOrderWhenRechargeNew.status;
						if (payOrderWhenRecharge.status == 0) {
							// Built lazily on the first unopened packet and reused after that;
							// onDestroy destroys it.
							if (redPacketController == null) {
								redPacketController = new RedPacketController.Builder(activity)
										.build();
								redPacketController.init();
							}
							redPacketController.showRedPacket(payOrderWhenRecharge);
						} else {
							Intent intent = new Intent(ChatActivity.this, RedBagGetActivity.class);
							Bundle bundle = new Bundle();
							// Despite the key name "id", the whole packet object goes into the
							// bundle.
							bundle.putSerializable("id", payOrderWhenRecharge);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						ToastUtil.showToast(ChatActivity.this, rtnMsg.getMsg());
					}
					dismissProgressDialog();
					break;
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();// 设置标题等
		DBUtil.updateAll(this, mWithJabberID);
		initView();// 初始化界面、设置键盘和标题等
		initValue();
		initFacePage();
		setChatWindowAdapter();
		mRoot = (KeyboardLayout) findViewById(R.id.root_view);
		mRoot.setOnSizeChangedListener(new KeyboardLayout.onSizeChangedListener() {

			@Override
			public void onChanged(boolean showKeyboard) {
				if (showKeyboard) {
					mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_SHOW));
					Log.d(TAG, "show keyboard");
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_HIDE));
				}
			}
		});
		// Receives a finished recording as the extras "path" and "imagePath" and sends it to the
		// peer, with the same service, friend and network checks as the other send paths.
		vidioReceiver = new VidioReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String path = intent.getStringExtra("path");
				String imagePath = intent.getStringExtra("imagePath");
				Vidio vidio = new Vidio();
				vidio.imagePath = imagePath;
				vidio.savePath = path;
				if (mXxService != null) {
					if (DBUtil.isFriendsByJid(ChatActivity.this, mWithJabberID)) {
						if (mXxService == null) {
							ToastUtil.showToast(ChatActivity.this, "视频发送失败，请检查网络");
						} else if (!mXxService.isNetting) {
							ToastUtil.showToast(ChatActivity.this, "视频发送失败，请检查网络");
						} else if (!mXxService.isAuthenticated()) {
							ToastUtil.showToast(ChatActivity.this, "视频发送失败，请检查网络");
						} else {
							mXxService.sendVidio(vidio, mWithJabberID, 4);
						}
					} else {
						// For a non-friend nothing is sent; a system notice is written into the
						// local chat database for this JID instead.
						DBUtil.addChatSysMessageToDB(3, mWithJabberID, "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。", 1,
								System.currentTimeMillis(), "", mWithJabberID, Type.text, 7, 4);
					}
				} else {
					ToastUtil.showToast(ChatActivity.this, "操作失败");
				}
			}
		};
		// Both receivers stay registered until onDestroy, so a recording that arrives while this
		// screen is in the background is still handled.
		VidioReceiver.registerReceiver(this, vidioReceiver);
		RedBagSuccessReceiver.registerReceiver(activity, redBagReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the title, the red bag button and mWithJabberID each time the screen comes
		// back to the front.
		setTitle();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VidioReceiver.unregisterReceiver(this, vidioReceiver);
		RedBagSuccessReceiver.unregisterReceiver(activity, redBagReceiver);
		if (redPacketController != null) {
			redPacketController.destroy();
		}
		// updateAll is called again with the peer JID on the way out, as it was in onCreate.
		DBUtil.updateAll(this, mWithJabberID);
		unregisterReceiver(myReceiver);// 删除广播
		// Losing focus already unbinds in onWindowFocusChanged. A binding can therefore remain
		// only if the window still has focus here.
		if (hasWindowFocus()) {
			unbindXMPPService();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {// 如果有焦点，则绑定服务
			bindXMPPService();
		} else {// 解绑XMPP服务
			unbindXMPPService();
		}
	}

	/**
	 * With a roster, mWithJabberID becomes its JID in lower case. If splitJidAndServer of that JID
	 * differs from the roster alias, the title is looked up in the database under that result plus
	 * a fixed host suffix; otherwise the split result is shown. Without a roster the red bag
	 * button is hidden and mWithJabberID keeps its earlier value.
	 */
	public void setTitle() {
		if (roster != null) {
			mWithJabberID = roster.getJid().toLowerCase();
			if (!XMPPHelper.splitJidAndServer(mWithJabberID)
					.equals(roster.getAlias())) {
				tv_title.setText(DBUtil.getAlias(MyApplication._instance,
						XMPPHelper.splitJidAndServer(mWithJabberID)
								+ "@203.0.113.10"));
			} else {
				tv_title.setText(XMPPHelper.splitJidAndServer(mWithJabberID));
			}
			btn_red_bag.setVisibility(View.VISIBLE);
		} else {
			btn_red_bag.setVisibility(View.INVISIBLE);
			tv_title.setText(XMPPHelper.splitJidAndServer(mWithJabberID));// 设置标题的名称
		}

	}

	/*
	 * 分页查询聊天记录用的变量
	 */
	private int page = 1;// 查询的页数
	/**
	 * The query limit is size * page from offset 0. Page 1 gives "limit 20", and after two
	 * pull-downs page 3 gives "limit 60", so each load fetches every row shown so far plus one
	 * more page.
	 */
	private int size = 20;// 每页查询的条目数
	private int currentcount;// 下拉加载前列表中的条目数，用于加载后恢复滚动位置

	/**
	 * Read from the "roster" intent extra and may be null; setTitle and onUserInfoClick read it.
	 */
	private Roster roster;

	/**
	 * The emoticon key list is copied from keySet in map order. getGridView picks the resource id
	 * from values().toArray() at the same index, which relies on keySet and values of the same map
	 * iterating in matching order.
	 */
	private void initData() {
		roster = (Roster) getIntent().getSerializableExtra("roster");
		setTitle();
		Set<String> keySet = MyApplication._instance.getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	private ChatAdapter adapter;// 适配器

	// 设置聊天界面的适配器
	private void setChatWindowAdapter() {
		// Selects this peer's rows for the logged-in IM account and leaves out rows whose from_me
		// is 2.
		String selection = "jid=? AND myid=? AND from_me != 2";
		String[] selectionArgs = new String[] { mWithJabberID,
				UserStateDao.getIMAccount(this) };

		// Newest rows first, capped at size * page. Page 1 gives "date DESC limit 20 offset 0".
		String SORT_ORDER = "date DESC limit "
				+ size * page + " offset 0";
		// AsyncQueryHandler runs the query off the main thread and calls onQueryComplete on this
		// thread. adapter stays null until then.
		new AsyncQueryHandler(getContentResolver()) {

			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				adapter = new ChatAdapter(ChatActivity.this,
						ChatActivity.this, cursor, PROJECTION_FROM, roster,
						findViewById(R.id.popView), ChatActivity.this);
				mMsgListView.setAdapter(adapter);
				// Jumps to the last row once the first page is bound.
				mMsgListView.setSelection(adapter.getCount() - 1);
			}

		}.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM,
				selection, selectionArgs, SORT_ORDER);
	}

	/**
	 * The same array serves as the query projection in both query methods and is handed to
	 * ChatAdapter, so a change here affects both.
	 */
	private static final String[] PROJECTION_FROM = new String[] {
			"_id", "date", "from_me", "isshowtime", "jid", "message", "read",
			"myid", "media", "msgjson", "subscription", "pid" };
	// 绑定XMPP服务的连接操作
	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mXxService = ((XXService.XXBinder) binder).getService();
			mXxService.registerConnectionStatusCallback(ChatActivity.this);
			if (!mXxService.isAuthenticated()) {
				mXxService.Login(UserStateDao.getIMAccount(ChatActivity.this),
						UserStateDao.getIMPsw(ChatActivity.this));
			}
			if (adapter != null) {
				adapter.setService(mXxService);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The system calls this when the service connection is lost, not after unbindService.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};
	public ChatRoomHandler handler = new ChatRoomHandler(this);
	/**
	 * Static, and it holds the activity only through a WeakReference, so queued messages do not
	 * keep a finished activity alive; a message whose activity has been collected is dropped.
	 */
	static class ChatRoomHandler extends Handler {
		private WeakReference<ChatActivity> weakReference;

		public ChatRoomHandler(ChatActivity instance) {
			weakReference = new WeakReference<ChatActivity>(instance);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			ChatActivity service = weakReference.get();
			if (service != null) {
				switch (msg.what) {
				case RECEIVEHISTORYCHAT:// 列表滚动到刚才位置
					// Selects the row at the new count minus the count before the load. With 20
					// rows before and 40 after, row 20 is selected, which is the row that was
					// first before the older page was added above it.
					service.mMsgListView.setSelection(service.adapter
							.getCount() - service.currentcount);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Runs the same query as setChatWindowAdapter, but synchronously on the main thread with the
	 * current page, and swaps the result into the existing adapter.
	 */
	public void resetData() {// 重置数据
		String selection = "jid=? AND myid=? AND from_me != 2";
		String[] selectionArgs = new String[] { mWithJabberID,
				UserStateDao.getIMAccount(this) };
		String SORT_ORDER = "date DESC limit "
				+ size * page + " offset 0";
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(ChatProvider.CONTENT_URI, PROJECTION_FROM,
				selection, selectionArgs, SORT_ORDER);
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initValue() {
		super.initValue();
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(
				R.drawable.global_return_btn_bg_selector));
		ibn_right.setVisibility(View.VISIBLE);
		ibn_right.setImageDrawable(getResources().getDrawable(
				R.drawable.global_user_btn_bg_selector));
	}

	/**
	 * face is set when the keyboard must close before the panel opens; KEYBOARD_HIDE clears it.
	 * While the input is empty, the send button's enabled state follows face.
	 */
	private boolean face = false;
	private boolean other = false;

	private void initView() {
		/**
		 * 初始化话接收图片等系统消息广播接收器
		 */
		registerBoradcastReceiver();
		// Touching the popup view asks the adapter to dismiss its window, and the touch is
		// consumed.
		findViewById(R.id.popView).setOnTouchListener(
				new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						adapter.setWinDiss();
						return true;
					}
				});
		viewKeyll = findViewById(R.id.inputBar);
		findViewById(R.id.global_top_right_btn).setOnClickListener(this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mWindowNanagerParams = getWindow().getAttributes();

		mMsgListView = (MsgListView) findViewById(R.id.msg_listView);
		mMsgListView.setOnTouchListener(this);
		// Pull-up loading is off; only pull-down (onRefresh) loads older rows.
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setXListViewListener(this);

		mSendMsgBtn = (Button) findViewById(R.id.send);
		mFaceSwitchBtn = (ToggleButton) findViewById(R.id.face_switch_btn);
		mFaceKeyBtn = (ToggleButton) findViewById(R.id.btn_key);
		mFaceSwitchBtn.setOnClickListener(this);
		mFaceKeyBtn.setOnClickListener(this);
		mChatEditText = (MyEditText) findViewById(R.id.input);
		mChatEditText
				.setOnSelectionChangedListener(new MyEditText.OnSelectionChangedListener() {

					@Override
					public void onSelectionChanged(int selStart, int selEnd) {
						// At position 0 nothing is done, which also ends the chain of calls that
						// setSelection below sets off.
						if (selStart < 1)
							return;
						// If an emoticon key starts right at the caret, the caret moves back one.
						// In "a[ok]" with key "[ok]", caret 1 moves to 0, and the repeated call at
						// 0 returns at once.
						for (int i = 0; i < mFaceMapKeys.size(); i++) {
							if (mChatEditText.getText() != null
									&& mChatEditText.getText().toString()
											.startsWith(mFaceMapKeys.get(i), selStart)) {
								mChatEditText.setSelection(selStart - 1);
								return;
							}
						}
					}
				});
		mChatEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is enabled for any non-empty input; for empty input it is
				// enabled only while face is set.
				if (TextUtils.isEmpty(mChatEditText.getText().toString())) {// 输入为空时，按表情面板状态决定发送按钮是否可用
					mSendMsgBtn.setEnabled(face);
				} else {
					mSendMsgBtn.setEnabled(true);// 发送按钮可点击
				}
			}
		});
		mFaceRoot = (LinearLayout) findViewById(R.id.face_ll);
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		// 监听聊天区域的点击动作
		mChatEditText.setOnTouchListener(this);
		/**
		 * 监听返回按钮
		 */
		mChatEditText.setOnKeyListener(new View.OnKeyListener() {
			// 监听键盘
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only while the window's soft input mode is
				// SOFT_INPUT_STATE_VISIBLE or the face switch is checked. Then the panel is hidden
				// and the switch unchecked; otherwise back goes on to the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							|| mFaceSwitchBtn.isChecked()) {
						// 隐藏表情界面
						mFaceRoot.setVisibility(View.GONE);
						mFaceSwitchBtn.setChecked(false);
						return true;
					}
				}
				return false;
			}
		});
		/**
		 * 输入框
		 */
		mChatEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSendMsgBtn.setOnClickListener(this);

	}

	/**
	 * 初始化话接收图片等系统消息广播接收器
	 */
	public void registerBoradcastReceiver() {
		try {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("actiondeletfriends");
			myReceiver = new MyReceiver();
			registerReceiver(myReceiver, myIntentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内部类接收图片等系统消息广播接收器
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("actiondeletfriends")) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ContactObserver extends ContentObserver {
		public ContactObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {

		}
	}

	// 下拉列表监听接口
	@Override
	public void onRefresh() {
		mMsgListView.stopRefresh();
		page += 1;// 每次加载后，查询的页数加1
		currentcount = adapter.getCount();// 记录当前聊天的条目数
		resetData();// 重置数据
		android.os.Message msgh = new android.os.Message();
		msgh.what = RECEIVEHISTORYCHAT;
		handler.sendMessage(msgh);// 接收完本地聊天记录后发个消息刷新，设置listview当前位置
	}

	@Override
	public void onLoadMore() {

	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View view) {
		goHome(view);
	}

	@Event(R.id.global_top_right_ibn)
	private void onUserInfoClick(View view) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra(ConstantsResult.ACCOUNT, roster.getJid());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			// Empty input and whitespace-only input get different toasts, and neither is sent.
			if (TextUtils.isEmpty(mChatEditText.getText().toString())) {
				ToastUtil.showToast(this, "请输入发送内容！");
				return;
			} else if ("".equals(mChatEditText.getText().toString().trim())) {
				ToastUtil.showToast(this, "不能发送空白消息！");
				return;
			}
			sendMessageIfNotNull();
			break;
		case R.id.face_switch_btn:// 切换表情与软键盘
			// While the keyboard is up, only face is set and the keyboard is hidden; KEYBOARD_HIDE
			// then shows the panel. With the keyboard down, the panel is shown at once.
			if (imHasfaceChange) {
				face = true;
				mInputMethodManager.hideSoftInputFromWindow(
						mChatEditText.getWindowToken(), 0);
			} else {
				mFaceSwitchBtn.setVisibility(View.INVISIBLE);
				mFaceKeyBtn.setVisibility(View.VISIBLE);
				mFaceRoot.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_key:// 显示软键盘
			// Shows the keyboard, swaps the key button for the face switch and hides the panel.
			mInputMethodManager.showSoftInput(mChatEditText, 0);
			mFaceKeyBtn.setVisibility(View.INVISIBLE);
			mFaceSwitchBtn.setVisibility(View.VISIBLE);
			mFaceRoot.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * The input is cleared only after a successful send call. A non-friend gets the system notice
	 * and the text stays in the box. Without a service nothing happens apart from the scroll to
	 * the last row, which runs in every case once the input is non-empty.
	 */
	private void sendMessageIfNotNull() {
		if (mChatEditText.getText().length() >= 1) {
			if (mXxService != null) {
				if (DBUtil.isFriendsByJid(ChatActivity.this, mWithJabberID)) {
					if (mXxService == null) {
						ToastUtil.showToast(ChatActivity.this, "消息发送失败，请检查网络");
						return;
					} else if (!mXxService.isNetting) {
						ToastUtil.showToast(ChatActivity.this, "消息发送失败，请检查网络");
						return;
					} else if (!mXxService.isAuthenticated()) {
						ToastUtil.showToast(ChatActivity.this, "消息发送失败，请检查网络");
					} else {
						mXxService.sendMessage(mWithJabberID, mChatEditText
								.getText().toString(), Type.text);
						mChatEditText.setText(null);
					}
				}else{
					DBUtil.addChatSysMessageToDB(3, mWithJabberID, "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。", 1,
							System.currentTimeMillis(), "", mWithJabberID, Type.text, 7,4);
				}
			}
			mMsgListView.setSelection(adapter.getCount() - 1);
		}
	}

	// 聊天区域的触碰监听事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.msg_listView:
			mInputMethodManager.hideSoftInputFromWindow(
					mChatEditText.getWindowToken(), 0);
			/*
			 * 隐藏表情选择器
			 */
			mFaceRoot.setVisibility(View.GONE);
			mFaceSwitchBtn.setChecked(false);
			mFaceKeyBtn.setVisibility(View.INVISIBLE);
			mFaceSwitchBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.input:
			/*
			 * 显示出输入方式软键盘
			 */
			mInputMethodManager.showSoftInput(mChatEditText, 0);
			/*
			 * 隐藏表情选择器
			 */
			mFaceRoot.setVisibility(View.GONE);
			mFaceSwitchBtn.setChecked(false);
			mFaceKeyBtn.setVisibility(View.INVISIBLE);
			mFaceSwitchBtn.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Updated by the indicator's page listener; getGridView uses it to turn a cell position into
	 * an emoticon index.
	 */
	private int mCurrentPage = 0;// 目前处于第几表情页，0时为第一页

	/**
	 * Builds one grid per page, MyApplication.NUM_PAGE pages in all, and binds them to the pager
	 * and the circle indicator. The panel starts hidden.
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<>();
		for (int i = 0; i < MyApplication.NUM_PAGE; ++i) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				mCurrentPage = arg0;
			}
		});
	}

	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		// Seven columns per row of emoticons.
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));

		// ACTION_MOVE is consumed so the grid itself never scrolls, while taps still reach the
		// item click listener.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position NUM is the delete cell. If the character before the cursor is ']', the
				// whole token back to the preceding '[' is removed: in "hi[ok]" with the cursor at
				// 6 it deletes 2 to 6. With no '[' before it, only the ']' goes. Otherwise one
				// character is removed. Nothing happens at the start of the text.
				if (position == MyApplication.NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					int selection = mChatEditText.getSelectionStart();
					String text = mChatEditText.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);

						if ("]".equals(text2)) {
							int start = text.substring(0, selection)
									.lastIndexOf("[");
							if (start < 0) {
								start = selection - 1;
							}
							int end = selection;
							mChatEditText.getText().delete(start, end);
						} else {
							mChatEditText.getText().delete(selection - 1,
									selection);
						}
					}
				} else {// 如果不是，则显示表情在edittext中
					// Cells before position NUM are emoticons, and the global index is page * NUM
					// + position. If NUM were 20, page 1 position 3 would be index 23 in both the
					// key list and the resource values.
					int count = mCurrentPage * MyApplication.NUM + position;
					// 获取表情对应的resid值
					int resid = (Integer) MyApplication._instance.getFaceMap()
							.values().toArray()[count];
					// Decoding checks that the resource gives a bitmap. If it does not, the plain
					// key text is inserted instead of an image span.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							resid);
					if (bitmap != null) {
						ImageSpanAlignCenter imageSpan = new ImageSpanAlignCenter(
								context, resid);
						String emojiStr = mFaceMapKeys.get(count);// 获取表情resid对应的字符串
						SpannableStringBuilder spannableString = new SpannableStringBuilder(
								emojiStr);// 传到输入框里面
						// 设置表情
						spannableString.insert(emojiStr.indexOf('['), "");
						// The span runs from the key's first '[' through its ']', so a key "[ok]"
						// is covered from 0 to 4. The text still holds the key characters, and
						// those are what get sent.
						spannableString
								.setSpan(imageSpan, emojiStr.indexOf('['),
										emojiStr.indexOf(']') + 1,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						int index = mChatEditText.getSelectionStart();// 获取光标所在位置
						Editable edit = mChatEditText.getEditableText();// 获取edittext内容
						// A caret that is missing or at or past the end appends; otherwise the
						// emoticon goes in at the caret.
						if (index < 0 || index >= edit.length()) {// 如果position不存在或超出现有范围
							edit.append(spannableString);
						} else {
							edit.insert(index, spannableString);// 光标所在位置插入文字
						}
					} else {
						// Fallback: inserts the key string at the caret and moves the caret just
						// past it. Index 2 with a four-character key leaves the caret at 6.
						String ori = mChatEditText.getText().toString();
						int index = mChatEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index,
								mFaceMapKeys.get(position + mCurrentPage * MyApplication.NUM));
						mChatEditText.setText(stringBuilder.toString());
						mChatEditText.setSelection(index
								+ mFaceMapKeys.get(position + mCurrentPage
										* MyApplication.NUM).length());
					}
				}
			}
		});
		return gv;
	}

	RedPacketController redPacketController;

	/**
	 * The checks are independent ifs, not an else chain. Request 11 with result 12 closes the
	 * screen, VOICE with result 30 sends a clip, RESULT_OK with request 0 or 1 sends album photos
	 * or the camera photo, and TO_RED_BAG with its success code sends a packet.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == 12) {// 结束当前界面
			finish();
		}
		if (requestCode == VOICE && resultCode == 30) {// 发送音频
			Audio audio = (Audio) data.getSerializableExtra("audio");
			if (mXxService != null) {
				if (DBUtil.isFriendsByJid(ChatActivity.this, mWithJabberID)) {
					if (mXxService == null) {
						ToastUtil.showToast(ChatActivity.this, "语音发送失败，请检查网络");
						return;
					} else if (!mXxService.isNetting) {
						ToastUtil.showToast(ChatActivity.this, "语音发送失败，请检查网络");
						return;
					} else if (!mXxService.isAuthenticated()) {
						ToastUtil.showToast(ChatActivity.this, "语音发送失败，请检查网络");
					} else {
						mXxService.sendVoice(audio, mWithJabberID, 4);
					}
				}else{
					DBUtil.addChatSysMessageToDB(3, mWithJabberID, "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。", 1,
							System.currentTimeMillis(), "", mWithJabberID, Type.text, 7,4);
				}
			} else {
				ToastUtil.showToast(ChatActivity.this, "操作失败");
			}
		}
		if (resultCode == RESULT_OK) {// 正常返回
			switch (requestCode) {
			/*
			 * 相册
			 */
			case 0:
				@SuppressWarnings("unchecked")
				ArrayList<PhotoModel> list = (ArrayList<PhotoModel>) data
						.getExtras().getSerializable("photos");
				// The album branch also requires theLarge not to be "", the same condition as the
				// camera branch.
				if (mXxService != null && !"".equals(theLarge)) {
					if (DBUtil.isFriendsByJid(ChatActivity.this, mWithJabberID)) {
						if (mXxService == null) {
							ToastUtil.showToast(ChatActivity.this, "图片发送失败，请检查网络");
							return;
						} else if (!mXxService.isNetting) {
							ToastUtil.showToast(ChatActivity.this, "图片发送失败，请检查网络");
							return;
						} else if (!mXxService.isAuthenticated()) {
							ToastUtil.showToast(ChatActivity.this, "图片发送失败，请检查网络");
						} else {
							mXxService.sendPic(list, mWithJabberID, 4);
						}
					}else{
						DBUtil.addChatSysMessageToDB(3, mWithJabberID, "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。", 1,
								System.currentTimeMillis(), "", mWithJabberID, Type.text, 7,4);
					}
				} else {
					ToastUtil.showToast(ChatActivity.this, "操作失败");
				}
				break;
			/*
			 * 照相
			 */
			case 1:
				if (mXxService != null && !"".equals(theLarge)) {
					if (DBUtil.isFriendsByJid(ChatActivity.this, mWithJabberID)) {
						if (mXxService == null) {
							ToastUtil.showToast(ChatActivity.this, "图片发送失败，请检查网络");
							return;
						} else if (!mXxService.isNetting) {
							ToastUtil.showToast(ChatActivity.this, "图片发送失败，请检查网络");
							return;
						} else if (!mXxService.isAuthenticated()) {
							ToastUtil.showToast(ChatActivity.this, "图片发送失败，请检查网络");
						} else {
							mXxService.sendPhoto(theLarge, mWithJabberID, 4);
						}
					}else{
						DBUtil.addChatSysMessageToDB(3, mWithJabberID, "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。", 1,
								System.currentTimeMillis(), "", mWithJabberID, Type.text, 7,4);
					}
				} else {
					ToastUtil.showToast(ChatActivity.this, "操作失败");
				}
				break;
			default:
				break;
			}
		}
		if (requestCode == ConstantsResult.TO_RED_BAG && resultCode == ConstantsResult.TO_RED_BAG_SUCCESS) {
			PayOrderWhenRecharge payOrderWhenRecharge = (PayOrderWhenRecharge) data
					.getSerializableExtra("id");
			// Each outgoing packet gets a fresh random UUID as packedId, which sendRedBag passes
			// as the message id.
			String uuid = UUID.randomUUID().toString();
			payOrderWhenRecharge.packedId = uuid;
			sendRedBag(payOrderWhenRecharge);
		}
	}

	/**
	 * Serializes the packet to JSON and sends it as an envelope-type message under its packedId,
	 * after the usual service, friend and network checks. It then scrolls to the last row.
	 */
	public void sendRedBag(PayOrderWhenRecharge payOrderWhenRecharge) {
		if (mXxService != null) {
			if (DBUtil.isFriendsByJid(ChatActivity.this, mWithJabberID)) {
				if (mXxService == null) {
					ToastUtil.showToast(ChatActivity.this, "红包发送失败，请检查网络");
					return;
				} else if (!mXxService.isNetting) {
					ToastUtil.showToast(ChatActivity.this, "红包发送失败，请检查网络");
					return;
				} else if (!mXxService.isAuthenticated()) {
					ToastUtil.showToast(ChatActivity.this, "红包发送失败，请检查网络");
				} else {
					mXxService.sendMessageWithId(mWithJabberID, gson.toJson(payOrderWhenRecharge),
							Type.envelope, payOrderWhenRecharge.packedId);
				}
			}else{
				DBUtil.addChatSysMessageToDB(3, mWithJabberID, "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。", 1,
						System.currentTimeMillis(), "", mWithJabberID, Type.text, 7,4);
			}
		}
		mMsgListView.setSelection(adapter.getCount() - 1);
	}

	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	// 连接状态的监听
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
	}

	@SuppressLint("SimpleDateFormat")
	public void startPhoto(View v) {
		try {
			String savePath = "";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/DCIM/Camera/";// 保存到ALBUM相册中
				File savedir = new File(savePath);
				if (!savedir.exists()) {
					savedir.mkdirs();
				}
			}
			if (!"".equals(savePath) && savePath != null) {
				String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date());
				String fileName = "c_" + timeStamp;// 照片命名
				File out = new File(savePath, fileName);
				Uri uri = Uri.fromFile(out);
				theLarge = savePath + fileName;// 该照片的绝对路径

				MyApplication._instance.CheckHeading = true;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);
			} else {
				ToastUtil.showToast(ChatActivity.this, "无法保存照片，请检查SD卡是否挂载");
				return;
			}
		} catch (Exception e) {
			ToastUtil.showToast(ChatActivity.this,
					getResources().getString(R.string.global_media_exception));
		}
	}

	/**
	 * Request code 0 matches the album case in onActivityResult.
	 */
	public void startPicture(View v) {
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		startActivityForResult(intent, 0);
	}

	public void startVoice(View v) {
		Intent intent = new Intent(this, VoiceActivity.class);
		startActivityForResult(intent, VOICE);
	}

	/**
	 * No result is requested here; vidioReceiver sends the recorded video.
	 */
	public void startVidio(View v) {
		showActivity(this, FFmpegRecorderActivity.class);
	}

	RedBagSuccessReceiver redBagReceiver = new RedBagSuccessReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("CodeConstants.RedBagSuccess".equals(intent.getAction())) {

			}
		}
	};

	/**
	 * Passes the peer JID under "id"; a successful result comes back as TO_RED_BAG_SUCCESS and is
	 * sent by onActivityResult.
	 */
	public void startRedBag(View v) {
		Intent intent = new Intent(this, RedBagNormalActivity.class);
		intent.putExtra("id", mWithJabberID);
		startActivityForResult(intent, ConstantsResult.TO_RED_BAG);
	}

	public void btnback(View v) {
		finish();
	}
}
