/*
 * Runs a group chat room screen. On creation it reads the room's stored messages from ChatProvider
 * through an async query into a ChatMucAdapter, and pulling the list down grows the query limit to
 * page back through history. Once the chat service binds, onServiceSuccess joins the room. Text,
 * voice, picked photos, camera photos, video and red packets are then sent through mXxService,
 * each only when the service reports network and authentication. A KeyboardLayout reports keyboard
 * show and hide through mHandler; those messages set the flags that decide whether the emoji pager
 * opens at once or after the keyboard closes. Camera shots pass their path between startPhoto and
 * onActivityResult through theLarge, and history paging shares page, size and currentcount with
 * ChatRoomHandler.
 */
package org.garnoza.yunzhifu.activity.im;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import org.garnoza.yunzhifu.activity.global.ImMucBaseActivity;
import org.garnoza.yunzhifu.adapter.im.ChatMucAdapter;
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

@ContentView(R.layout.chat)
public class ChatMucActivity extends ImMucBaseActivity implements View.OnClickListener, View.OnTouchListener,
        MsgListView.IXListViewListener, IConnectionStatusCallback, ChatMucAdapter.IAdapter, RedPacketController.IRedBagChat {

    /**
     * Set when the emoji switch is pressed while the keyboard is up. KEYBOARD_HIDE then opens the
     * emoji panel and clears it. While true, the send button also stays enabled on empty input.
     */
    private boolean face = false;
    /**
     * Only read and cleared on KEYBOARD_HIDE, where it hides the emoji panel when face is not
     * pending.
     */
    private boolean other = false;
    private MyReceiver myReceiver;
    private MyEditText mChatEditText;
    private Button mSendMsgBtn;
    private InputMethodManager mInputMethodManager;
    /**
     * Window attributes, read by the back-key handler to check whether the soft input mode is the
     * visible state.
     */
    private WindowManager.LayoutParams mWindowNanagerParams;
    private MsgListView mMsgListView;
    private ToggleButton mFaceSwitchBtn;
    private ToggleButton mFaceKeyBtn;
    private ViewPager mFaceViewPager;
    private LinearLayout mFaceRoot;
    private View viewKeyll;
    /**
     * Root layout whose size changes signal keyboard show and hide. The listener is attached in
     * onCreate.
     */
    private KeyboardLayout mRoot;

    private static final String TAG = "KeyboardLayoutTAG";

    /**
     * What codes posted to mHandler by the keyboard size listener.
     */
    private static final int KEYBOARD_SHOW = 0x10;
    private static final int KEYBOARD_HIDE = 0x20;

    /**
     * True while the keyboard is shown. onClick uses it to choose between hiding the keyboard
     * first and opening the emoji panel directly.
     */
    boolean imHasfaceChange = false;
    boolean imHasotherChange = false;
    @ViewInject(R.id.btn_red_bag)
    public Button btn_red_bag;
    /**
     * Created on the first click of an unopened red packet and reused after that. It is destroyed
     * in onDestroy.
     */
    RedPacketController redPacketController;

    /**
     * Asks the server for the clicked packet's current detail (request type 0) before acting,
     * because the status held in the list item can be stale. Status 0 opens the packet dialog; any
     * other status opens the detail screen.
     */
    @Override
    public void onRedBagClickListener(Object object) {
        final PayOrderWhenRecharge payOrderWhenRecharge =  (PayOrderWhenRecharge) object;
        RequestData.getRedbagDetail(0,payOrderWhenRecharge.id,new IXutilsBack() {
            @Override
            public void onXutilsError(int type, String errorMsg) {
                // Only a default branch, so every error type dismisses the progress dialog and
                // shows the server's message.
                switch (type) {
                    default:
                        dismissProgressDialog();
                        ToastUtil.showToast(ChatMucActivity.this, errorMsg);
                        break;
                }
            }

            @Override
            public void onXutilsSuccess(int type, String result) {
                switch (type) {
                    case 0:
                        ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                        // The server marks success with the string "1"; anything else shows its
                        // message.
                        if ("1".equals(rtnMsg.is())) {
                            // The data field arrives untyped, so it is serialized back to JSON and
                            // parsed as a PayOrderWhenRecharge to read its status.
                            PayOrderWhenRecharge payOrderWhenRechargeNew = gson.fromJson(gson.toJson(rtnMsg.getData()), PayOrderWhenRecharge.class);
                            // The fresh status is copied onto the clicked object itself, so later
                            // clicks on the same item start from it.
                            payOrderWhenRecharge.status = payOrderWhenRechargeNew.status;
                            if (payOrderWhenRecharge.status == 0) {
                                // The controller is built and init() is called only once; later
                                // clicks reuse it.
                                if (redPacketController == null) {
                                    redPacketController = new RedPacketController.Builder(activity).build();
                                    redPacketController.init();
                                }
                                redPacketController.showRedPacket(payOrderWhenRecharge); //打开
                            } else {
                                // Any status other than 0 shows the detail activity, passing the
                                // packet object under the "id" key.
                                Intent intent = new Intent(ChatMucActivity .this, RedBagGetActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("id", payOrderWhenRecharge);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.showToast(ChatMucActivity.this, rtnMsg.getMsg());
                        }
                        // Runs for both the success and the failure message, so the dialog closes
                        // on every successful response of type 0.
                        dismissProgressDialog();
                        break;
                }
            }
        });
    }

    /**
     * Runs once the chat service is bound. The adapter is filled by an async query and may not
     * exist yet; if it does, it gets the service here. The room is then joined by its jid, and the
     * title is refreshed from mucRoom.
     */
    @Override
    public void onServiceSuccess() {
        super.onServiceSuccess();
        if (adapter != null) {
            adapter.setService(mXxService);
        }
        multiUserChat = mXxService.joinMuc(mucRoom.getJid());
        setTitle();
    }

    /**
     * 绑定页面时运行的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initData sets the title and face keys. initView finds the views that
        // initFacePage and the query callback in setChatWindowAdapter use. The keyboard listener
        // and receivers come after the views exist.
        super.onCreate(savedInstanceState);
        DBUtil.updateAll(this, mWithJabberID);
        initData();
        initView();
        initValue();
        initFacePage();
        setChatWindowAdapter();
        mRoot = (KeyboardLayout) this.findViewById(R.id.root_view);
        // The size listener only posts messages, so all keyboard flag changes happen inside
        // mHandler.handleMessage.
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
        // Receives the recorded video from the recorder screen as "path" and "imagePath" extras.
        // It sends the video to this room only when the service is bound, has network and is
        // authenticated; otherwise it shows a toast.
        vidioReceiver = new VidioReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String path = intent.getStringExtra("path");
                String imagePath = intent.getStringExtra("imagePath");
                Vidio vidio = new Vidio();
                vidio.imagePath = imagePath;
                vidio.savePath = path;
                if (mXxService != null) {
                    if (mXxService == null) {
                        ToastUtil.showToast(ChatMucActivity.this, "视频发送失败，请检查网络");
                    } else if (!mXxService.isNetting) {
                        ToastUtil.showToast(ChatMucActivity.this, "视频发送失败，请检查网络");
                    } else if (!mXxService.isAuthenticated()) {
                        ToastUtil.showToast(ChatMucActivity.this, "视频发送失败，请检查网络");
                    } else {
                        mXxService.sendVidio(vidio, mWithJabberID, 100);
                    }
                } else {
                    ToastUtil.showToast(ChatMucActivity.this, "操作失败");
                }
            }
        };
        // Both receivers registered here are unregistered in onDestroy with the same instances.
        VidioReceiver.registerReceiver(this, vidioReceiver);
        RedBagSuccessReceiver.registerReceiver(activity,redBagReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The title is recomputed on each resume, which also resets mWithJabberID from mucRoom.
        super.onResume();
        setTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate and initView, and releases the red packet
        // controller if one was built.
        super.onDestroy();
        VidioReceiver.unregisterReceiver(this, vidioReceiver);
        RedBagSuccessReceiver.unregisterReceiver(activity, redBagReceiver);
        if (redPacketController != null) {
            redPacketController.destroy();
        }
        unregisterReceiver(myReceiver);
    }

    /**
     * Lowercases the room jid into mWithJabberID, which also keys the message query and every
     * send. The title uses the room name when it is set and differs from the split jid, and the
     * split jid otherwise. The red packet button is shown only when mucRoom exists; with no room
     * nothing changes.
     */
    public void setTitle() {
        if (mucRoom != null) {
            mWithJabberID = mucRoom.getJid().toLowerCase();
            if (mucRoom.getName() != null && !XMPPHelper.splitJidAndServer(mWithJabberID).equals(mucRoom.getName())) {
                tv_title.setText(XMPPHelper.splitJidAndServer(mucRoom.getName()));
            } else {
                tv_title.setText(XMPPHelper.splitJidAndServer(mWithJabberID));
            }
            btn_red_bag.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Face codes in the key order of the face map. getGridView indexes these keys and the map's
     * values with the same number, so it relies on one unchanged map iterating keys and values in
     * matching order.
     */
    private List<String> mFaceMapKeys;
    private void initData() {
        setTitle();
        Set<String> keySet = MyApplication._instance.getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<String>();
        mFaceMapKeys.addAll(keySet);
    }

    private ChatMucAdapter adapter;
    /**
     * Columns used both as the query projection and as the column list given to the adapter.
     */
    private static final String[] PROJECTION_FROM = new String[]{"_id", "date",
            "from_me", "isshowtime", "jid", "message",
            "read", "myid", "media", "msgjson", "subscription", "pid"};

    /**
     * Loads the newest size*page rows for this room and account, leaving out rows whose from_me is
     * 2. With page 1 and size 20 the order clause reads "date DESC limit 20 offset 0". The adapter
     * is created only when the query completes, so code that touches adapter depends on that
     * callback having run.
     */
    private void setChatWindowAdapter() {
        String selection = "jid=? AND myid=? AND from_me != 2";
        String[] selectionArgs = new String[]{String.valueOf(mWithJabberID), String.valueOf(UserStateDao.getIMAccount(this))};
        String SORT_ORDER = "date DESC limit "
                + size * page + " offset 0";
        AsyncQueryHandler mAsyncQueryHandler = new AsyncQueryHandler(getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                adapter = new ChatMucAdapter(ChatMucActivity.this, ChatMucActivity.this,
                        cursor, PROJECTION_FROM, mucRoom, findViewById(R.id.popView), ChatMucActivity.this);
                mMsgListView.setAdapter(adapter);
                // After the first load the list jumps to its last row.
                mMsgListView.setSelection(adapter.getCount() - 1);
            }
        };
        mAsyncQueryHandler.startQuery(0, null, ChatProvider.CONTENT_URI,
                PROJECTION_FROM, selection, selectionArgs, SORT_ORDER);
    }

    /**
     * Re-runs the same query at once on the calling thread, using the current page. It hands the
     * new cursor to the existing adapter, so setChatWindowAdapter must have completed first.
     */
    public void resetData() {
        String selection = "jid=? AND myid=? AND from_me != 2";
        String[] selectionArgs = new String[]{String.valueOf(mWithJabberID), String.valueOf(UserStateDao.getIMAccount(this))};
        String SORT_ORDER = "date DESC limit "
                + size * page + " offset 0";
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI,
                PROJECTION_FROM, selection, selectionArgs, SORT_ORDER);
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initValue() {
        super.initValue();
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        ibn_right.setVisibility(View.VISIBLE);
        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.global_room_btn_bg_selector));
    }


    private void initView() {
        registerBoradcastReceiver();
        // Touching the overlay view closes the adapter's popup and consumes the touch.
        findViewById(R.id.popView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.setWinDiss();
                return true;
            }
        });
        viewKeyll = findViewById(R.id.inputBar);
        findViewById(R.id.global_top_right_btn).setOnClickListener(this);
        mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        mWindowNanagerParams = getWindow().getAttributes();
        mMsgListView = (MsgListView) findViewById(R.id.msg_listView);
        mMsgListView.setOnTouchListener(this);
        // Only pull-to-refresh is used (to page back through history); pull-to-load-more is turned
        // off.
        mMsgListView.setPullLoadEnable(false);
        mMsgListView.setXListViewListener(this);

        mSendMsgBtn = (Button) findViewById(R.id.send);
        mFaceSwitchBtn = (ToggleButton) this.findViewById(R.id.face_switch_btn);
        mFaceKeyBtn = (ToggleButton) this.findViewById(R.id.btn_key);

        mFaceSwitchBtn.setOnClickListener(this);
        mFaceKeyBtn.setOnClickListener(this);

        mChatEditText = (MyEditText) findViewById(R.id.input);
        // Stops the cursor from sitting where a face code begins. If any key starts exactly at
        // selStart, the cursor moves back one character.
        mChatEditText.setOnSelectionChangedListener(new MyEditText.OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                if (selStart >= 1) {
                    for (int i = 0; i < mFaceMapKeys.size(); i++) {
                        if (mChatEditText.getText() != null
                                && mChatEditText.getText().toString().startsWith(mFaceMapKeys.get(i), selStart)) {
                            mChatEditText.setSelection(selStart - 1);
                            return;
                        }
                    }
                }
            }
        });

        mChatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled whenever there is text. On empty text it follows the
                // face flag.
                if (TextUtils.isEmpty(mChatEditText.getText().toString())) {
                    mSendMsgBtn.setEnabled(face);
                } else {
                    mSendMsgBtn.setEnabled(true);
                }
            }
        });

        mFaceRoot = (LinearLayout) this.findViewById(R.id.face_ll);
        mFaceViewPager = (ViewPager) this.findViewById(R.id.face_pager);

        mChatEditText.setOnTouchListener(this);
        // Back closes the emoji panel and consumes the key when the soft input state is visible or
        // the emoji switch is checked. Otherwise the key goes on to normal handling.
        mChatEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            || mFaceSwitchBtn.isChecked()) {
                        mFaceRoot.setVisibility(View.GONE);
                        mFaceSwitchBtn.setChecked(false);
                        return true;
                    }
                }
                return false;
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

    @Override
    public void onRefresh() {
        mMsgListView.stopRefresh();
        page = page + 1;
        currentcount = adapter.getCount();

        resetData();
        Message msgh = new Message();
        msgh.what = RECEIVEHISTORYCHAT;
        handler.sendMessage(msgh);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Bound by xUtils to the title bar's left button.
     */
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick (View v) {
        goHome(v);
    }

    /**
     * Opens the room details screen, passing mucRoom under the "id" key.
     */
    @Event(R.id.global_top_right_ibn)
    private void onUserInfoClick (View v) {
        Intent intent = new Intent(ChatMucActivity.this, ChatMessagesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", mucRoom);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Intent extra key made from this class's full name followed by ".username".
     */
    public static final String INTENT_EXTRA_USERNAME = ChatMucActivity.class.getName() + ".username";

    /**
     * Send checks the text before sending. The emoji switch with the keyboard up only sets face
     * and hides the keyboard; the panel then opens in the KEYBOARD_HIDE handler. With the keyboard
     * down the panel opens at once. The key button reverses this: it shows the keyboard and hides
     * the panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // Empty input and whitespace-only input get separate toasts, and neither is sent.
                if (TextUtils.isEmpty(mChatEditText.getText().toString())) {
                    ToastUtil.showToast(ChatMucActivity.this, "请输入发送内容！");
                } else {
                    if ("".equals(mChatEditText.getText().toString().trim())) {
                        ToastUtil.showToast(ChatMucActivity.this, "不能发送空白消息！");
                    } else {
                        sendMessageIfNotNull();
                    }
                }
                break;
            case R.id.face_switch_btn:
                if (imHasfaceChange) {
                    face = true;
                    mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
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
        }
    }

    /**
     * Sends the input as a text message to the room only when the service has network and is
     * authenticated. The input is cleared only after the send call. The list scrolls to its last
     * row whenever the text is non-empty, sent or not, which needs the adapter to exist.
     */
    private void sendMessageIfNotNull() {
        if (mChatEditText.getText().length() >= 1) {
            if (mXxService != null) {
                if (mXxService == null) {
                    ToastUtil.showToast(ChatMucActivity.this, "消息发送失败，请检查网络");
                    return;
                } else if (!mXxService.isNetting) {
                    ToastUtil.showToast(ChatMucActivity.this, "消息发送失败，请检查网络");
                    return;
                } else if (!mXxService.isAuthenticated()) {
                    ToastUtil.showToast(ChatMucActivity.this, "消息发送失败，请检查网络");
                } else {
                    mXxService.sendMessageMuc(mWithJabberID, mChatEditText.getText().toString(),
                            org.jivesoftware.smack.packet.Message.Body.Type.text);
                    mChatEditText.setText(null);
                }
            }
            mMsgListView.setSelection(adapter.getCount()-1);
        }
    }

    /**
     * A touch on the list hides both the keyboard and the emoji panel. A touch on the input shows
     * the keyboard and hides the panel. Both return false, so scrolling and cursor placement still
     * happen.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id) {
            case R.id.msg_listView:
                mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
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
     * Index of the visible emoji page, kept by the indicator's listener and used to turn a grid
     * position into an absolute face index.
     */
    private int mCurrentPage = 0;

    /**
     * Builds one grid per face page, wires the pager and the indicator, and starts with the panel
     * hidden. The page listener is set on the indicator that drives the pager.
     */
    private void initFacePage() {
        List<View> pageViews = new ArrayList<View>();
        for (int i = 0; i < MyApplication.NUM_PAGE; ++i) {
            pageViews.add(getGridView(i));
        }
        FacePageAdeapter adapter = new FacePageAdeapter(pageViews);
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds one emoji page of 7 columns. Position NUM is the delete cell. Any other position maps
     * to face index mCurrentPage*NUM+position; for example page 2, position 3 gives 2*NUM+3.
     */
    private GridView getGridView(int i) {
        GridView gv = new GridView(this);
        gv.setNumColumns(7);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(Color.TRANSPARENT);
        gv.setHorizontalSpacing(1);
        gv.setVerticalSpacing(1);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new FaceAdapter(this, i));
        // The grid ignores drag moves, so swipes are left to the pager.
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Delete removes a whole face code when the character before the cursor is "]" and
                // a "[" appears earlier. For "hi[ab]" with the cursor at 6, start is 2 and the
                // range 2..6 is deleted, leaving "hi". Otherwise one character is removed. At
                // cursor 0 nothing happens.
                if (position == MyApplication.NUM) {// delete
                    int selection = mChatEditText.getSelectionStart();
                    String text = mChatEditText.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        int start = text.substring(0, selection).lastIndexOf("[");
                        if ("]".equals(text2) && start >= 0) {
                            int end = selection;
                            mChatEditText.getText().delete(start, end);
                        } else {
                            mChatEditText.getText().delete(selection - 1, selection);
                        }
                    }

                } else {
                    int count = mCurrentPage * MyApplication.NUM + position;
                    // The drawable id at the same absolute index as the face key.
                    int resId = (Integer) MyApplication._instance.getFaceMap().values().toArray()[count];
                    // When the drawable decodes, the face code is inserted with an image span over
                    // its text; when it does not, the plain code text is inserted.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                    if (bitmap != null) {
                        ImageSpanAlignCenter imageSpan = new ImageSpanAlignCenter(context, resId);
                        String emojiStr = mFaceMapKeys.get(count);
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(emojiStr);
                        spannableString.insert(emojiStr.indexOf("["), "");
                        // The span runs from "[" through "]" inclusive; for a key "[ok]" that is 0
                        // to 4.
                        spannableString.setSpan(imageSpan, emojiStr.indexOf("["), emojiStr.indexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int index = mChatEditText.getSelectionStart();
                        Editable edit = mChatEditText.getEditableText();
                        // A cursor of -1 or one at the end appends; any other position inserts at
                        // the cursor.
                        if (index < 0 || index >= edit.length()) {
                            edit.append(spannableString);
                        } else {
                            edit.insert(index, spannableString);
                        }
                    } else {
                        // Fallback path. It rebuilds the text as a plain string (toString drops
                        // existing spans) and puts the cursor right after the inserted code.
                        String ori = mChatEditText.getText().toString();
                        int index = mChatEditText.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, mFaceMapKeys.get(count));
                        mChatEditText.setText(stringBuilder.toString());
                        mChatEditText.setSelection(index + mFaceMapKeys.get(count).length());
                    }

                }
            }
        });
        return gv;
    }

    private View.OnTouchListener forbidenScroll() {
        return new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Row count before a history reload, read by ChatRoomHandler to hold the scroll position.
     */
    private int currentcount;
    /**
     * Number of pages loaded; the query limit is size*page rows.
     */
    private int page = 1;
    private int size = 20;
    /**
     * Absolute path of the pending camera photo. startPhoto sets it before launching the camera,
     * because the result intent is not read for a path.
     */
    private String theLarge;

    /**
     * Applies keyboard changes reported by mRoot. On show, the keyboard flags are set. On hide,
     * they are cleared and the root padding is reset. A pending face request then opens the emoji
     * panel; otherwise a pending other request hides it.
     */
    private Handler mHandler = new Handler() {
        @Override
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
                default:
                    break;
            }
        }
    };
    private VidioReceiver vidioReceiver;

    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
    }

    /**
     * Listens for the "actiondeletfriends" action. Any exception during registration is printed
     * and not rethrown. The receiver is unregistered in onDestroy.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == 12) {
            finish();
        }
        if (requestCode == VOICE && resultCode == 30) {
            Audio audio = (Audio) data.getSerializableExtra("audio");
            if (mXxService != null) {
                if (mXxService == null) {
                    ToastUtil.showToast(ChatMucActivity.this, "语音发送失败，请检查网络");
                    return;
                } else if (!mXxService.isNetting) {
                    ToastUtil.showToast(ChatMucActivity.this, "语音发送失败，请检查网络");
                    return;
                } else if (!mXxService.isAuthenticated()) {
                    ToastUtil.showToast(ChatMucActivity.this, "语音发送失败，请检查网络");
                } else {
                    mXxService.sendVoice(audio, mWithJabberID, 100);
                }
            } else {
                ToastUtil.showToast(ChatMucActivity.this, "操作失败");
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The picker returns the chosen photos under the "photos" extra.
                    ArrayList<PhotoModel> list = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                    // Also requires theLarge not to be the empty string. Before startPhoto runs,
                    // theLarge is null, and null passes this test.
                    if (mXxService != null && !"".equals(theLarge)) {
                        if (mXxService == null) {
                            ToastUtil.showToast(ChatMucActivity.this, "图片发送失败，请检查网络");
                            return;
                        }
                        if (!mXxService.isNetting) {
                            ToastUtil.showToast(ChatMucActivity.this, "图片发送失败，请检查网络");
                            return;
                        }
                        if (!mXxService.isAuthenticated()) {
                            ToastUtil.showToast(ChatMucActivity.this, "图片发送失败，请检查网络");
                        } else {
                            mXxService.sendPic(list, mWithJabberID, 100);
                        }
                    } else {
                        ToastUtil.showToast(ChatMucActivity.this, "操作失败");
                    }
                    break;
                case 1:
                    if (mXxService != null && !"".equals(theLarge)) {
                        if (mXxService == null) {
                            ToastUtil.showToast(ChatMucActivity.this, "图片发送失败，请检查网络");
                            return;
                        }
                        if (!mXxService.isNetting) {
                            ToastUtil.showToast(ChatMucActivity.this, "图片发送失败，请检查网络");
                            return;
                        }
                        if (!mXxService.isAuthenticated()) {
                            ToastUtil.showToast(ChatMucActivity.this, "图片发送失败，请检查网络");
                        } else {
                            mXxService.sendPhoto(theLarge, mWithJabberID, 100);
                        }
                    } else {
                        ToastUtil.showToast(ChatMucActivity.this, "操作失败");
                    }
                    break;
            }
        }
        if(requestCode == ConstantsResult.TO_RED_BAG && resultCode == ConstantsResult.TO_RED_BAG_SUCCESS){
            PayOrderWhenRecharge payOrderWhenRecharge = (PayOrderWhenRecharge) data.getSerializableExtra("id");
            // Each sent packet gets a fresh random UUID. It is stored in packedId and also passed
            // as the message id.
            String uuid = UUID.randomUUID().toString();
            payOrderWhenRecharge.packedId = uuid;
            sendRedBag(payOrderWhenRecharge);
        }
    }

    /**
     * 发送红包
     */
    public void sendRedBag(PayOrderWhenRecharge payOrderWhenRecharge){
        if(mXxService != null){
            if(mXxService == null){
                ToastUtil.showToast(ChatMucActivity.this,"红包发送失败，请检查网络");
                return;
            }else if(!mXxService.isNetting){
                ToastUtil.showToast(ChatMucActivity.this,"红包发送失败，请检查网络");
                return;
            }else if(!mXxService.isAuthenticated()){
                ToastUtil.showToast(ChatMucActivity.this,"红包发送失败，请检查网络");
            }else{
                mXxService.sendMessageWithIdMuc(mWithJabberID,gson.toJson(payOrderWhenRecharge),
                        org.jivesoftware.smack.packet.Message.Body.Type.envelope,payOrderWhenRecharge.packedId);
            }
        }
        mMsgListView.setSelection(adapter.getCount() - 1);
    }

    @SuppressLint("SimpleDateFormat")
    public void startPhoto(View v) {
        String savePath = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
                // 判断是否存在
                File savedir = new File(savePath);
                if (!savedir.exists()) {
                    savedir.mkdirs();
                }
            }   // 没有挂载SD卡，无法保存文件
            // savePath stays empty when storage is not mounted, so no photo is taken.
            if ("".equals(savePath) || savePath == null) {
                ToastUtil.showToast(this, "无法保存照片，请检查SD卡是否挂载");
                return;
            }

            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String timestamp = timeStampFormat.format(new Date());
            String filename = "c_" + timestamp;
            File out = new File(savePath, filename);
            Uri uri = Uri.fromFile(out);
            theLarge = savePath + filename;// 该照片的绝对路径
            MyApplication._instance.CheckHeading = true;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            ToastUtil.showToast(this, this.getResources().getString(R.string.global_media_exception));
        }
    }

    /**
     * 选择图片
     */
    public void startPicture(View v) {
        // Request code 0 marks a result from the photo picker.
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 发送语音
     */
    public void startVoice(View v) {
        // The voice screen is started with request VOICE, and onActivityResult expects result code
        // 30 from it.
        Intent intent = new Intent(this, VoiceActivity.class);
        startActivityForResult(intent, VOICE);
    }

    /**
     * 发送视频
     */
    public void startVidio(View v) {
        // Not started for a result. The recorded video comes back through the VidioReceiver
        // broadcast registered in onCreate.
        showActivity(this, FFmpegRecorderActivity.class);
    }

    /**
     * 发送群红包
     */
    public void startRedBag(View v) {
        // Passes this room's jid. The screen's success result brings the packet back to
        // onActivityResult under TO_RED_BAG.
        Intent intent = new Intent(this, RedBagNormalActivity.class);
        intent.putExtra("id", mWithJabberID);
        startActivityForResult(intent, ConstantsResult.TO_RED_BAG);
    }

    /**
     * Holds the activity through a weak reference, so a queued message does not keep a finished
     * activity alive. It does nothing once the activity has been collected.
     */
    static class ChatRoomHandler extends Handler {
        private WeakReference<ChatMucActivity> weakReference;

        public ChatRoomHandler(ChatMucActivity activity) {
            weakReference = new WeakReference<ChatMucActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatMucActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case RECEIVEHISTORYCHAT:
                        // Selects the first row beyond the previous count, so the view stays near
                        // where it was before older rows were prepended.
                        activity.mMsgListView.setSelection(activity.adapter.getCount() - activity.currentcount);
                        break;
                }
            }
        }

    }

    /**
     * Created with the activity when it is constructed; onRefresh posts RECEIVEHISTORYCHAT to it.
     */
    public ChatRoomHandler handler = new ChatRoomHandler(this);

    /**
     * Request code for the voice screen; its value also equals the result code that screen is
     * expected to return.
     */
    private static final int VOICE = 30; // 语音
    public static final int RECEIVEHISTORYCHAT = 12;

    public void btnback(View v) {
        // Closes this screen without any further cleanup beyond onDestroy.
        finish();
    }


    /**
     * Registered by registerBoradcastReceiver for the same action it tests. Exceptions in
     * onReceive are printed and not rethrown.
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

    /**
     * Registered in onCreate and unregistered in onDestroy. It compares the action with the
     * literal string "CodeConstants.RedBagSuccess".
     */
    RedBagSuccessReceiver redBagReceiver = new RedBagSuccessReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CodeConstants.RedBagSuccess".equals(intent.getAction())) {

            }
        }
    };
}
