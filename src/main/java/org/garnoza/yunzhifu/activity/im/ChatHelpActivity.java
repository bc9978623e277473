/*
 * Runs a chat screen with one fixed help contact, whose address in mWithJabberID filters stored
 * messages, is the target of every send and becomes the data URI when binding XXService. Messages
 * are read from ChatProvider by an async query into a ChatHelpAdapter, and pull-to-refresh reloads
 * with a larger row limit. The service is bound whenever the window gains focus and unbound when
 * it loses it; text, emoji, voice, photos, video and red packets go out through it only after
 * network and login checks. Keyboard show and hide events from KeyboardLayout pass through
 * mHandler, which decides whether the paged emoji panel appears. Receivers registered in onCreate
 * are unregistered in onDestroy.
 */
package org.garnoza.yunzhifu.activity.im;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import org.garnoza.yunzhifu.adapter.im.ChatHelpAdapter;
import org.garnoza.yunzhifu.adapter.im.FaceAdapter;
import org.garnoza.yunzhifu.adapter.im.FacePageAdeapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.im.Audio;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation picks chat_help as this screen's layout, and every id looked
 * up below comes from it.
 */
@ContentView(R.layout.chat_help)
public class ChatHelpActivity extends BaseActivity implements View.OnTouchListener,
		View.OnClickListener, MsgListView.IXListViewListener, IConnectionStatusCallback, ChatHelpAdapter.IAdapter, RedPacketController.IRedBagChat {
	@ViewInject(R.id.btn_red_bag)
	public Button btn_red_bag;
	private static final String TAG = "KeyboardLayoutTAG";
	/**
	 * Message codes that the KeyboardLayout listener in onCreate posts to mHandler.
	 */
	private final static int KEYBOARD_SHOW = 16;
	private final static int KEYBOARD_HIDE = 32;
	/**
	 * Used both as the request code for VoiceActivity and as the result code it must return;
	 * onActivityResult checks both before it reads the audio.
	 */
	private static final int VOICE = 30;
	RedPacketController redPacketController;
	private VidioReceiver vidioReceiver;
	
	
	/**
	 * Static, so every instance talks to the same help contact; it is built into SQL selections,
	 * send calls and the bind intent.
	 */
	public static String mWithJabberID = ConstantsResult.HELP_JID;
	public static final String INTENT_EXTRA_USERNAME = ChatHelpActivity.class.getName()
			+ ".username";
	/**
	 * Code of the message that onRefresh posts to ChatRoomHandler to reposition the list once
	 * history has been reloaded.
	 */
	public static final int RECEIVEHISTORYCHAT = 12;
	private InputMethodManager mInputMethodManager;
	private Button mSendMsgBtn;
	private ToggleButton mFaceSwitchBtn, mFaceKeyBtn;
	private MyEditText mChatEditText;
	private LinearLayout mFaceRoot;
	private WindowManager.LayoutParams mWindowNanagerParams;
	private ViewPager mFaceViewPager;
	private TextView mTitleNameView;

	private MyReceiver myReceiver;
	private MsgListView mMsgListView;
	private ChatHelpAdapter adapter;
	/**
	 * page times size is the row limit for the history query: page 1 loads 20 rows, and after one
	 * refresh page 2 loads 40. mCurrentPage is the emoji pager page and is used to index the face
	 * map.
	 */
	private int page = 1, size = 20, mCurrentPage = 0;
	/**
	 * The same column list is used for the ContentResolver queries and passed to ChatHelpAdapter,
	 * so the adapter sees columns in this order.
	 */
	private static final String[] PROJECTION_FROM = new String[] {
			"_id", "date", "from_me",
			"isshowtime", "jid", "message", "read",
			"myid", "media", "msgjson", "subscription", "pid" };

	/**
	 * Set when the emoji button is tapped while the keyboard is up; the KEYBOARD_HIDE branch of
	 * mHandler then opens the emoji panel and clears the flag.
	 */
	private boolean face = false;
	private boolean other = false;
	
	/**
	 * Fetches fresh details for a tapped red packet and copies only the new status onto the object
	 * passed in. Status 0 opens the packet popup; any other status opens RedBagGetActivity with
	 * the packet under the "id" extra.
	 */
	@Override
	public void onRedBagClickListener(Object object) {
		final PayOrderWhenRecharge payOrderWhenRecharge = (PayOrderWhenRecharge) object;
		RequestData.getRedbagDetail(0, payOrderWhenRecharge.id,
				new IXutilsBack() {

					@Override
					public void onXutilsError(int type, String args) {
						switch (type) {
						default:
							dismissProgressDialog();
							ToastUtil.showToast(ChatHelpActivity.this, args);
							break;
						}
					}

					@Override
					public void onXutilsSuccess(int type, String args) {
						switch (type) {
						case 0:
							ReturnMsg rtnMsg = gson.fromJson(args,
									ReturnMsg.class);
							// A result of "1" means the request succeeded; any other value shows
							// the server message instead.
							if ("1".equals(rtnMsg.is())) {
								PayOrderWhenRecharge payOrderWhenRechargeNew = gson
										.fromJson(gson.toJson(rtnMsg.getData()),
												PayOrderWhenRecharge.class);
								payOrderWhenRecharge.status = payOrderWhenRechargeNew.status;
								if (payOrderWhenRecharge.status == 0) {
									// The controller is built and initialised lazily on first use,
									// then reused for later packets; onDestroy releases it.
									if (redPacketController == null) {
										redPacketController = new RedPacketController.Builder(
												activity).build();
										redPacketController.init();
									}
									redPacketController
											.showRedPacket(payOrderWhenRecharge);
								} else {
									Intent intent = new Intent(
											ChatHelpActivity.this,
											RedBagGetActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("id",
											payOrderWhenRecharge);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							} else {
								ToastUtil.showToast(ChatHelpActivity.this,
										rtnMsg.getMsg());
							}
							// The progress dialog is dismissed on both the success and failure
							// outcomes of case 0, as well as in onXutilsError.
							dismissProgressDialog();
							break;
						}
					}
				});
	}

	/**
	 * Runs keyboard changes on the main queue. imHasfaceChange records whether the keyboard is
	 * currently shown, which onClick uses to decide how to open the emoji panel.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KEYBOARD_SHOW:
				// While the keyboard is visible, tapping the emoji button has to hide it first
				// instead of opening the panel straight away.
				imHasfaceChange = true;
				imHasotherChange = true;
				break;
			case KEYBOARD_HIDE:
				imHasfaceChange = false;
				imHasotherChange = false;
				mRoot.setPadding(0, 0, 0, 0);
				// The panel is shown only after the keyboard has really gone, so the two never
				// take the screen at the same time.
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

			default:
				break;
			}
		}
	};


	/**
	 * Builds one emoji page with 7 columns for page index i. The touch listener from
	 * forbidenScroll stops the grid from scrolling, so a drag goes to the pager instead.
	 */
	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cell NUM is the delete key. A "]" just before the cursor means an emoji key ends
				// there, so everything back to the last "[" is removed in one step, or only the "]"
				// when no "[" comes before it; otherwise one character goes. With the cursor at 0
				// nothing is deleted.
				if (position == MyApplication.NUM) {
					int selection = mChatEditText.getSelectionStart();
					String text = mChatEditText.getText().toString();
					if (selection > 0) {
						String lastChar = text.substring(selection - 1,
								selection);
						if ("]".equals(lastChar)) {
							// Example: with text "hi[a]" and the cursor at 5, lastIndexOf("[") in
							// "hi[a]" is 2, so characters 2 to 5 are deleted and "hi" remains.
							int start = text.substring(0, selection).lastIndexOf("[");
							int end = selection;
							if (start < 0) {
								start = selection - 1;
							}
							mChatEditText.getText().delete(start, end);
						} else {
							mChatEditText.getText().delete(selection - 1,selection);
						}
					}
				} else {
					// Positions below NUM are emoji on this page, so the overall index is page
					// times NUM plus position; on page 1, position 3 gives NUM + 3.
					int count = mCurrentPage * MyApplication.NUM + position;
					// Reading the map's values() by index only lines up with mFaceMapKeys because
					// that list was filled from keySet(), which iterates in the same order as
					// values() in the standard maps.
					int resId = (Integer) MyApplication._instance.getFaceMap().values().toArray()[count];
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),(Integer) MyApplication._instance.getFaceMap().values().toArray()[count]);
					// The decoded bitmap only checks whether the resource loads; the span itself
					// is built from resId.
					if (bitmap != null) {
						// 加载表情
						ImageSpanAlignCenter imageSpan = new ImageSpanAlignCenter(context,resId);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableStringBuilder spannableString = new SpannableStringBuilder(emojiStr);
						// The span runs from '[' through ']' inclusive, so the text still holds
						// the emoji key while the field shows the image in its place.
						spannableString.setSpan(imageSpan,emojiStr.indexOf('['),emojiStr.indexOf(']') + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						int index = mChatEditText.getSelectionStart(); // 获取光标所在位置
						Editable edit = mChatEditText.getEditableText();// 获取EditText的文字
						// A cursor at the end of the text, or a negative one, appends; any other
						// position inserts at the cursor.
						if (index < 0 || index >= edit.length()) {
							edit.append(spannableString);
						} else {
							edit.insert(index, spannableString); // 光标所在位置插入文字
						}
					} else {
						// Fallback when the image fails to decode: the plain key text is inserted
						// and the cursor is moved to just after it.
						String ori = mChatEditText.getText().toString();
						int index = mChatEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						mChatEditText.setText(stringBuilder.toString());
						mChatEditText.setSelection(index+ mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * Both flags are true between KEYBOARD_SHOW and KEYBOARD_HIDE messages.
	 */
	boolean imHasfaceChange;
	boolean imHasotherChange;

	/**
	 * Emoji keys in face map order; the index into this list matches the index into the map's
	 * values.
	 */
	private List<String> mFaceMapKeys;
	/**
	 * The order matters: initView must run before initFacePage and setChatWindowAdapter, because
	 * those use the pager, the panel and the list views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBUtil.updateAll(this, mWithJabberID);
		initData();
		initView();
		initValue();
		// 初始化表情
		initFacePage();
		setChatWindowAdapter();
		mRoot = (KeyboardLayout) findViewById(R.id.root_view);
		// Size changes are posted to mHandler rather than handled here, so the view updates run
		// later on the main queue.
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
		
		// Handles a recorded video arriving by broadcast. It builds a Vidio from the "path" and
		// "imagePath" extras and sends it with type 4 only when the service is bound, networked
		// and logged in; otherwise it shows a toast.
		vidioReceiver = new VidioReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String path = intent.getStringExtra("path");
				String imagePath = intent.getStringExtra("imagePath");
				Vidio s_vidio = new Vidio();
				s_vidio.imagePath = imagePath;
				s_vidio.savePath = path;
				if (mXxService != null) {
					if (mXxService == null) {
						ToastUtil.showToast(ChatHelpActivity.this, "视频发送失败，请检查网络");
					} else if (!mXxService.isNetting) {
						ToastUtil.showToast(ChatHelpActivity.this, "视频发送失败，请检查网络");
					} else if (!mXxService.isAuthenticated()) {
						ToastUtil.showToast(ChatHelpActivity.this, "视频发送失败，请检查网络");
					} else {
						mXxService.sendVidio(s_vidio, mWithJabberID, 4);
					}
				} else {
					ToastUtil.showToast(ChatHelpActivity.this, "操作失败");
				}
				
			}
		};
		VidioReceiver.registerReceiver(this, vidioReceiver);
		// Both receivers are unregistered in onDestroy.
		RedBagSuccessReceiver.registerReceiver(activity, redBagReceiver);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	
	};

	@Override
	protected void onResume() {
		super.onResume();
		
	};

	@Override
	protected void onStop() {
		super.onStop(); // Always call the superclass method first
	}

	/**
	 * Releases what onCreate set up. Unbinding is needed only while the window still has focus,
	 * because losing focus already unbinds.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VidioReceiver.unregisterReceiver(this, vidioReceiver);
		RedBagSuccessReceiver.unregisterReceiver(activity, redBagReceiver);
		if (redPacketController != null) {
			redPacketController.destroy();
		}
		DBUtil.updateAll(this, mWithJabberID);
		unregisterReceiver(myReceiver);
		if (hasWindowFocus()) {
			unbindXMPPService();
		}
	}
	RedBagSuccessReceiver redBagReceiver = new RedBagSuccessReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("CodeConstants.RedBagSuccess".equals(action)) {
				
			}
			
		}
	};
	/**
	 * Binding follows window focus. Leaving for the camera, voice or red packet screens unbinds
	 * the service, and coming back rebinds it.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			bindXMPPService();
		} else {
			unbindXMPPService();
		}
	}

	/**
	 * unbindService throws IllegalArgumentException when nothing is bound; catching it lets the
	 * focus-loss and onDestroy paths both call this without crashing.
	 */
	public void unbindXMPPService() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * BIND_AUTO_CREATE starts XXService if it is not running, and the contact JID travels as the
	 * intent data URI.
	 */
	public void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, XXService.class);
		Uri chatURI = Uri.parse(mWithJabberID);
		mServiceIntent.setData(chatURI);
		bindService(mServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * On connect, stores the service, registers this screen for status callbacks and logs in with
	 * the stored IM account and password if the service is not yet authenticated. The service is
	 * handed to the adapter only when the async query has already created it.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(ChatHelpActivity.this);
			if (!mXxService.isAuthenticated()) {
				mXxService.Login(UserStateDao.getIMAccount(ChatHelpActivity.this), UserStateDao.getIMPsw(ChatHelpActivity.this));
			}
			if (adapter != null) {
				adapter.setService(mXxService);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	/**
	 * Runs before initView and relies on tv_title, which BaseActivity provides. The second setText
	 * wins, so the title shows the help string.
	 */
	private void initData() {
		tv_title.setText(XMPPHelper.splitJidAndServer(mWithJabberID));
		tv_title.setText(getResources().getString(R.string.help));
		Set<String> keySet = MyApplication._instance.getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	/**
	 * Loads the newest rows for this contact and the current IM account, leaving out rows whose
	 * from_me is 2. The row limit grows with page. The adapter is created in onQueryComplete,
	 * which runs on the main thread that created the handler, and the list is then scrolled to its
	 * last item.
	 */
	private void setChatWindowAdapter() {
		String selection = "jid='" + mWithJabberID + "'AND "
				+ "myid='"
				+ UserStateDao.getIMAccount(this) + "' AND "
				+ "from_me != 2";
		// With page 1 and size 20 the order clause reads "date DESC limit 20 offset 0".
		String SORT_ORDER = "date DESC limit "
				+ size * page + " offset 0";
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(getContentResolver()) {
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				adapter = new ChatHelpAdapter(ChatHelpActivity.this, ChatHelpActivity.this, cursor,
						PROJECTION_FROM, null, findViewById(R.id.popView), ChatHelpActivity.this);
						mMsgListView.setAdapter(adapter);
						mMsgListView.setSelection(adapter.getCount()-1);
			}
		};
		queryHandler.startQuery(0, null, ChatProvider.CONTENT_URI,
				PROJECTION_FROM, selection, null, SORT_ORDER);
	}

	/**
	 * Same query as setChatWindowAdapter but run synchronously, swapping the adapter's cursor. It
	 * needs the adapter that the first async query creates.
	 */
	public void resetData() {
		String selection = "jid='" + mWithJabberID + "'AND "
				+ "myid='"
				+ UserStateDao.getIMAccount(this) + "' AND "
				+ "from_me != 2";
		String SORT_ORDER = "date DESC limit "
				+ size * page + " offset 0";
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(ChatProvider.CONTENT_URI,
				PROJECTION_FROM, selection, null, SORT_ORDER);
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	
	@Override
	public void initValue() {
		super.initValue();
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		registerBoradcastReceiver();
		findViewById(R.id.popView).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				adapter.setWinDiss();
				return true;
			}
		});
		viewKeyll = (View) findViewById(R.id.inputBar);
		findViewById(R.id.global_top_right_btn).setOnClickListener(this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mWindowNanagerParams = getWindow().getAttributes();
		mMsgListView = (MsgListView) findViewById(R.id.msg_listView);
		mMsgListView.setOnTouchListener(this);// 设置触摸监听
		// Pull-up loading is off, so older history arrives only through pull-down onRefresh.
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setXListViewListener(this);
		mSendMsgBtn = (Button) findViewById(R.id.send);
		mFaceSwitchBtn = (ToggleButton) findViewById(R.id.face_switch_btn); // 表情按钮
		mFaceKeyBtn = (ToggleButton) findViewById(R.id.btn_key); // 键盘按钮
		mFaceSwitchBtn.setOnClickListener(this);
		mFaceKeyBtn.setOnClickListener(this);

		mChatEditText = (MyEditText) findViewById(R.id.input);

		mChatEditText
				.setOnSelectionChangedListener(new MyEditText.OnSelectionChangedListener() {

					@Override
					public void onSelectionChanged(int selStart, int selEnd) {
						// 因为 自定义适配置 表情文字是 嵌入了一个 ImageSpan 所以光标前的每一位都不能到ImageSpan中间，这里需要判断一下
						if (selStart >= 1) {
							for (int i = 0; i < mFaceMapKeys.size(); i++) {
								if (mChatEditText.getText() == null) {
									return;
								}
								if (mChatEditText.getText().toString().startsWith(mFaceMapKeys.get(i),selStart)) {
									mChatEditText.setSelection(selStart - 1);
									return;
								}
							}
						}
					}
				});

		mChatEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field disables the send button unless the emoji flag is set; any text
				// enables it.
				if (TextUtils.isEmpty(mChatEditText.getText().toString())) {
					mSendMsgBtn.setEnabled(face);
				} else {
					mSendMsgBtn.setEnabled(true);
				}
			}
		});

		mFaceRoot = (LinearLayout) findViewById(R.id.face_ll); // 表情布局
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		mChatEditText.setOnTouchListener(this);
		// Back is consumed only when the soft input mode is visible or the emoji switch is
		// checked, and in that case the panel closes. Otherwise it returns false, so back behaves
		// as usual.
		mChatEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isSoftInputShow = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if ((mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
							|| mFaceSwitchBtn.isChecked()) {
						isSoftInputShow = true;
						mFaceRoot.setVisibility(View.GONE);
						mFaceSwitchBtn.setChecked(false);
					}
				}
				return isSoftInputShow;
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
			}
		});
		mSendMsgBtn.setOnClickListener(this);
	}

	/**
	 * Listens for "actiondeletfriends". Registration errors are only printed, and onDestroy
	 * unregisters the receiver.
	 */
	public void registerBoradcastReceiver() {
		try {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("actiondeletfriends");
			// 注册广播
			myReceiver = new MyReceiver();
			registerReceiver(myReceiver, myIntentFilter);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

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

	/**
	 * Each refresh raises page by one, so the limit grows by size. The count before reloading is
	 * kept so ChatRoomHandler can select new count minus old count; with 20 rows before and 40
	 * after, it selects position 20.
	 */
	@Override
	public void onRefresh() {
		mMsgListView.stopRefresh();
		page++;
		currentcount = adapter.getCount();
		resetData();
		Message msgh = new Message();
		msgh.what = RECEIVEHISTORYCHAT;
		handler.sendMessage(msgh);
	}

	@Override
	public void onLoadMore() {

	}

	@Event(R.id.global_top_left_img)
	private void onReturnClick(View v) {
		goHome(v);
	}

	/**
	 * Also tied to the top right button through the xUtils Event annotation, but that id falls to
	 * the default case. Send rejects empty and whitespace-only text with separate toasts. If the
	 * keyboard is up, the emoji button hides it and lets mHandler open the panel; otherwise it
	 * opens the panel directly.
	 */
	@Override
	@Event(R.id.global_top_right_btn)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			if (TextUtils.isEmpty(mChatEditText.getText().toString())) {
				ToastUtil.showToast(ChatHelpActivity.this, "请输入发送内容！");
			} else if ("".equals(mChatEditText.getText().toString().trim())) {
				ToastUtil.showToast(ChatHelpActivity.this, "不能发送空白消息！");
			} else {
				sendMessageIfNotNull();
			}
			break;
		case R.id.face_switch_btn: // 点击表情按钮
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
		case R.id.btn_key:
			mInputMethodManager.showSoftInput(mChatEditText, 0);
			mFaceKeyBtn.setVisibility(View.INVISIBLE);
			mFaceSwitchBtn.setVisibility(View.VISIBLE);
			mFaceRoot.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends only when the service is bound, networked and logged in, and clears the field only
	 * after a send. The list is scrolled to its last item whatever the outcome.
	 */
	private void sendMessageIfNotNull() {
		if (mChatEditText.getText().length() >= 1) {
			if (mXxService != null) {
				if (mXxService == null) {
					ToastUtil.showToast(ChatHelpActivity.this, "消息发送失败，请检查网络");
					return;
				}
				if (!mXxService.isNetting) {
					ToastUtil.showToast(ChatHelpActivity.this, "消息发送失败，请检查网络");
					return;
				}
				if (!mXxService.isAuthenticated()) {
					ToastUtil.showToast(ChatHelpActivity.this, "消息发送失败，请检查网络");
				} else {
					mXxService.sendMessage(mWithJabberID, mChatEditText.getText().toString(),
							org.jivesoftware.smack.packet.Message.Body.Type.text);
					mChatEditText.setText(null);
				}
			}
			mMsgListView.setSelection(adapter.getCount() - 1);
		}
	}

	/**
	 * Touching the list hides both the keyboard and the emoji panel; touching the input shows the
	 * keyboard and hides the panel. Returning false lets the views still scroll and place the
	 * cursor.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.msg_listView:
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0); // 隐藏输入法和表情
			mFaceRoot.setVisibility(View.GONE);
			mFaceSwitchBtn.setChecked(false);
			mFaceKeyBtn.setVisibility(View.INVISIBLE);
			mFaceSwitchBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.input:
			mInputMethodManager.showSoftInput(mChatEditText, 0);
			mFaceRoot.setVisibility(View.GONE);
			mFaceSwitchBtn.setChecked(false);
			mFaceKeyBtn.setVisibility(View.INVISIBLE);
			mFaceSwitchBtn.setVisibility(View.VISIBLE);
			break;
		}
		return false;
	}

	/**
	 * 初始化表情
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < MyApplication.NUM_PAGE; ++i) {
			lv.add(getGridView(i));
		}
		// This local adapter only feeds the emoji pager; the chat adapter field is not touched
		// here.
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Each block below is a separate if, so one result is checked against all of them in turn.
	 * Request 11 with result 12 closes the screen. VOICE sends the "audio" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == 12) {
			finish();
		}
		if (requestCode == VOICE && resultCode == VOICE) {
			Audio audio = (Audio) data.getSerializableExtra("audio");
			if (mXxService != null) {
				if (mXxService == null) {
					ToastUtil.showToast(ChatHelpActivity.this, "语音发送失败，请检查网络");
					return;
				}
				if (!mXxService.isNetting) {
					ToastUtil.showToast(ChatHelpActivity.this, "语音发送失败，请检查网络");
					return;
				}
				if (!mXxService.isAuthenticated()) {
					ToastUtil.showToast(ChatHelpActivity.this, "语音发送失败，请检查网络");
				} else {
					mXxService.sendVoice(audio, mWithJabberID, 4);
				}
			} else {
				ToastUtil.showToast(ChatHelpActivity.this, "操作失败");
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The photo selector returns its choices as a serialized list under "photos", and all
			// of them are passed to sendPic.
			case 0:// 选择文件
				Bundle extras = data.getExtras();
				ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) extras.getSerializable("photos");

				if (mXxService != null && !"".equals(theLarge)) {
					if (mXxService == null) {
						ToastUtil.showToast(ChatHelpActivity.this, "图片发送失败，请检查网络");
						return;
					}
					if (!mXxService.isNetting) {
						ToastUtil.showToast(ChatHelpActivity.this, "图片发送失败，请检查网络");
						return;
					}
					if (!mXxService.isAuthenticated()) {
						ToastUtil.showToast(ChatHelpActivity.this, "图片发送失败，请检查网络");
					} else {
						mXxService.sendPic(photos, mWithJabberID, 4);
					}
				} else {
					ToastUtil.showToast(ChatHelpActivity.this, "操作失败");
				}
				break;
			case 1:// 拍照
				// Sends the file path that startPhoto stored in theLarge before launching the
				// camera with request code 1.
				if (mXxService != null && !"".equals(theLarge)) {
					if (mXxService == null) {
						ToastUtil.showToast(ChatHelpActivity.this, "图片发送失败，请检查网络");
						return;
					}
					if (!mXxService.isNetting) {
						ToastUtil.showToast(ChatHelpActivity.this, "图片发送失败，请检查网络");
						return;
					}
					if (!mXxService.isAuthenticated()) {
						ToastUtil.showToast(ChatHelpActivity.this, "图片发送失败，请检查网络");
					} else {
						mXxService.sendPhoto(theLarge, mWithJabberID, 4);
					}
				} else {
					ToastUtil.showToast(ChatHelpActivity.this, "操作失败");
				}
				break;
		}
		}
		// Each sent red packet gets a new random UUID as packedId, which sendRedBag uses as the
		// message id.
		if (requestCode == ConstantsResult.TO_RED_BAG && resultCode == ConstantsResult.TO_RED_BAG_SUCCESS) {
			PayOrderWhenRecharge payOrderWhenRecharge = (PayOrderWhenRecharge) data.getSerializableExtra("id");
			String uuid =UUID.randomUUID().toString();
			payOrderWhenRecharge.packedId = uuid;
			sendRedBag(payOrderWhenRecharge);
		}
	}

	/**
	 * Sends the packet as JSON with the envelope body type, using packedId as the message id,
	 * after the same network and login checks as text messages.
	 */
	public void sendRedBag(PayOrderWhenRecharge payOrderWhenRecharge) {
		if (mXxService != null) {
			if (mXxService == null) {
				ToastUtil.showToast(ChatHelpActivity.this, "红包发送失败，请检查网络");
				return;
			}
			if (!mXxService.isNetting) {
				ToastUtil.showToast(ChatHelpActivity.this, "红包发送失败，请检查网络");
				return;
			}
			if (!mXxService.isAuthenticated()) {
				ToastUtil.showToast(ChatHelpActivity.this, "红包发送失败，请检查网络");
			} else {
				mXxService.sendMessageWithId(mWithJabberID,gson.toJson(payOrderWhenRecharge),
						org.jivesoftware.smack.packet.Message.Body.Type.envelope,payOrderWhenRecharge.packedId);
			}
		}
		mMsgListView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Consumes only ACTION_MOVE, so taps still reach the grid's item click while drags do not
	 * scroll it.
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		};
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}

	/**
	 * Picks DCIM/Camera on external storage, creating it if missing. The path stays "" when
	 * storage is not mounted, and that case shows a toast and returns. The file is named "c_" plus
	 * a 14 digit timestamp, and theLarge records it for the result with request code 1. Any
	 * exception shows the media error string.
	 */
	@SuppressLint("SimpleDateFormat")
	public void startPhoto(View v)
	{
		try {		
			File out;
			String path = "";
			String time = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
				File path2 = new File(path);
				if(!path2 .exists()){
					path2.mkdirs();
				}}
			if("".equals(path) || path == null){
				ToastUtil.showToast(this,"无法保存照片，请检查SD卡是否挂载");
				return;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			time = sdf.format(new Date());
			String filename = "c_" +time;
			out = new File(path,filename);
			Uri uri = Uri.fromFile(out);
			theLarge = path + filename;
			MyApplication._instance.CheckHeading = true;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		
		} catch (Exception e) {
			ToastUtil.showToast(this, getResources().getString(R.string.global_media_exception));
     	}
		
	}
	
	/**
	 * Request code 0 matches the photo selector branch of onActivityResult.
	 */
	public void startPicture(View v)
	{
		Intent intent = new Intent(this,PhotoSelectorActivity.class);
		startActivityForResult(intent, 0);
	}
	
	public void startVoice(View v){
		Intent intent = new Intent(this,VoiceActivity.class);
		startActivityForResult(intent, VOICE);
	}
	
	/**
	 * Started without a result; a finished video comes back through the VidioReceiver broadcast
	 * registered in onCreate.
	 */
	public void startVidio(View v){
		showActivity(this, FFmpegRecorderActivity.class);
	}
	
	/**
	 * Passes the contact JID as "id"; a TO_RED_BAG_SUCCESS result then sends the packet.
	 */
	public void startRedBag(View v){
		Intent intent = new Intent(this, RedBagNormalActivity.class);
		intent.putExtra("id", mWithJabberID);
		startActivityForResult(intent, ConstantsResult.TO_RED_BAG);
	}
	
		    public void btnback(View view){
		    		ChatHelpActivity.this.finish();  
		    }
		    
		    private class ContactObserver extends ContentObserver {
		    	public ContactObserver() {
		    		super(new Handler());
                  }
		    	@Override
		    	public void onChange(boolean selfChange) {
                   }
            }
		    
		    /**
		     * Static, holding the activity only through a WeakReference, so a pending message does
		     * not keep a closed screen alive; messages that arrive after the activity is gone are
		     * dropped.
		     */
		    static class ChatRoomHandler extends Handler{
		    	
		    	
		    	private WeakReference<ChatHelpActivity> weakReference;


		    	public ChatRoomHandler(ChatHelpActivity activity){

		    	weakReference = new WeakReference<ChatHelpActivity>( activity);

		    	}

		    	@Override
		    	public void handleMessage(Message msg) {
		    	ChatHelpActivity  activity  = weakReference.get();
		    	if (activity != null) {
		    	switch (msg.what) {
				case RECEIVEHISTORYCHAT:
					activity.mMsgListView.setSelection(activity.adapter.getCount()-activity.currentcount);
					break;
		    	}
		    	}
           }
		    	
		    	
		    }

		    /**
		     * Adapter row count taken just before a refresh reload.
		     */
		    private int currentcount;
	public ChatRoomHandler handler =  new ChatRoomHandler(this);
    private KeyboardLayout mRoot;
    /**
     * Full path of the camera output file set by startPhoto.
     */
    private String theLarge;
    private String postResultURL;
    private View viewKeyll;

}
