/*
 * Shows the rows of a chat conversation, read from a Cursor of chat records, as Android list
 * items, and picks one of twelve item types per row from its direction column and media column.
 * getView reads the row's columns, asks getItemViewType for the type, stores the matching layout
 * in mItemLayoutId, gets a recycled or new holder through getViewHolder and hands everything to
 * bindViewData. bindViewData fills text, image, audio, video, red-envelope and friend-request
 * items and wires their taps and long presses. Taps on media start background downloads (the two
 * load methods) that then open a video preview or play audio through playVoice. Long presses open
 * a delete popup, with copy added for text, kept in popupWindowFont. The date-label state crren,
 * the popup and the running voice animation are fields shared by every row.
 */
package org.garnoza.yunzhifu.adapter.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;
import com.qd.recorder.FFmpegPreviewActivity;
import com.way.audio.AudioPlayerHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.garnoza.yunzhifu.activity.global.AppLargeImgNewActivity;
import org.garnoza.yunzhifu.activity.im.RedBagMyActivity;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.im.Audio;
import org.garnoza.yunzhifu.bean.im.Imgs;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.bean.im.Vidio;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants.UrlAds;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.rewrite.global.MyTextViewEx;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.garnoza.yunzhifu.utils.im.ImageUtils;
import org.garnoza.yunzhifu.utils.im.TextViewUtil;
import org.garnoza.yunzhifu.utils.im.TimeUtil;
import org.jivesoftware.smack.packet.Message;
import org.xutils.image.ImageOptions;

@SuppressLint("NewApi")
public class ChatHelpAdapter extends SimpleCursorAdapter {
    /**
     * A delay of 2000 milliseconds, the unit markAsReadDelayed passes to Handler.postDelayed.
     */
    private static final int DELAY_NEWMSG = 2000;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Set by getView from the row's item type and read by getViewHolder right after, so it must be
     * assigned before getViewHolder is called for the same row.
     */
    private int mItemLayoutId;
    /**
     * One popup shared by all rows: each long press replaces it with a new PopupWindow, and
     * setWinDiss or a tap on an image dismisses it.
     */
    private PopupWindow popupWindowFont;
    /**
     * An overlay view passed in by the caller: it is made visible when a long-press popup opens
     * and made invisible again by setWinDiss.
     */
    private View view;
    private float x;
    private float y;

    /**
     * The chat partner; the friend-request item reads its nick fields after a request is sent.
     */
    private Roster roster;
    /**
     * Item type ids 0 to 11. bindViewData switches on the same numbers as literals (type_1 is case
     * 0, type_12 is case 11), so these values and those cases must change together.
     */
    public final int type_1 = 0;
    public final int type_2 = 1;
    public final int type_3 = 2;
    public final int type_4 = 3;
    public final int type_5 = 4;
    public final int type_6 = 5;
    public final int type_7 = 6;
    public final int type_8 = 7;
    public final int type_9 = 8;
    public final int type_10 = 9;
    public final int type_11 = 10;
    public final int type_12 = 11;
    /**
     * ListView needs every value returned by getItemViewType to lie in 0..typeCount-1; with types
     * 0 to 11, twelve is the minimum.
     */
    private int typeCount = 12;
    protected ImageOptions imageOptions;
    private Activity activity;
    /**
     * The voice animation currently running, if any. It is shared across rows so that playVoice
     * can stop the previous clip's animation before a new clip starts.
     */
    private AnimationDrawable animationDrawable;

    Gson gson;
    /**
     * Receives taps on red envelopes sent by the other side; taps on one's own envelopes open
     * RedBagMyActivity instead.
     */
    public IAdapter imp;

    /**
     * The context must be an Activity: the popup builders cast mContext to Activity before
     * inflating, and startActivity is called on it without a new-task flag.
     */
    public ChatHelpAdapter(Context context, Activity activity, Cursor cur,
            String[] from, Roster roster, View view, IAdapter imp) {
        // The layout id 0 and the null target array mean SimpleCursorAdapter's own column-to-view
        // binding is never used; getView is overridden and does all inflation and binding itself.
        super(context, 0, cur, from, null);
        this.imp = imp;
        mContext = context;
        this.activity = activity;
        this.roster = roster;
        this.view = view;
        mInflater = LayoutInflater.from(context);
        // Fetched once per adapter, so timeStamp[0] stays fixed for the adapter's lifetime and
        // splits rows into older ones, which use the crren date grouping, and newer ones, which
        // follow the isshowtime column.
        timeStamp = TimeUtil.getTime(0);
        imageOptions = Xutils3.getImageOptions(imageOptions);
        gson = new Gson();
    }

    /**
     * Moves the shared cursor to the row for position and derives the type from two columns. The
     * game media type wins over direction. Otherwise from_me 3 gives the system type, from_me 1
     * gives the right-side variants, and any other value gives the left-side ones.
     */
    @Override
    public int getItemViewType(int position) {

        Cursor cur = getCursor();
        // The list is drawn in reverse cursor order: with 10 rows, position 0 reads cursor row 9
        // and position 9 reads row 0.
        cur.moveToPosition(cur.getCount() - 1 - position);

        int come = cur
                .getInt(cur
                        .getColumnIndex("from_me"));
        String mediaType = cur.getString(cur
                .getColumnIndex("media"));

        // Worked case: from_me 1 with media "aud" gives type_7 (6), a right-side audio item;
        // from_me 0 with media "img" gives type_6 (5), a left-side image. An unknown media value
        // falls through to plain text: type_4 on the right, type_1 on the left.
        if (!Message.Body.Type.game.toString().equals(mediaType)) {
            if (come == 3)// 系统消息
            {

                return type_3;
            } else
                return come == 1 ?
                        (Message.Body.Type.img.toString().equals(mediaType) ? type_5
                                : (Message.Body.Type.aud.toString().equals(mediaType) ? type_7
                                        : (Message.Body.Type.vidio.toString().equals(
                                                mediaType) ? type_9
                                                : (Message.Body.Type.envelope
                                                        .toString().equals(
                                                                mediaType) ? type_11
                                                        : type_4))))
                        : (Message.Body.Type.img.toString().equals(mediaType) ? type_6
                                : (Message.Body.Type.aud.toString().equals(mediaType) ? type_8
                                        : (Message.Body.Type.vidio.toString().equals(
                                                mediaType) ? type_10
                                                : (Message.Body.Type.envelope
                                                        .toString().equals(
                                                                mediaType) ? type_12
                                                        : type_1))));
        } else {
            return type_2;
        }

    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the list position, not the _id column, so ids are not stable across data
        // changes.
        return position;
    }

    /**
     * The last date string that made a time label visible. It is shared across getView calls and
     * reset at position 0, so whether an older row shows its date depends on which row was bound
     * just before it.
     */
    private String crren = "";

    /**
     * Rebinds a row from scratch on each call. It reads every column it needs while the cursor
     * sits on the row, then chooses the layout and delegates to bindViewData.
     */
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        Cursor cur = getCursor();
        // Same reverse mapping as getItemViewType. All the column reads below depend on the cursor
        // staying on this row until getItemViewType moves it again.
        cur.moveToPosition(cur.getCount() - 1 - position);
        final String date;
        final String message;
        final String msgJson;
        final String from;
        final String fromUser;
        final String mediaType;

        long dateMilliseconds = cur.getLong(cur
                .getColumnIndex("date"));
        int _id = cur.getInt(cur
                .getColumnIndex("_id"));
        date = TimeUtil.getChatTime(dateMilliseconds);
        message = cur.getString(cur
                .getColumnIndex("message"));
        msgJson = cur
                .getString(cur.getColumnIndex("msgjson"));
        final String pid = cur.getString(cur
                .getColumnIndex("pid"));
        int come = cur
                .getInt(cur
                        .getColumnIndex("from_me"));
        int isShowTime = cur.getInt(cur
                .getColumnIndex("isshowtime"));

        // Only the value 1 counts as sent by this user; system rows (3) and all other values bind
        // as received.
        boolean from_me = come == 1 ? true : false;
        from = cur.getString(cur
                .getColumnIndex("jid"));
        int sub = cur.getInt(cur
                .getColumnIndex("subscription"));
        mediaType = cur.getString(cur
                .getColumnIndex("media"));
        // Always empty here; bindViewData accepts it but never reads it.
        fromUser = "";
        int delivery_status = cur.getInt(cur
                .getColumnIndex("read"));

        // getItemViewType moves the cursor again, but to the same row, so the values already read
        // stay consistent.
        int type = getItemViewType(position);

        // Maps each item type to its layout. Left and right variants differ only in layout;
        // bindViewData uses the same view ids (icon, datetime, relativeLayout1 and so on) for both
        // sides.
        if (type == type_1) // 单行文本消息，显示在左边
        {
            mItemLayoutId = R.layout.chat_item_left;
        } else if (type == type_2) {
            mItemLayoutId = R.layout.chat_sys_item_left_pk;
        } else if (type == type_3) {
            mItemLayoutId = R.layout.chat_item_sys;
        } else if (type == type_4) {
            mItemLayoutId = R.layout.chat_item_right;
        } else if (type == type_5) {
            mItemLayoutId = R.layout.chat_item_right_img;
        } else if (type == type_6) {
            mItemLayoutId = R.layout.chat_item_left_img;
        } else if (type == type_7) {
            mItemLayoutId = R.layout.chat_item_right_aud;
        } else if (type == type_8) {
            mItemLayoutId = R.layout.chat_item_left_aud;
        } else if (type == type_9) {
            mItemLayoutId = R.layout.chat_item_right_vidio;
        } else if (type == type_10) {
            mItemLayoutId = R.layout.chat_item_left_vidio;
        } else if (type == type_11) {
            mItemLayoutId = R.layout.chat_item_right_red_bag;
        } else if (type == type_12) {
            mItemLayoutId = R.layout.chat_item_left__red_bag;
        }

        // The holder comes from ViewHolder.get with the layout chosen above. The position argument
        // is passed on, and bindViewData then looks views up through the holder by id.
        ViewHolder holder = getViewHolder(position, convertView, parent);
        bindViewData(holder, date, from_me, from, message, delivery_status, fromUser, mediaType, isShowTime,
                dateMilliseconds, position, pid, type, sub, msgJson, _id);

        return holder.getConvertView();

    }

    /**
     * Marks the row as read after a delay in milliseconds. The Handler binds to the calling
     * thread's Looper, so this must be called from a thread that has one, such as the UI thread.
     */
    private void markAsReadDelayed(final int id, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                markAsRead(id);
            }
        }, delay);
    }

    /**
     * Updates only the read column of the single chat row addressed by id, then broadcasts so
     * listeners can refresh unread indicators.
     */
    private void markAsRead(int id) {
        Uri rowuri = Uri
                .parse("content://com.justep.yunpay.provider.Chats/chats/"
                        + id);

        ContentValues values = new ContentValues();
        values.put("read", 1);
        mContext.getContentResolver().update(rowuri, values, null,
                null);

        // The broadcast follows the update so that receivers querying the provider already see
        // read = 1.
        remindMsgBr();

    }

    /**
     * Sends an implicit broadcast with the action "actionremindmsg" and no extras; receivers
     * registered for that action get it.
     */
    private void remindMsgBr() {
        Intent mIntent = new Intent("actionremindmsg");
        mContext.sendBroadcast(mIntent);
    }

    /**
     * Holds TimeUtil.getTime(0); only element 0 is read, as the cutoff compared with each row's
     * date in milliseconds.
     */
    long[] timeStamp;

    /**
     * Fills the holder's views for one row. The switch pairs a left and a right type under each
     * block. Type 1 (game) has no case, so its layout is returned as ViewHolder supplies it. Each
     * block resets views that a recycled item may carry from another row.
     */
    @SuppressLint("NewApi")
    private void bindViewData(ViewHolder holder, final String date,
            final boolean from_me,
            final String from, final String message, int delivery_status,
            String fromUser, String mediaType, int isShowTime,
            long dateMilliseconds, final int position, final String pid, int type,
            final int sub, String msgJson, final int _id) {

        switch (type) {
        case 0:
        case 3:// 文本消息
        {

            // The same ids are used in both text layouts, chat_item_left and chat_item_right, so
            // one block serves both sides.
            RelativeLayout rl = holder.getView(R.id.relativeLayout1);
            RelativeLayout rlText = holder.getView(R.id.rltext);
            ImageView avatar = holder.getView(R.id.icon);
            TextView time = holder.getView(R.id.datetime);
            MyTextViewEx content = holder
                    .getView(R.id.textView2);

            // 自己的昵称和头像
            if (from_me) {

                // This user's avatar is loaded from the server base URL joined with the stored
                // head-picture path.
                Xutils3.getImage(
                        avatar,
                        imageOptions,
                        UrlAds.BASE_URL
                                + "/"
                                + UserStateDao
                                        .getHeadPic(mContext));
                // Setting a listener makes the avatar clickable even though the handler does
                // nothing, and it replaces any listener the recycled view held.
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });
            } else {

                // Received rows in this adapter always show the fixed helper icon, whoever sent
                // them.
                avatar.setImageResource(R.mipmap.small_helper);
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });

            }

            // Rows older than timeStamp[0] show the date only when it differs from crren. Example:
            // rows bound in order with dates "Mon 10:00", "Mon 10:00", "Tue 09:00" show, hide,
            // then show. Newer rows follow the stored isshowtime flag instead.
            if (dateMilliseconds < timeStamp[0]) {
                if (crren.equals(date)) {
                    time.setVisibility(View.GONE);
                } else {
                    crren = date;
                    time.setVisibility(View.VISIBLE);
                }

            } else {

                if (isShowTime == 1) {
                    time.setVisibility(View.VISIBLE);

                } else {
                    time.setVisibility(View.GONE);
                }
            }

            // The first list position always shows its date and seeds crren, so grouping restarts
            // from the top row.
            if (position == 0) {

                crren = date;

                time.setVisibility(View.VISIBLE);

            }

            // The text is set even when the label is hidden, so toggling visibility alone never
            // shows a stale date.
            time.setText(date);

            if (from_me) {

                // Bubble background differs by side; rlText is made visible because the recycled
                // layout may have hidden it.
                rl.setBackgroundResource(R.drawable.msg_right_bg2);
            } else {
                rl.setBackgroundResource(R.drawable.msg_left_bg1);

            }
            rlText.setVisibility(View.VISIBLE);

            XMPPHelper.convertNormalStringToSpannableStringCrownColor(
                    mContext, message, true, "0", content, false);
            // Copied into finals so the anonymous long-press listener can capture them for the
            // delete query.
            final String JID = from;
            final String PID = pid;
            // Returning true consumes the long press, so no ordinary click fires after the popup
            // opens.
            rlText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    initWindowFont(message, JID, PID);
                    showWindowFont(v);
                    return true;
                }
            });
        }
            break;
        case 2: // 添加好友系统消息
        {
            // Friend-request system items show the launcher icon instead of an avatar.
            ImageView avatar = holder.getView(R.id.icon);
            avatar.setImageResource(R.mipmap.ic_launcher);
            final String jidf = from;
            TextView tvContent = holder
                    .getView(R.id.textView2);
            TextView tvSend = holder.getView(R.id.tv_send);

            String stringFilter = TextViewUtil.stringFilter(TextViewUtil
                    .ToDBC(message));
            tvContent.setText(stringFilter);
            // The add-friend link shows only when the subscription column equals 7. INVISIBLE
            // rather than GONE keeps its space in the layout.
            if (sub != 7) {
                tvSend.setVisibility(View.INVISIBLE);
            } else
                tvSend.setVisibility(View.VISIBLE);

            tvSend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            tvSend.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // With no service set through setService, b stays false and the tap does
                    // nothing visible.
                    boolean b = false;
                    if (mXxService != null) {
                        b = mXxService.addFriendsInviteItem(jidf, jidf, "",
                                mContext.getResources().getString(
                                        R.string.global_add_friend_validation));
                    }
                    if (b) {
                        // Each branch shows the same success toast, whichever nickname field of
                        // roster is filled.
                        if (roster.getNickName() != null
                                && !roster.getNickName().equals("")) {
                            ToastUtil.showToast(
                                    mContext,
                                    "好友请求发送成功");
                        } else if (roster.getNick() != null
                                && !roster.getNick().equals("")) {
                            ToastUtil.showToast(
                                    mContext,
                                    "好友请求发送成功");
                        } else {
                            ToastUtil.showToast(
                                    mContext,
                                    "好友请求发送成功");
                        }

                    }

                }
            });

        }
            break;


        case 4:
        case 5:// 图片
        {
            // Image item. The progress label and spinner start hidden because recycled views may
            // still show them from another row.
            RelativeLayout rl = holder.getView(R.id.relativeLayout1);
            TextView tvbar = holder.getView(R.id.progressBar2);
            tvbar.setVisibility(View.GONE);
            ProgressBar progressBarimg = holder.getView(R.id.progressBarimg);
            ImageView avatar = holder.getView(R.id.icon);
            TextView time = holder.getView(R.id.datetime);
            ImageView img = holder.getView(R.id.img);
            progressBarimg.setVisibility(View.GONE);
            // 自己的昵称和头像
            if (from_me) {

                Xutils3.getImage(
                        avatar,
                        imageOptions,
                        UrlAds.BASE_URL
                                + "/"
                                + UserStateDao
                                        .getHeadPic(mContext));
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });
            } else {

                avatar.setImageResource(R.mipmap.small_helper);
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });

            }

            if (dateMilliseconds < timeStamp[0]) {
                if (crren.equals(date)) {
                    time.setVisibility(View.GONE);
                } else {
                    crren = date;
                    time.setVisibility(View.VISIBLE);
                }

            } else {

                if (isShowTime == 1) {
                    time.setVisibility(View.VISIBLE);
                } else
                    time.setVisibility(View.GONE);
            }

            if (position == 0) {

                crren = date;

                time.setVisibility(View.VISIBLE);

            }

            time.setText(date);
            // A message starting with "error" marks a failed send: the error label shows and the
            // image loads from the rest of the string. String.replace strips every occurrence, so
            // "error/sdcard/a_error.jpg" becomes "/sdcard/a.jpg".
            if (message.startsWith("error")) {
                tvbar.setVisibility(View.VISIBLE);
                progressBarimg.setVisibility(View.GONE);
                String messageUrl = message.replace("error", "");
                Xutils3.getImage(
                        img,
                        Xutils3.getImageOptionsChat(imageOptions),
                        messageUrl);
            } else if (from_me && message.startsWith("localimg")) {
                // A sent image still uploading carries a "localimg" prefix before its local path:
                // the spinner shows while the local file is displayed.
                String messageUrl = message.replace("localimg", "");
                progressBarimg.setVisibility(View.VISIBLE);
                tvbar.setVisibility(View.GONE);
                Xutils3.getImage(
                        img,
                        Xutils3.getImageOptionsChat(imageOptions),
                        messageUrl);
            } else {
                // Delivered images store a server-relative path, loaded as BASE_URL + "/" +
                // message.
                rl.setClickable(true);
                tvbar.setVisibility(View.GONE);

                progressBarimg.setVisibility(View.GONE);

                Xutils3.getImage(
                        img,
                        Xutils3.getImageOptionsChat(imageOptions),
                        UrlAds.BASE_URL
                                + "/"
                                + message);
            }

            rl.setVisibility(View.VISIBLE);

            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While a long-press popup is open, the first tap only dismisses it and opens
                    // nothing.
                    if (popupWindowFont != null) {
                        boolean showing = popupWindowFont.isShowing();
                        if (showing) {
                            popupWindowFont.dismiss();
                            return;
                        }
                    }
                    
                    ArrayList<String> imgs = new ArrayList<String>();
                    ArrayList<Integer> imgIds = new ArrayList<Integer>();

                    // Collects all images of this conversation for a swipeable viewer. If DBUtil
                    // returns null, the tap does nothing.
                    ArrayList<Imgs> imgsAll = DBUtil
                            .getImgs(
                                    mContext,
                                    from);
                    if (imgsAll != null) {
                        for (int i = 0; i < imgsAll.size(); i++) {
                            // Thumbnails are named with "_small"; removing it gives the full-size
                            // URL, so "p/a_small.jpg" becomes "p/a.jpg".
                            imgs.add(imgsAll.get(i).url
                                    .replace("_small",
                                            ""));
                            imgIds.add(imgsAll.get(i).messageId);
                        }

                        Intent intent = new Intent(
                                mContext,
                                AppLargeImgNewActivity.class);
                        intent.putExtra("imgs", imgs);
                        // _id is autoboxed and matched by Integer equality against the message
                        // ids; if this row is missing from the list, current is -1.
                        intent.putExtra("current", imgIds.indexOf(_id));
                        intent.putExtra("from", "userphoto");
                        mContext.startActivity(intent);
                    }
                }
            });
            final String JIDIMG = from;
            final String PIDIMG = pid;
            // Images, audio, video and envelopes all use the delete-only popup, which is narrower
            // than the text popup.
            img.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    initWindowFontIMG(message, JIDIMG, PIDIMG);
                    showWindowFontIMG(v);
                    return true;
                }
            });

        }
            break;

        case 6:
        case 7: // 语音
        {
            // Audio rows store a JSON object in the message column, not text; its state and len
            // fields drive the display below.
            final Audio audio = gson.fromJson(message, Audio.class);

            RelativeLayout rl = holder.getView(R.id.relativeLayout1);
            TextView tvbar = holder.getView(R.id.progressBar2);
            TextView tvLen = holder.getView(R.id.len);
            // Cleared first so a recycled item never keeps another clip's duration.
            tvLen.setText("");
            tvbar.setVisibility(View.GONE);
            ProgressBar progressBarimg = holder.getView(R.id.progressBarimg);
            ImageView avatar = holder.getView(R.id.icon);
            TextView time = holder.getView(R.id.datetime);
            final ImageView aud = holder.getView(R.id.aud);

            progressBarimg.setVisibility(View.GONE);
            // 自己的昵称和头像
            if (from_me) {

                Xutils3.getImage(
                        avatar,
                        imageOptions,
                        UrlAds.BASE_URL
                                + "/"
                                + UserStateDao
                                        .getHeadPic(mContext));
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });
            } else {

                avatar.setImageResource(R.mipmap.small_helper);
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });

            }

            if (dateMilliseconds < timeStamp[0]) {
                if (crren.equals(date)) {
                    time.setVisibility(View.GONE);
                } else {
                    crren = date;
                    time.setVisibility(View.VISIBLE);
                }

            } else {

                if (isShowTime == 1) {
                    time.setVisibility(View.VISIBLE);
                } else
                    time.setVisibility(View.GONE);
            }

            if (position == 0) {

                crren = date;

                time.setVisibility(View.VISIBLE);

            }

            time.setText(date);
            // State 2 shows the failure label, and state 0 on one's own message shows the sending
            // spinner; any other state counts as delivered.
            if (audio.state == 2) {
                tvbar.setVisibility(View.VISIBLE);
                progressBarimg.setVisibility(View.GONE);
            } else if (from_me && audio.state == 0) {
                progressBarimg.setVisibility(View.VISIBLE);
                tvbar.setVisibility(View.GONE);
            } else {
                rl.setClickable(true);
                tvbar.setVisibility(View.GONE);
                progressBarimg.setVisibility(View.GONE);
            }
            // A len of 5 shows "5s"; zero or a negative length leaves the label empty.
            if (audio.len > 0) {
                tvLen.setText(audio.len + "s");
            }

            rl.setVisibility(View.VISIBLE);

            // Each tap downloads the clip again into a new file before playing it.
            aud.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    load(audio, aud, from_me);
                }
            });

            final String JIDIMG = from;
            final String PIDIMG = pid;
            // The long press sits on the rlaud2 container, while the tap sits on the aud icon
            // inside it.
            holder.getView(R.id.rlaud2).setOnLongClickListener(
                    new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            initWindowFontIMG(message, JIDIMG, PIDIMG);
                            showWindowFontIMG(v);
                            return true;
                        }
                    });

        }
            break;

        case 8:
        case 9: // 视频
        {
            // Video rows store a JSON object; savePath is the server path, imagePath a local
            // thumbnail for unsent videos, and imagePathUrl a cached preview frame.
            final Vidio vidio = gson.fromJson(message, Vidio.class);

            RelativeLayout rl = holder.getView(R.id.relativeLayout1);
            TextView tvbar = holder.getView(R.id.progressBar2);
            tvbar.setVisibility(View.GONE);
            ProgressBar progressBarimg = holder.getView(R.id.progressBarimg);
            ImageView avatar = holder.getView(R.id.icon);
            TextView time = holder.getView(R.id.datetime);
            ImageView img = holder.getView(R.id.img);
            progressBarimg.setVisibility(View.GONE);
            // 自己的昵称和头像
            if (from_me) {
                Xutils3.getImage(
                        avatar,
                        imageOptions,
                        UrlAds.BASE_URL
                                + "/"
                                + UserStateDao
                                        .getHeadPic(mContext));
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });

            } else {

                avatar.setImageResource(R.mipmap.small_helper);
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });

            }

            if (dateMilliseconds < timeStamp[0]) {
                if (crren.equals(date)) {
                    time.setVisibility(View.GONE);
                } else {
                    crren = date;
                    time.setVisibility(View.VISIBLE);
                }

            } else {

                if (isShowTime == 1) {
                    time.setVisibility(View.VISIBLE);
                } else
                    time.setVisibility(View.GONE);
            }

            if (position == 0) {

                crren = date;

                time.setVisibility(View.VISIBLE);

            }

            time.setText(date);
            // Failed (state 2) and still-sending own videos both show the local thumbnail
            // imagePath; they differ only in which indicator is shown.
            if (vidio.state == 2) {
                tvbar.setVisibility(View.VISIBLE);
                progressBarimg.setVisibility(View.GONE);
                Xutils3.getImage(img, imageOptions,
                        vidio.imagePath);

            } else if (from_me && vidio.state == 0) {
                progressBarimg.setVisibility(View.VISIBLE);
                tvbar.setVisibility(View.GONE);
                Xutils3.getImage(img, imageOptions,
                        vidio.imagePath);
            } else {
                rl.setClickable(true);
                tvbar.setVisibility(View.GONE);
                progressBarimg.setVisibility(View.GONE);
                // With no stored thumbnail, a preview frame is taken from the remote video on a
                // background thread. It is saved under DCIM/Camera as c_<yyyyMMddHHmmss>_<uuid>.jpg,
                // and its path is written back into the row's JSON so later binds take the else
                // branch.
                if (TextUtils.isEmpty(vidio.imagePathUrl)) {
                    final ImageView thumb = img;
                    // Tags the view with this row's pid so that onPostExecute can tell whether the
                    // recycled view still shows the same message.
                    thumb.setTag(R.id.img, pid);
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String url = UrlAds.BASE_URL + "/"
                                    + vidio.savePath;
                            Bitmap b = ImageUtils.createVideoPreview(url);
                            // This local timeStamp hides the field of the same name and only feeds
                            // the file name.
                            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                            String fileName = "c_" + timeStamp + "_" + UUID.randomUUID().toString() + ".jpg";
                            String storageState = Environment.getExternalStorageState();
                            // When external storage is not mounted, nothing is saved or written to
                            // the database, and the task returns the unchanged, still empty
                            // imagePathUrl.
                            if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
                                File savedir = new File(savePath);
                                if (!savedir.exists()) {
                                    savedir.mkdirs();
                                }
                                String theLarge = savePath + fileName;
                                ImageUtils.saveMyBitmap(b, theLarge);
                                vidio.imagePathUrl = theLarge;
                                // Persists the updated JSON in the row keyed by jid and pid, so
                                // the cached path survives new cursors.
                                DBUtil.updateChatMessageToDB(from, gson.toJson(vidio), pid);
                            }
                            return vidio.imagePathUrl;
                        }

                        @Override
                        protected void onPostExecute(String path) {
                            // Drops the result if the view has since been rebound to another pid;
                            // with a null pid the check is skipped and the image always loads.
                            if (pid == null || pid.equals(thumb.getTag(R.id.img))) {
                                Xutils3.getImage(thumb, imageOptions, path);
                            }
                        }
                    }.execute();
                } else {
                    // A frame already cached from an earlier bind is loaded directly, with no
                    // background work.
                    Xutils3.getImage(img, imageOptions,
                            vidio.imagePathUrl);
                }

            }

            rl.setVisibility(View.VISIBLE);

            // Every tap downloads the full video again before the preview opens.
            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    load(vidio);
                }
            });

            final String JIDIMG = from;
            final String PIDIMG = pid;
            img.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    initWindowFontIMG(message, JIDIMG, PIDIMG);
                    showWindowFontIMG(v);
                    return true;
                }
            });
        }
            break;

        case 10:
        case 11: // 红包
        {
            // Red-envelope rows store the order as JSON. packedId is overwritten with the row's
            // pid so that the screen or callback receiving the object can identify the message.
            final PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(
                    message, PayOrderWhenRecharge.class);
            payOrderWhenRecharge.packedId = pid;

            RelativeLayout rl = holder.getView(R.id.relativeLayout1);
            TextView tvbar = holder.getView(R.id.progressBar2);
            TextView tv_remark = holder.getView(R.id.tv_remark);
            TextView tv_status = holder.getView(R.id.tv_status);
            tv_status.setVisibility(View.VISIBLE);
            tvbar.setVisibility(View.GONE);
            ProgressBar progressBarimg = holder.getView(R.id.progressBarimg);
            ImageView avatar = holder.getView(R.id.icon);
            TextView time = holder.getView(R.id.datetime);
            ImageView img = holder.getView(R.id.img);
            progressBarimg.setVisibility(View.GONE);
            // Only an exactly empty remark gets the default greeting; any other value, including
            // null, goes to setText as it is.
            if ("".equals(payOrderWhenRecharge.remark)) {
                tv_remark.setText("送福利啦！恭喜发财！");

            } else {
                tv_remark.setText(payOrderWhenRecharge.remark);
            }
            // 自己的昵称和头像
            if (from_me) {
                // On one's own envelope, status 1 means the partner claimed it and status 2 means
                // it expired; any other status hides the line.
                if (payOrderWhenRecharge.status == 1)
                    tv_status.setText("对方已领取您的红包");
                else if (payOrderWhenRecharge.status == 2)
                    tv_status.setText("超过24小时未领取，该红包已超时");
                else
                    tv_status.setVisibility(View.GONE);
                Xutils3.getImage(
                        avatar,
                        imageOptions,
                        UrlAds.BASE_URL
                                + "/"
                                + UserStateDao
                                        .getHeadPic(mContext));
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });
            } else {
                // Same codes seen from the receiving side: 1 means this user claimed it.
                if (payOrderWhenRecharge.status == 1)
                    tv_status.setText("您已领取对方的红包");
                else if (payOrderWhenRecharge.status == 2)
                    tv_status.setText("超过24小时未领取，该红包已超时");
                else
                    tv_status.setVisibility(View.GONE);

                avatar.setImageResource(R.mipmap.small_helper);
                avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });

            }

            if (dateMilliseconds < timeStamp[0]) {
                if (crren.equals(date)) {
                    time.setVisibility(View.GONE);
                } else {
                    crren = date;
                    time.setVisibility(View.VISIBLE);
                }

            } else {

                if (isShowTime == 1) {
                    time.setVisibility(View.VISIBLE);
                } else
                    time.setVisibility(View.GONE);
            }

            if (position == 0) {

                crren = date;

                time.setVisibility(View.VISIBLE);

            }

            time.setText(date);

            rl.setVisibility(View.VISIBLE);

            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Own envelopes open the detail screen with the order as a Serializable extra
                    // under "id"; the partner's envelopes are handed to the IAdapter callback.
                    if (from_me) {
                        Intent intent = new Intent(mContext,
                                RedBagMyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("id", payOrderWhenRecharge);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {

                        imp.onRedBagClickListener(payOrderWhenRecharge);
                    }
                }
            });

            final String JIDIMG = from;
            final String PIDIMG = pid;
            img.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    initWindowFontIMG(message, JIDIMG, PIDIMG);
                    showWindowFontIMG(v);
                    return true;
                }
            });
        }
            break;

        default:
            break;
        }
    }

    /**
     * Downloads the video to external storage off the UI thread, then opens FFmpegPreviewActivity
     * with the local path.
     */
    private void load(final Vidio vidio) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // SD卡根目录
                String dirName = Environment .getExternalStorageDirectory()
                        + "/MyDownload/";
                // 创建文件夹
                File f = new File(dirName);
                if (!f.exists()) {
                    f.mkdir();
                }
                // A random UUID with no extension names the file, so each download gets a new file
                // and earlier ones stay on disk.
                String newFilename = dirName + UUID.randomUUID().toString();

                File file = new File(newFilename);
                // Clears any file already at the target path before writing.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    URL url = new URL(UrlAds.BASE_URL + "/"
                            + vidio.savePath);
                    URLConnection con = url.openConnection();
                    // The content length is only printed; the copy loop reads until end of stream
                    // whatever the header says.
                    int contentLength = con.getContentLength();
                    System.out.println("长度 :" + contentLength);

                    InputStream is = con.getInputStream();
                    // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
                    // loop.
                    byte[] bs = new byte[1024];
                    int len;
                    OutputStream os = new FileOutputStream(newFilename);

                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);

                    }
                    os.close();
                    is.close();
                    return newFilename;
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                if (string == null) {
                    return;
                }

                // ConstantsResult.FROM_CHAT is set to true in the intent so the preview screen
                // receives that flag.
                Intent intent = new Intent(mContext,
                        FFmpegPreviewActivity.class);
                intent.putExtra("path", string);
                intent.putExtra(ConstantsResult.FROM_CHAT, true);
                mContext.startActivity(intent);

            }
        }.execute();
    }

    /**
     * Same download steps as the video load, but on success the file is played through playVoice
     * with the tapped icon.
     */
    private void load(final Audio audio, final ImageView voicePlayBtn,
            final boolean from_me) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // SD卡根目录
                String dirName = Environment .getExternalStorageDirectory()
                        + "/MyDownload/";
                // 创建文件夹
                File f = new File(dirName);
                if (!f.exists()) {
                    f.mkdir();
                }
                String newFilename = dirName + UUID.randomUUID().toString();

                File file = new File(newFilename);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    URL url = new URL(UrlAds.BASE_URL + "/"
                            + audio.savePath);
                    URLConnection con = url.openConnection();
                    int contentLength = con.getContentLength();
                    System.out.println("长度 :" + contentLength);

                    InputStream is = con.getInputStream();
                    byte[] bs = new byte[1024];
                    int len;
                    OutputStream os = new FileOutputStream(newFilename);

                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);

                    }
                    os.close();
                    is.close();
                    return newFilename;
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                if (string == null) {
                    return;
                }

                playVoice(string,
                        audio, voicePlayBtn, from_me);

            }
        }.execute();
    }

    /**
     * Stops any clip that is playing, then starts this file on a worker thread and runs the icon
     * animation for the clip's stated length. Only one clip plays at a time because
     * AudioPlayerHandler is a singleton.
     */
    private void playVoice(final String mRecordPath, final Audio audio,
            final ImageView voicePlayBtn, final boolean from_me) {

        // A new tap while something plays stops it and resets the shared animation to frame 0, so
        // two icons never animate at once.
        if (AudioPlayerHandler.getInstance().isPlaying()) {// 如果正在播放

            AudioPlayerHandler.getInstance().stopPlayer();

            if (animationDrawable != null) {
                // 停止播放动画
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
                animationDrawable = null;
            }
            // Posted to the view's queue so the icon reset runs on the UI thread.
            voicePlayBtn.post(new Runnable() {

                public void run() {
                    if (from_me) {
                        voicePlayBtn
                                .setImageResource(R.mipmap.voice_right_3);
                    } else {
                        voicePlayBtn
                                .setImageResource(R.mipmap.voice_left_3);
                    }
                }
            });

        }
        // The 200 ms sleep gives the stopped player time before startPlay is called on this worker
        // thread.
        Thread myThread = new Thread() {

            @Override
            public void run() {
                try {
                    sleep(200);
                    AudioPlayerHandler audioPlayerHandler = AudioPlayerHandler
                            .getInstance();
                    audioPlayerHandler.startPlay(mRecordPath);
                    // View changes are posted back to the UI thread because this Runnable runs on
                    // the worker thread.
                    voicePlayBtn.post(new Runnable() {

                        public void run() {

                            if (from_me) {
                                voicePlayBtn
                                        .setImageResource(R.drawable.voice_right);
                            } else {
                                voicePlayBtn
                                        .setImageResource(R.drawable.voice_left);
                            }
                            // The voice_left and voice_right drawables must be AnimationDrawable,
                            // or this cast throws on the UI thread.
                            animationDrawable = (AnimationDrawable) voicePlayBtn
                                    .getDrawable();

                            animationDrawable.start();
                        }
                    });
                    // The animation stops on a timer, not on playback completion: a clip with len
                    // 3 stops after 3 * 1000 + 200 = 3200 ms.
                    voicePlayBtn.postDelayed(new Runnable() {
                        public void run() {
                            // 停止播放动画
                            if (animationDrawable != null) {
                                animationDrawable
                                        .selectDrawable(0);
                                animationDrawable.stop();
                            }
                            if (from_me) {
                                voicePlayBtn
                                        .setImageResource(R.mipmap.voice_right_3);
                            } else {
                                voicePlayBtn
                                        .setImageResource(R.mipmap.voice_left_3);
                            }
                        }
                    }, audio.len * 1000 + 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        myThread.start();

    }

    /**
     * Hides the overlay and closes the popup if it is open; safe to call before any popup exists.
     */
    public void setWinDiss() {
        view.setVisibility(View.INVISIBLE);
        if (popupWindowFont != null && popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        }

    }

    /**
     * Builds a text-message popup with Copy and Delete. It must be called before showWindowFont,
     * which reads popupWindowFont without a null check.
     */
    private void initWindowFont(final String message, final String JID,
            final String PID) {

        // Casts mContext, so the adapter must have been created with an Activity context.
        View layout = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.popwin_chat, null);

        Button btnCopy = (Button) layout.findViewById(R.id.btn_copy);
        Button btnDel = (Button) layout.findViewById(R.id.btn_del);
        // 160 by 70 pixels, from the constants textlengh and textwedgth.
        popupWindowFont = new PopupWindow(layout, textlengh,
                textwedgth);

        btnCopy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager c = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw message column, not the span-formatted text shown in the bubble.
                c.setText(message);
                setWinDiss();
            }
        });
        btnDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes every row of the provider matching both jid and pid, then closes the
                // popup.
                mContext.getContentResolver().delete(
                        ChatProvider.CONTENT_URI,
                        "jid = ? AND pid = ? ",
                        new String[] { JID, PID });
                setWinDiss();

            }
        });

    }

    /**
     * Builds the media popup. Only the delete button gets a listener here, so a copy button in the
     * layout would do nothing.
     */
    private void initWindowFontIMG(final String message, final String JID,
            final String PID) {
        View layout = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.popwin_chat_del, null);

        Button button = (Button) layout.findViewById(R.id.btn_copy);
        Button btnDel = (Button) layout.findViewById(R.id.btn_del);
        // 80 by 70 pixels: half the width of the text popup.
        popupWindowFont = new PopupWindow(layout, textlengh_img,
                textwedgth);

        btnDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.getContentResolver().delete(
                        ChatProvider.CONTENT_URI,
                        "jid = ? AND pid = ? ",
                        new String[] { JID, PID });
                setWinDiss();
            }
        });

    }

    /**
     * Pixel sizes passed straight to the PopupWindow constructor, with no density scaling.
     */
    private static final int textlengh = 160;
    private static final int textlengh_img = 80;
    private static final int textwedgth = 70;

    /**
     * Toggles the media popup above the pressed view's top-left corner. With the view at (300,
     * 800) on screen and height 70, it opens at (300, 800 - 70 + 5) = (300, 735), so it overlaps
     * the view by 5 pixels.
     */
    void showWindowFontIMG(View v) {
        if (popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            int[] location = new int[2];

            v.getLocationOnScreen(location);

            popupWindowFont.showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0],
                    location[1] - popupWindowFont.getHeight() + 5);
        }

    }

    /**
     * Toggles the text popup, shifted left by half its width and lifted 18 pixels above its
     * height. With the view at (300, 800), width 160 and height 70, it opens at (220, 712).
     */
    void showWindowFont(View v) {
        if (popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            int[] location = new int[2];

            v.getLocationOnScreen(location);

            popupWindowFont.showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0]
                            - (popupWindowFont.getWidth() / 2),
                    location[1] - popupWindowFont.getHeight() - 18);
        }

    }

    /**
     * Set from outside through setService; stays null until then, which disables the add-friend
     * action.
     */
    private XXService mXxService;

    /**
     * Supplies the XMPP service used to send friend invitations; may be called at any time before
     * the tap.
     */
    public void setService(XXService mXxService) {
        this.mXxService = mXxService;

    }

    /**
     * Shows a full-screen toast-style popup that closes itself after 1500 ms; the nickname
     * argument is not used in the layout.
     */
    private void showPop(String nickname) {

        View view = mInflater.inflate(
                R.layout.popwindow_toast_layout, null);

        final PopupWindow mPopupWindow = new PopupWindow(
                view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Uses a style resource from the sharing library's resources for the show and hide
        // animation.
        mPopupWindow.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);

        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Posting on the popup's own view schedules the dismissal 1500 ms later on the UI thread.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPopupWindow.dismiss();
            }
        }, 1500);

    }

    /**
     * Implemented by the hosting screen to act on taps on red envelopes sent by the chat partner;
     * obj is the PayOrderWhenRecharge with packedId set.
     */
    public static interface IAdapter {
        void onRedBagClickListener(Object obj);
    }

    /**
     * Wraps ViewHolder.get with the adapter's context and the layout chosen in getView, so
     * mItemLayoutId must already hold this row's layout.
     */
    private ViewHolder getViewHolder(int position, View convertView,
            ViewGroup parent) {

        return ViewHolder.get(mContext, convertView, parent,
                mItemLayoutId, position);
    }

}
