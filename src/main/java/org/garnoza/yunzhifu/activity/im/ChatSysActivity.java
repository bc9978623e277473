/*
 * Runs the chat screen for the system help account held in mWithJabberID, showing that
 * conversation's stored rows from ChatProvider through ChatSysSimpleAdapter. Rows for the peer and
 * the current IM account are queried newest first, with a row limit of size times page; refresh
 * and load-more change page and query again. While the window has focus the activity stays bound
 * to XXService, logging in with the stored IM credentials when the service is not yet
 * authenticated. Text, voice, photos, video and red packets are sent through that service only
 * after a friendship check, a network flag and an authentication check; a non-friend instead gets
 * a local notice row. KeyboardLayout size changes are posted to mHandler, and its flags decide
 * when the emoji panel built from MyApplication's face map opens.
 */
package org.garnoza.yunzhifu.activity.im;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.text.style.ImageSpan;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.justep.yunpay.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.qd.recorder.FFmpegRecorderActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.adapter.im.ChatSysSimpleAdapter;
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
 * Screen layout comes from the xUtils ContentView annotation, and the annotated fields are filled
 * by view injection. The class is its own listener for touches, clicks, refresh and load-more,
 * connection status, adapter events and red-packet clicks, so one instance links the view, the
 * service and the database.
 */
@ContentView(R.layout.chat_sys)
public class ChatSysActivity extends BaseActivity implements View.OnTouchListener,
        View.OnClickListener , MsgListView.IXListViewListener,IConnectionStatusCallback, ChatSysSimpleAdapter.IAdapter , OnRefreshListener, OnLoadMoreListener, RedPacketController.IRedBagChat {

    // 表情部分

    private LinearLayout mFaceRoot;
    /**
     * Extra key made of this class's full name with ".username" appended.
     */
    public static final String INTENT_EXTRA_USERNAME = ChatSysActivity.class
            .getName() + ".username";

    /**
     * Value of msg.what that onRefresh and onLoadMore post to ChatRoomHandler once the list has
     * been queried again.
     */
    public static final int RECEIVEHISTORYCHAT = 12;

    private ListView mMsgListView;
    private MyEditText mChatEditText;
    /**
     * This toggle and mFaceKeyBtn take turns on screen: whenever one is made VISIBLE, the other is
     * made INVISIBLE.
     */
    private ToggleButton mFaceSwitchBtn;// 文字图片切换按钮
    private ToggleButton mFaceKeyBtn;// 表情键盘切换按钮
    private Button mSendMsgBtn;// 发送按钮

    private InputMethodManager mInputMethodManager;
    /**
     * Keys copied from the face map in its iteration order; getGridView indexes this list and the
     * map's values() array with the same count, so both have to keep the same order.
     */
    private List<String> mFaceMapKeys;
    /**
     * Captured once in initView; the back-key handler reads its softInputMode.
     */
    private WindowManager.LayoutParams mWindowNanagerParams;
    private ViewPager mFaceViewPager;
    private TextView mTitleNameView;// 标题用户名

    /**
     * Absolute path of the photo the camera was asked to write; set in startPhoto before the
     * camera starts, and read by request code 1 in onActivityResult. It stays null until
     * startPhoto runs.
     */
    private String theLarge;
    private String postResultURL;

    /**
     * The conversation peer, fixed to the system help account; used in every query selection, as
     * the bind intent's data and as the target of every send.
     */
    public static String mWithJabberID = ConstantsResult.HELP_SYS;

    private ChatSysSimpleAdapter adapter;
    /**
     * Twelve columns read for each message row; the same array serves as the query projection and
     * as the adapter's column list, so both see the names in this order.
     */
    private static final String[] PROJECTION_FROM = new String[] {
            "_id", "date",
            "from_me",
            "isshowtime",
            "jid",
            "message",
            "read",
            "myid",
            "media",
            "msgjson",
            "subscription",
            "pid",
    };

    /**
     * onCreate uses inputArea right after super.onCreate, so these injected fields must already be
     * set by the time that call returns.
     */
    @ViewInject(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeToLoadLayout;

    @ViewInject(R.id.inputArea)
    public FrameLayout inputArea;
    private View viewKeyll;

    @ViewInject(R.id.face_lother)
    public LinearLayout face_lother;

    //开关，
    private boolean face = false;
    private boolean other = false;

    /**
     * Both are true while the soft keyboard is shown and false after it hides; onClick reads
     * imHasfaceChange to choose between hiding the keyboard first and opening the panel at once.
     */
    boolean imHasfaceChange, imHasotherChange;//表情，其它 开关切换

    /**
     * What-codes the KeyboardLayout listener posts to mHandler.
     */
    private static final int KEYBOARD_SHOW = 16;
    private static final int KEYBOARD_HIDE = 32;
    /**
     * Used as both the request code and the expected result code for VoiceActivity.
     */
    private static final int VOICE = 30;

    private KeyboardLayout mRoot;
    private static final String TAG = "KeyboardLayoutTAG";

    /**
     * Created during field setup, so it handles messages on the thread that built the activity.
     * Keyboard state changes arrive here as messages, not as direct calls from the size listener.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case KEYBOARD_SHOW:

                    imHasfaceChange = true;
                    imHasotherChange = true;
                    break;
                case KEYBOARD_HIDE:

                    imHasfaceChange = false;
                    imHasotherChange = false;
                    // Clears any padding on the root once the keyboard is gone.
                    mRoot.setPadding(0, 0, 0, 0);

                    // A pending emoji request from onClick is carried out now: the panel opens and
                    // the toggles swap, so it does not appear while the keyboard still fills the
                    // space.
                    if (face == true) {
                        face = false;

                        mFaceSwitchBtn.setVisibility(View.INVISIBLE);
                        mFaceKeyBtn.setVisibility(View.VISIBLE);
                        mFaceRoot.setVisibility(View.VISIBLE);
                    } else if (other == true) {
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
     * Row limit is size * page: page 1 reads 20 rows, page 3 reads 60.
     */
    private int page = 1;
    private int size = 20;
    /**
     * Updated from the indicator's page events; getGridView uses it to turn a cell position into
     * an index into the face map.
     */
    private int mCurrentPage = 0;// 当前表情页
    /**
     * Holds the adapter row count from before a reload: 0 on refresh, the old count on load-more.
     */
    private int currentcount;

    @ViewInject(R.id.btn_red_bag)
    public Button btn_red_bag;

    /**
     * Android's unbindService throws IllegalArgumentException when the connection is not bound,
     * for example after a focus loss has already unbound it, so that case is caught and ignored.
     */
    public void unbindXMPPService() {

        try {

            unbindService(mServiceConnection);

        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * The peer's JID is set as the intent data; BIND_AUTO_CREATE starts the service if it is not
     * running. This runs on every focus gain, paired with unbindXMPPService on every focus loss.
     */
    public void bindXMPPService() {

        Intent mServiceIntent = new Intent(this, XXService.class);
        Uri chatURI = Uri.parse(mWithJabberID);
        mServiceIntent.setData(chatURI);
        bindService(mServiceIntent, mServiceConnection,
                BIND_AUTO_CREATE);
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Cast to XXService.XXBinder, so the binder has to come from that service in this
            // process.
            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(ChatSysActivity.this);
            // An unauthenticated service is logged in with the IM account and password read from
            // UserStateDao.
            if (!mXxService.isAuthenticated()) {
                String usr = UserStateDao.getIMAccount(ChatSysActivity.this);
                String psw = UserStateDao.getIMPsw(ChatSysActivity.this);
                mXxService.Login(usr, psw);
            }
            // The adapter is created later, when the asynchronous query in setChatWindowAdapter
            // completes, so it can still be null here.
            if (adapter != null) {
                adapter.setService(mXxService);
            }

        }

        // Android calls this only when the service's process goes away, not on unbindService, so
        // after a normal unbind mXxService keeps its last value.
        public void onServiceDisconnected(ComponentName className) {

            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;

        }
    };
    private MyReceiver myReceiver;

    /**
     * Built on the first click on an unopened red packet and destroyed in onDestroy when it
     * exists.
     */
    RedPacketController redPacketController;

    /**
     * 点击红包
     */
    @Override
    public void onRedBagClickListener(Object object) {
        // The adapter must pass a PayOrderWhenRecharge here; any other type fails this cast.
        final PayOrderWhenRecharge payOrderWhenRecharge= (PayOrderWhenRecharge) object;
        long id = payOrderWhenRecharge.id;
        // Fetches the packet's current details with request code 0, which is the only code the
        // success branch handles; errors dismiss the progress dialog and show the server message.
        RequestData.getRedbagDetail(0,id, new IXutilsBack() {
            @Override
            public void onXutilsError(int requestcode, String Msg) {
                switch (requestcode){
                    default:
                        dismissProgressDialog();
                        ToastUtil.showToast(ChatSysActivity.this,Msg);
                    break;
                }
            }

            @Override
            public void onXutilsSuccess(int requestcode, String result) {
                switch (requestcode){
                    case 0:
                        // A response counts as success only when is() returns the string "1";
                        // anything else shows getMsg() as a toast.
                        ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                        if("1".equals(rtnMsg.is())) {
                            // Writing the untyped data payload back to JSON and parsing it again
                            // turns it into a PayOrderWhenRecharge.
                            String json = gson.toJson(rtnMsg.getData());
                            PayOrderWhenRecharge payOrderWhenRechargeNew = gson.fromJson(json, PayOrderWhenRecharge.class);
                            // Only status is copied onto the clicked object, so the adapter's item
                            // keeps its other fields and picks up the fresh status.
                            payOrderWhenRecharge.status = payOrderWhenRechargeNew.status;
                            // Status 0 opens the red-packet dialog; any other status opens
                            // RedBagGetActivity with the object under the "id" extra.
                            if(payOrderWhenRecharge.status == 0){
                                if(redPacketController == null){
                                    redPacketController = new RedPacketController.Builder(activity).build();
                                    redPacketController.init();
                                }
                                redPacketController.showRedPacket(payOrderWhenRecharge);
                            }else{
                                Intent intent = new Intent(ChatSysActivity.this,RedBagGetActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("id",payOrderWhenRecharge);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }else {
                            ToastUtil.showToast(ChatSysActivity.this,rtnMsg.getMsg());
                        }
                        // Reached on both the success and failure paths of request 0.
                        dismissProgressDialog();
                        break;

                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters: initFacePage needs the pager and panel found by initView, and
        // setChatWindowAdapter needs mMsgListView from initView.
        super.onCreate(savedInstanceState);

        // Also called with the same JID in onDestroy, so this runs when the screen opens and again
        // when it closes.
        DBUtil.updateAllSys(this, mWithJabberID);
        // The text input area and the extra-actions panel both start hidden.
        inputArea.setVisibility(View.GONE);
        face_lother.setVisibility(View.GONE);

        initData();
        initView(); // 初始化界面
        initValue();
        initFacePage(); // 初始化表情
        setChatWindowAdapter(); // 显示聊天内容

        mRoot = (KeyboardLayout) findViewById(R.id.root_view);
        // Keyboard state changes are passed to mHandler as KEYBOARD_SHOW or KEYBOARD_HIDE.
        mRoot.setOnSizeChangedListener(new KeyboardLayout.onSizeChangedListener() {
            @Override
            public void onChanged(boolean showKeyboard) {
                if (showKeyboard) {
                    mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_SHOW));
                    if (showKeyboard) {
                        Log.d(TAG, "show keyboard");
                    }
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_HIDE));
                }

            }
        });




        // The broadcast carries the recorded file under "path" and its preview image under
        // "imagePath". With a bound service and a friend peer, the video goes out through
        // sendVidio only when the network flag and authentication both hold; otherwise a toast
        // appears.
        vidioReceiver = new VidioReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String path = intent.getStringExtra("path");
                String imagePath = intent.getStringExtra("imagePath");
                Vidio vidio = new Vidio();
                vidio.imagePath = imagePath;
                vidio.savePath = path;
                if (mXxService != null) {
                    // 判断当前密友状态
                    boolean isFriend = DBUtil.isFriendsByJid(ChatSysActivity.this, mWithJabberID);
                    if (isFriend) {
                        if (mXxService == null) {
                            ToastUtil.showToast(ChatSysActivity.this,
                                    "视频发送失败，请检查网络");
                        } else if (!mXxService.isNetting) {
                            ToastUtil.showToast(ChatSysActivity.this,
                                    "视频发送失败，请检查网络");
                        } else if (!mXxService.isAuthenticated()) {
                            ToastUtil.showToast(ChatSysActivity.this,
                                    "视频发送失败，请检查网络");
                        } else {
                            mXxService.sendVidio(vidio, mWithJabberID, 4);
                        }
                    } else {
                        // For a non-friend the notice is only written to the local message table
                        // and is not sent; the rows appear when the list is next queried.
                        addChatMessageToDB(3, mWithJabberID,
                                "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。",
                                1,
                                System.currentTimeMillis(), "",
                                mWithJabberID, Type.text,
                                7, 4);
                    }
                } else {
                    // Shown when no service has been bound yet.
                    ToastUtil.showToast(ChatSysActivity.this, "操作失败");
                }
            }
        };
        // Registered here and unregistered with the same object in onDestroy.
        VidioReceiver.registerReceiver(ChatSysActivity.this,vidioReceiver);

        /**
         * 红包
         */
        RedBagSuccessReceiver.registerReceiver(activity, redBagReceiver);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy through RedBagSuccessReceiver's static
     * helpers; it tests the intent action against the literal text shown.
     */
    RedBagSuccessReceiver redBagReceiver = new RedBagSuccessReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CodeConstants.RedBagSuccess".equals(intent.getAction())) {
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered with the same object it was registered with.
        VidioReceiver.unregisterReceiver(ChatSysActivity.this,vidioReceiver);
        RedBagSuccessReceiver.unregisterReceiver(activity, redBagReceiver);
        if (redPacketController != null) {
            redPacketController.destroy();
        }

        DBUtil.updateAllSys(this, mWithJabberID);
        unregisterReceiver(myReceiver);
        // A window that has lost focus was already unbound in onWindowFocusChanged; a second
        // unbind would only hit the caught exception.
        if (hasWindowFocus()) {
            unbindXMPPService();
        }

    }

    /**
     * Keeps the service bound only while this window has focus, so a dialog or another activity
     * that takes focus also unbinds it.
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

    private void initData() {
        // The title is set twice; only the string resource from the second call remains on screen.
        tv_title.setText(XMPPHelper.splitJidAndServer(mWithJabberID));
        tv_title.setText(getResources().getString(R.string.sys));
        // Copies the key set once here; getGridView relies on this list for emoji text.
        Set<String> keySet = MyApplication._instance.getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<String>();
        mFaceMapKeys.addAll(keySet);
    }

    /**
     * 显示聊天内容
     */
    private void setChatWindowAdapter() {
        // Limits rows to the system peer and the logged-in IM account. Unlike resetData, this
        // selection keeps rows whose from_me is 2.
        String selection = "jid='" + mWithJabberID + "' AND "
                + "myid='" + UserStateDao.getIMAccount(this)
                + "'";
        // The limit clause rides on the sort order, so the newest size * page rows come back,
        // newest first.
        final String SORT_ORDER = "date DESC" + " limit " + size * page;
        // The query runs off the main thread and onQueryComplete runs on it; until it fires,
        // adapter is null, so code using adapter assumes the first load has finished.
        AsyncQueryHandler mAsyncQueryHandler = new AsyncQueryHandler(this.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie,
                                           Cursor cursor) {
                // 更新listview
                adapter = new ChatSysSimpleAdapter(ChatSysActivity.this,
                        ChatSysActivity.this, cursor, PROJECTION_FROM, null,
                        findViewById(R.id.popView), ChatSysActivity.this);
                mMsgListView.setAdapter(adapter);

            }
        };
        // Token 0 and a null cookie; the callback reads neither.
        mAsyncQueryHandler.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM,
                selection, null, SORT_ORDER);

    }

    /**
     * 重置数据,数据发生变化
     */
    public void resetData() {
        // Same peer and account filter as setChatWindowAdapter, plus rows with from_me equal to 2
        // are left out.
        String selection = "jid='"
                + mWithJabberID + "'" + "AND "
                + "myid='"
                + UserStateDao.getIMAccount(this)
                + "' AND "
                + "from_me"
                + " != " + 2;
        final String SORT_ORDER = "date DESC" + " limit " + size * page;
        ContentResolver contentResolver = getContentResolver();
        // Runs synchronously on the calling thread, then hands the new cursor to the existing
        // adapter.
        Cursor cursor = contentResolver.query(ChatProvider.CONTENT_URI, PROJECTION_FROM, selection, null, SORT_ORDER);
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initValue() {
        super.initValue();

        // Shows the left arrow with the shared return-button selector.
        ibn_left.setVisibility(View.VISIBLE);// 显示左边的箭头
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));// 设置左边的图标


    }

    /**
     * Initialize the UI
     */
    private void initView() {
        // The delete-friend receiver is registered before any view lookups.
        registerBoradcastReceiver();
        // 初始化toucharea
        findViewById(R.id.popView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.setWinDiss();
                return true;
            }
        });
        this.viewKeyll = findViewById(R.id.inputBar);
        // Clicks on the right title button go to onClick, whose switch handles them in the default
        // branch.
        findViewById(R.id.global_top_right_btn).setOnClickListener(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindowNanagerParams = getWindow().getAttributes();

        // swipe_target is the id SwipeToLoadLayout uses to find its content view, so the list must
        // keep this id.
        mMsgListView = (ListView) findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mSendMsgBtn = (Button) findViewById(R.id.send);
        mFaceSwitchBtn = (ToggleButton) findViewById(R.id.face_switch_btn);
        mFaceKeyBtn = (ToggleButton) findViewById(R.id.btn_key);

        mFaceSwitchBtn.setOnClickListener(this);
        mFaceKeyBtn.setOnClickListener(this);
        mChatEditText = (MyEditText) findViewById(R.id.input);

        // 初始化监听
        mChatEditText
                .setOnSelectionChangedListener(new MyEditText.OnSelectionChangedListener() {
                    @Override
                    public void onSelectionChanged(int selStart, int selEnd) {

                        // Runs only when the cursor is past the first character, and stops at the
                        // first face key that starts exactly at selStart.
                        if (selStart >= 1) {
                            for (int i = 0; i < mFaceMapKeys.size(); i++) {
                                if (mChatEditText.getText() != null
                                        && mChatEditText
                                        .getText()
                                        .toString()
                                        .startsWith(
                                                mFaceMapKeys.get(i),
                                                selStart
                                        )) {
                                    break;
                                }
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
                // With empty text the send button follows the face flag, so after the emoji button
                // is pressed with the keyboard up, an empty input still leaves send enabled.
                if (TextUtils.isEmpty(mChatEditText.getText().toString())) {
                    mSendMsgBtn.setEnabled(face);
                    return;
                }
                mSendMsgBtn.setEnabled(true);
            }
        });
        mFaceRoot = (LinearLayout) findViewById(R.id.face_ll);
        mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
        mChatEditText.setOnTouchListener(this);
        // The back key is consumed only when softInputMode equals SOFT_INPUT_STATE_VISIBLE or the
        // emoji toggle is checked; it then closes the panel and unchecks the toggle, and otherwise
        // back is passed on.
        mChatEditText.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            || mFaceSwitchBtn.isChecked()) {
                        mFaceRoot.setVisibility(View.GONE);
                        mFaceSwitchBtn.setChecked(false);
                        consumed = true;
                    }
                }
                return consumed;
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

        // 发送消息
        mSendMsgBtn.setOnClickListener(this);
    }

    /**
     * 注册广播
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

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1, so the list reloads only the newest 20 rows.
        isRefeshing = true;
        page = 1;// 分页起始为1
        currentcount = 0;// 刷新起始为0
        // resetData is synchronous, so the new rows are already in the adapter when resetSwipe
        // stops the indicator.
        resetData();
        Message msgh = new Message();
        msgh.what = RECEIVEHISTORYCHAT;
        handler.sendMessage(msgh);
        resetSwipe();
    }

    @Override
    public void onLoadMore() {
        isLoadMoreing = true;
        // Each load-more raises the limit by 20 and queries every row again rather than appending:
        // after three load-mores page is 4 and up to 80 rows are read.
        page++;
        // adapter must already exist; the count is taken before the reload changes it.
        currentcount = adapter.getCount();
        resetData();
        Message msgh = new Message();
        msgh.what = RECEIVEHISTORYCHAT;
        handler.sendMessage(msgh);
        resetSwipe();
    }


    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view) {
        // goHome comes from BaseActivity.
        goHome(view);
    }

    /**
     * Receives clicks from the xUtils Event binding on the right title button and from the
     * listeners set in initView on the send, emoji and keyboard buttons.
     */
    @Override
    @Event(R.id.global_top_right_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:// 发送消息
                // Empty input gets one toast, whitespace-only input another; only other text
                // reaches sendMessageIfNotNull.
                if (TextUtils.isEmpty(mChatEditText.getText().toString())) {
                    ToastUtil.showToast(this, "请输入发送内容！");
                } else if ("".equals(mChatEditText.getText().toString().trim())) {
                    ToastUtil.showToast(this, "不能发送空白消息！");
                } else
                    sendMessageIfNotNull();
                break;

            case R.id.face_switch_btn:// 表情
                // With the keyboard up, only the keyboard is hidden here; KEYBOARD_HIDE then sees
                // face and opens the panel. With the keyboard down, the panel opens at once.
                if (imHasfaceChange == true) {
                    face = true;
                    mInputMethodManager.hideSoftInputFromWindow(
                            mChatEditText.getWindowToken(), 0);
                } else {
                    mFaceSwitchBtn.setVisibility(View.INVISIBLE);
                    mFaceKeyBtn.setVisibility(View.VISIBLE);
                    mFaceRoot.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_key:// 点击图片切到键盘
                // Brings the keyboard back and swaps the toggles, closing the emoji panel.
                mInputMethodManager.showSoftInput(mChatEditText, 0);
                mFaceKeyBtn.setVisibility(View.INVISIBLE);
                mFaceSwitchBtn.setVisibility(View.VISIBLE);
                mFaceRoot.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void sendMessageIfNotNull() {
        // Without text or a bound service nothing happens and no toast is shown.
        if (mChatEditText.getText().length() >= 1&&mXxService != null) {
            boolean isFriend = DBUtil.isFriendsByJid(this, mWithJabberID);
            if (isFriend) {
                if (mXxService == null) {
                    ToastUtil.showToast(this,
                            "消息发送失败，请检查网络");
                } else if (!mXxService.isNetting) {
                    ToastUtil.showToast(this,
                            "消息发送失败，请检查网络");
                } else if (!mXxService.isAuthenticated()) {
                    ToastUtil.showToast(this,
                            "消息发送失败，请检查网络");
                } else {
                    // The input is cleared only after the send call, so failed checks and the
                    // non-friend path keep the typed text.
                    mXxService.sendMessage(mWithJabberID, mChatEditText.getText()
                            .toString(), Type.text);
                    mChatEditText.setText(null);
                }
            } else {
                addChatMessageToDB(3, mWithJabberID,
                        "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。",
                        1,
                        System.currentTimeMillis(), "",
                        mWithJabberID, Type.text,
                        7, 4);
            }
        }
    }


    /**
     * Add a message to the database
     */
    private void addChatMessageToDB(int direction, String JID,
                                    String message, int delivery_status, long ts, String packetID, String ToID,
                                    Type type, int isSubscription, int eventtype) {
        // 创建聊天消息对象
        ContentValues values = new ContentValues();

        values.put("from_me", direction);
        // The stored jid is normalised through XMPPHelper.getJabberID, while the last-time lookup
        // below uses JID as given.
        values.put("jid",
                XMPPHelper.getJabberID(JID));
        values.put("message", message);
        values.put("isshowrecent", 1);
        values.put("read", delivery_status);
        values.put("date", ts);
        values.put("reciept", 1);
        // A null or empty packet ID is replaced by the ID of a newly created Smack Message, so
        // each stored row gets a pid.
        if (null == packetID || "".equals(packetID)) {
            packetID = new org.jivesoftware.smack.packet.Message().getPacketID();
        }
        values.put("pid", packetID);
        values.put("myid", UserStateDao.getIMAccount(this));
        // A null type is stored as text media.
        if (type != null) {
            values.put("media", type.toString());
        } else {
            values.put("media", Type.text.toString());
        }
        values.put("subscription", isSubscription);
        values.put("messageremind", 0);
        values.put("eventtype", eventtype);
        values.put("jsonid", "0");
        long lasttime = DBUtil.getLastOneTime(this, JID,
                UserStateDao.getIMAccount(this));
        // A time label is shown when there is no earlier message (lasttime 0) or the gap is over
        // 300000 ms: a gap of 299000 stores 0, a gap of 301000 stores 1.
        if (lasttime == 0) {
            values.put("isshowtime", 1);
        } else {
            long overTime = ts - lasttime;
            if (overTime > 5 * 60 * 1000) {
                values.put("isshowtime", 1);
            } else {
                values.put("isshowtime", 0);

            }
        }

        ContentResolver cr = getContentResolver();
        cr.insert(ChatProvider.CONTENT_URI, values);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.msg_listView:
                mInputMethodManager.hideSoftInputFromWindow(
                        mChatEditText.getWindowToken(), 0);
                mFaceRoot.setVisibility(View.GONE);
                mFaceSwitchBtn.setChecked(false);
                mFaceKeyBtn.setVisibility(View.INVISIBLE);
                mFaceSwitchBtn.setVisibility(View.VISIBLE);
                break;
            // Touching the input shows the keyboard, closes the emoji panel and restores the
            // toggles.
            case R.id.input:
                mInputMethodManager.showSoftInput(mChatEditText, 0);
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

    // 表情
    /**
     * 初始化表情页
     *
     * 效果是Activity一加载就显示第一页的表情
     */
    private void initFacePage() {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < MyApplication.NUM_PAGE; ++i) {
            views.add(getGridView(i));
        }

        FacePageAdeapter adapter = new FacePageAdeapter(views);
        mFaceViewPager.setAdapter(adapter);
        mFaceViewPager.setCurrentItem(mCurrentPage);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mFaceViewPager);
        adapter.notifyDataSetChanged();
        mFaceRoot.setVisibility(View.GONE);

        // Page changes are taken from the indicator and stored in mCurrentPage, which the grid
        // click handler reads.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int temp) {
                mCurrentPage = temp;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int temp) {
            }
        });

    }

    /**
     * Builds the 7-column grid for page i with a FaceAdapter; its click handler inserts an emoji
     * or acts as delete.
     */
    private GridView getGridView(int i) {
        GridView gv = new GridView(this);
        gv.setNumColumns(7);
        // 去掉点击时的黄色背景
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(0);
        gv.setHorizontalSpacing(1);
        gv.setVerticalSpacing(1);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new FaceAdapter(this, i));
        // 表情监听
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Cell NUM on every page is the delete key, not a face. If the character before
                // the cursor is ']', the whole bracketed token up to the nearest '[' is removed, or
                // only the ']' when no '[' comes before it; otherwise one character goes. Nothing
                // happens at cursor position 0.
                if (position == MyApplication.NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
                    int selection = mChatEditText.getSelectionStart();
                    String text = mChatEditText.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        if ("]".equals(text2)) {
                            String text3 = text.substring(0, selection);
                            int start = text3.lastIndexOf("[");
                            int end = selection;
                            if (start >= 0) {
                                mChatEditText.getText().delete(start, end);
                                return;
                            }
                        }
                        mChatEditText
                                .getText()
                                .delete(selection - 1,
                                        selection);
                    }
                } else {
                    // The index uses mCurrentPage, not this grid's i, so it relies on the tapped
                    // grid being the page shown: if NUM were 20, page 1 with position 3 gives 23.
                    int count = mCurrentPage * MyApplication.NUM + position;
                    // The drawable id is read from values() at the same index as the key from
                    // mFaceMapKeys.
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            getResources(),
                            (Integer) MyApplication._instance
                                    .getFaceMap().values().toArray()[count]);
                    if (null != bitmap) {
                        // Both scale factors use the bitmap's height and a 60-pixel target: a
                        // 120-pixel-high image scales by 0.5 both ways.
                        int rawHeigh = bitmap.getHeight();
                        int rawWidth = bitmap.getHeight();
                        int newHeight = 60;
                        int newWidth = 60;

                        float heightScale = ((float) newHeight) / rawHeigh;
                        float widthScale = ((float) newWidth) / rawWidth;

                        Matrix matrix = new Matrix();
                        matrix.postScale(heightScale, widthScale);
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                rawWidth, rawHeigh, matrix, true);
                        ImageSpan imageSpan = new ImageSpan(
                                ChatSysActivity.this,
                                newBitmap);
                        String emojiStr = mFaceMapKeys.get(count);
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                                emojiStr);
                        // The image span covers the key from its first '[' through its first ']',
                        // so that text is drawn as the picture while the key itself is what gets
                        // sent.
                        spannableString.setSpan(imageSpan,
                                emojiStr.indexOf('['),
                                emojiStr.indexOf(']') + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int index = mChatEditText.getSelectionStart();// 获取光标所在位置
                        Editable edit = mChatEditText
                                .getEditableText();// 获取EditText的文字
                        // A cursor that is negative or at the end appends; otherwise the emoji
                        // goes in at the cursor.
                        if (index < 0 || index >= edit.length()) {
                            edit.append(spannableString);
                        } else {

                            edit.insert(index, spannableString);
                        }

                    } else {
                        // If the drawable cannot be decoded, the plain key text is inserted at the
                        // cursor and the whole box is reset from a String, which carries no spans.
                        String ori = mChatEditText.getText()
                                .toString();
                        int index = mChatEditText.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(
                                ori);
                        stringBuilder.insert(index,
                                mFaceMapKeys.get(count));

                        mChatEditText.setText(stringBuilder.toString());
                    }
                }
            }
        });

        return gv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 with result 12 closes this screen.
        if (requestCode == 11
                && resultCode == 12) {
            finish();
        }

        // Voice sends need the bound service, a friend peer, the network flag and authentication;
        // afterwards the later checks do not match, since RESULT_OK is -1 and differs from VOICE
        // (30).
        if (requestCode ==VOICE && resultCode == VOICE) {
            final Audio audio = (Audio) data.getSerializableExtra("audio");
            if (mXxService != null) {
                // 判断当前密友状态
                boolean isFriend = DBUtil.isFriendsByJid(this, mWithJabberID);
                if (isFriend) {
                    if (mXxService == null) {
                        ToastUtil.showToast(this,
                                "语音发送失败，请检查网络");
                        return;
                    } else if (!mXxService.isNetting) {
                        ToastUtil.showToast(this,
                                "语音发送失败，请检查网络");
                        return;
                    } else if (!mXxService.isAuthenticated()) {
                        ToastUtil.showToast(this,
                                "语音发送失败，请检查网络");
                    } else {

                        mXxService.sendVoice(audio, mWithJabberID, 4);
                    }
                } else {
                    addChatMessageToDB(3,
                            mWithJabberID, "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。",
                            1,
                            System.currentTimeMillis(), "",
                            mWithJabberID, Type.text,
                            7, 4);
                }

            } else {
                ToastUtil.showToast(this, "操作失败");
            }
        }
        // Request 0 is the photo selector with a "photos" list, request 1 is the camera writing to
        // theLarge.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ArrayList<PhotoModel> list = (ArrayList<PhotoModel>) data
                            .getExtras().getSerializable("photos");
                    // theLarge starts null, and "".equals(null) is false, so this test passes for
                    // gallery picks even before any camera use.
                    if (mXxService != null && !"".equals(theLarge)) {
                        // 判断当前密友状态
                        boolean isFriend = DBUtil.isFriendsByJid(this,
                                mWithJabberID);
                        if (isFriend) {
                            if (mXxService == null) {
                                ToastUtil.showToast(this,
                                        "图片发送失败，请检查网络");
                                return;
                            } else if (!mXxService.isNetting) {
                                ToastUtil.showToast(this,
                                        "图片发送失败，请检查网络");
                                return;
                            } else if (!mXxService.isAuthenticated()) {
                                ToastUtil.showToast(this,
                                        "图片发送失败，请检查网络");
                            } else {
                                // Passes the selected PhotoModel list to sendPic.
                                mXxService.sendPic(list, mWithJabberID, 4);
                            }
                        } else {
                            addChatMessageToDB(3,
                                    mWithJabberID,
                                    "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。",
                                    1,
                                    System.currentTimeMillis(), "",
                                    mWithJabberID, Type.text,
                                    7, 4);
                        }
                    } else {
                        ToastUtil.showToast(this, "操作失败");
                    }

                    break;

                case 1:

                    if (mXxService != null && !"".equals(theLarge)) {
                        // 判断当前密友状态
                        boolean isFriend = DBUtil.isFriendsByJid(this,
                                mWithJabberID);
                        if (isFriend) {
                            if (mXxService == null) {
                                ToastUtil.showToast(this,
                                        "图片发送失败，请检查网络");
                                return;
                            } else if (!mXxService.isNetting) {
                                ToastUtil.showToast(this,
                                        "图片发送失败，请检查网络");
                                return;
                            } else if (!mXxService.isAuthenticated()) {
                                ToastUtil.showToast(this,
                                        "图片发送失败，请检查网络");
                            } else {

                                // Sends the file whose path startPhoto stored.
                                mXxService.sendPhoto(theLarge, mWithJabberID,
                                        4);
                            }
                        } else {
                            addChatMessageToDB(3,
                                    mWithJabberID,
                                    "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。",
                                    1,
                                    System.currentTimeMillis(), "",
                                    mWithJabberID, Type.text,
                                    7, 4);
                        }

                    } else {
                        ToastUtil.showToast(this, "操作失败");
                    }

                    break;
            }
        }

        // Tags the red packet with a random UUID before sending, and sendRedBag uses the same
        // value as the message ID.
        if(requestCode == ConstantsResult.TO_RED_BAG&&resultCode == ConstantsResult.TO_RED_BAG_SUCCESS ){
            PayOrderWhenRecharge  payOrderWhenRecharge= (PayOrderWhenRecharge) data.getSerializableExtra("id");
            String uuid = UUID.randomUUID().toString();
            payOrderWhenRecharge.packedId = uuid;
            sendRedBag(payOrderWhenRecharge);
        }
    }

    /**
     * The order goes out as JSON in an envelope-type message whose ID is packedId. Without a bound
     * service nothing happens and no toast appears.
     */
    public void sendRedBag(final PayOrderWhenRecharge payOrderWhenRecharge){
        if (mXxService != null) {
            // 判断当前密友状态
            boolean isFriend = DBUtil.isFriendsByJid(this, mWithJabberID);
            if (isFriend) {
                if (mXxService == null) {
                    ToastUtil.showToast(this,
                            "红包发送失败，请检查网络");
                } else if (!mXxService.isNetting) {
                    ToastUtil.showToast(this,
                            "红包发送失败，请检查网络");
                } else if (!mXxService.isAuthenticated()) {
                    ToastUtil.showToast(this,
                            "红包发送失败，请检查网络");
                } else {
                    mXxService.sendMessageWithId(mWithJabberID,
                            gson.toJson(payOrderWhenRecharge),
                            Type.envelope,payOrderWhenRecharge.packedId);
                }
            } else {
                addChatMessageToDB(3, mWithJabberID,
                        "你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。",
                        1,
                        System.currentTimeMillis(), "",
                        mWithJabberID, Type.text,
                        7, 4);
            }
        }
    }

    private void uploadPhotoToQiniu(String newPhotoPath, Type img) {
    }


    /**
     * Consumes ACTION_MOVE so the grid never scrolls; down and up still reach the grid, so taps
     * still pick cells.
     */
    private View.OnTouchListener forbidenScroll() {
        return new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true; // 禁止GridView进行滑动
                }
                return false;
            }
        };
    }

    /**
     * No reaction here; each send reads the service's network and authentication state when it
     * runs.
     */
    @Override
    public void connectionStatusChanged(int connectedState, String reason) {

    }

    @SuppressLint("SimpleDateFormat")
    public void startPhoto(View v) {
        // Needs mounted external storage; DCIM/Camera is created when missing, and without storage
        // a toast appears and the camera is not started.
        try {// 调用系统拍照功能
            String savePath = "";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                savePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/DCIM/Camera/";
                File savedir = new File(savePath);
                if (!savedir.exists()) {
                    savedir.mkdirs();
                }
            }

            if ("".equals(savePath) || savePath == null) {
                ToastUtil.showToast(this,
                        "无法保存照片，请检查SD卡是否挂载");
                return;
            }
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            String date = sDateFormat.format(new java.util.Date());
            // Name is "c_" plus 14 digits from year down to second, then ".jpg".
            String fileName = "c_" + date + ".jpg";
            // 照片命名
            File out = new File(savePath, fileName);
            Uri uri = Uri.fromFile(out);

            // Stored before the camera starts so request code 1 in onActivityResult knows which
            // file to send.
            theLarge = savePath + fileName;// 该照片的绝对路径
            MyApplication._instance.CheckHeading = true;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 is matched in onActivityResult; any exception on this path shows the
            // media-error string.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            ToastUtil.showToast(this,
                    getResources().getString(R.string.global_media_exception));
        }
    }

    public void startPicture(View v) {
        // Request code 0 brings the selected photos back to onActivityResult.
        Intent galleryIntent = new Intent(this, PhotoSelectorActivity.class);
        startActivityForResult(galleryIntent, 0);
    }

    public void startVoice(View v) {
        Intent intent = new Intent(this, VoiceActivity.class);
        startActivityForResult(intent, VOICE);
    }
    public void startVidio(View v) {
        // Started without a request code; recorded videos are sent from vidioReceiver, not from
        // onActivityResult.
        showActivity(this, FFmpegRecorderActivity.class);
    }

    public void startRedBag(View view) {
        Intent intent = new Intent(this,RedBagNormalActivity.class);
        // The peer JID goes under "id", and the result comes back with request code TO_RED_BAG.
        intent.putExtra("id",mWithJabberID);
        startActivityForResult(intent,ConstantsResult.TO_RED_BAG);
    }

    public void btnback(View v) {
        finish();
    }

    /**
     * Stops only the indicator whose flag is set and clears that flag; isRefeshing starts true, so
     * the first call also stops the refresh indicator.
     */
    public void resetSwipe() {
        if (isRefeshing) {
            swipeToLoadLayout.setRefreshing(false);
            isRefeshing =false;
        }

        if (isLoadMoreing) {
            swipeToLoadLayout.setLoadingMore(false);
            isLoadMoreing =false;
        }

    }


    /**
     * Receives the "actiondeletfriends" broadcast registered in registerBoradcastReceiver; any
     * exception while reading the action, such as a null action, is caught and printed.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getAction().equals("actiondeletfriends");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Content observer class to keep track of changes in the chat content
     *
     */
    private class ContactObserver extends ContentObserver {
        public ContactObserver() {
            // The Handler is bound to the thread that constructs the observer.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {

        }
    }

    /**
     * Receives the RECEIVEHISTORYCHAT messages from onRefresh and onLoadMore.
     */
    public ChatRoomHandler handler = new ChatRoomHandler(this);

    /**
     * Starts true, so the first resetSwipe also stops the refresh indicator.
     */
    public boolean isRefeshing = true;
    public boolean isLoadMoreing = false;

    private VidioReceiver vidioReceiver;

    /**
     * A static nested class holds no hidden reference to the activity; with only the weak
     * reference, queued messages do not keep a finished screen in memory.
     */
    static class ChatRoomHandler extends Handler {
        private WeakReference<ChatSysActivity> weakReference;

        public ChatRoomHandler(ChatSysActivity activity) {
            weakReference = new WeakReference<ChatSysActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns null once the activity has been collected, and the message is then dropped.
            ChatSysActivity weakReactivity = weakReference.get();
            if (weakReactivity != null) {
                int sta = msg.what;
            }
        }
    }

}
