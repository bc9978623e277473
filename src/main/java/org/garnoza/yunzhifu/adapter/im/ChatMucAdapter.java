/*
 * Renders a group chat's message rows from a Cursor into twelve layouts: text, image, voice, video
 * and red-bag bubbles for the current user's messages (from_me 1, right-hand layouts) and for
 * other members' messages (left-hand layouts), plus system and game rows. getView maps a list
 * position to the cursor in reverse order, and getItemViewType picks the type from the from_me and
 * media columns. The matching layout id goes into mItemLayoutId, which getViewHolder hands to
 * ViewHolder.get, and bindViewData then fills the views and attaches click and long-press
 * handlers. Rows share state as they bind: crren holds the last date label shown, popupWindowFont
 * the one copy/delete popup, and animationDrawable the running voice animation. Voice and video
 * taps download the file on an AsyncTask before playing or previewing it.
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
import android.view.WindowManager;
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
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.activity.im.RedBagMyActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.im.Audio;
import org.garnoza.yunzhifu.bean.im.Imgs;
import org.garnoza.yunzhifu.bean.im.MucRoom;
import org.garnoza.yunzhifu.bean.im.MyMessage;
import org.garnoza.yunzhifu.bean.im.Vidio;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.rewrite.global.MyTextViewEx;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.garnoza.yunzhifu.utils.im.ImageUtils;
import org.garnoza.yunzhifu.utils.im.TextViewUtil;
import org.garnoza.yunzhifu.utils.im.TimeUtil;
import org.jivesoftware.smack.packet.Message;
import org.xutils.image.ImageOptions;

/**
 * Adapter for group chat messages
 */
@SuppressLint("NewApi")
public class ChatMucAdapter extends SimpleCursorAdapter {
    /**
     * Context used to inflate popups, start activities, reach the content resolver and send
     * broadcasts; initWindowFont and initWindowFontIMG cast it to Activity, so an Activity must be
     * passed as context.
     */
    private Context mContext;

    private Activity activity;

    /**
     * Room this list belongs to, kept from the constructor.
     */
    private MucRoom mucRoom;

    private float x, y;

    /**
     * The single popup for the current long-press; each long-press replaces it with a newly built
     * PopupWindow, and setWinDiss and the image click handler dismiss whichever one is stored
     * here.
     */
    private PopupWindow popupWindowFont;

    /**
     * Made visible by showWindowFont and showWindowFontIMG; only setWinDiss hides it again.
     */
    private View view;// 弹出菜单时显示的蒙版

    private LayoutInflater mInflater;

    private static final int DELAY_NEWMSG = 2000;

    String friPic;
    /**
     * Result of TimeUtil.getTime(0), captured once in the constructor; its first element is the
     * cutoff that decides how each row's date label is shown.
     */
    long[] timeStamp;
    private XXService mXxService;
    /**
     * Date label most recently made visible for a row older than the cutoff; a later older row
     * with the same formatted date hides its label. Because it carries over between binds, the
     * result depends on the order in which rows are bound.
     */
    private String crren = "";
    protected ImageOptions imageOptions;
    /**
     * Set in getView from the row's view type just before getViewHolder reads it, so the two must
     * stay in that order.
     */
    private int mItemLayoutId;
    /**
     * View type ids 0 to 11 returned by getItemViewType and switched on in getView and
     * bindViewData; they must stay below typeCount, which the list requires of every view type.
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
     * Reported by getViewTypeCount; it must cover all twelve type ids above.
     */
    private int typeCount = 12;
    /**
     * One parser shared by every bind and every background task in this adapter.
     */
    Gson gson;

    /**
     * No layout id and no "to" view ids go to SimpleCursorAdapter, because getView inflates its
     * own layouts and binds every field itself; the cursor's column names are read directly by
     * name.
     */
    public ChatMucAdapter(Context context, Activity activity, Cursor cursor, String[] from, MucRoom mucRoom, View pv,IAdapter imp) {
        super(context, 0, cursor, from, null);
        this.imp = imp;
        this.mContext = context;
        this.activity = activity;
        this.mucRoom = mucRoom;
        this.view = pv;
        mInflater = LayoutInflater.from(context);
        timeStamp = TimeUtil.getTime(0);
        imageOptions = Xutils3.getImageOptions(imageOptions);
        gson = new Gson();
    }

    /**
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Must stay at least one more than the highest id getItemViewType can return (type_12 =
        // 11).
        return typeCount;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the list position, not the cursor's _id, so ids change whenever rows are added
        // or the order shifts.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are read back to front: position 0 is the cursor's last row. With 5 rows, position
        // 0 reads row 4 and position 4 reads row 0.
        Cursor mCursor = getCursor();
        mCursor.moveToPosition(mCursor.getCount() - 1 - position);
        int come = mCursor.getInt(mCursor.getColumnIndex("from_me"));
        String mediaType = mCursor.getString(mCursor.getColumnIndex("media"));
        // A game row is typed before from_me is looked at, so it gets the same layout whoever sent
        // it.
        if (Message.Body.Type.game.toString().equals(mediaType)) {
            return type_2;
        }
        // from_me 3 marks a system row, whatever its media type.
        if (come == 3) {
            return type_3;
        } else if (come == 1) {
            if (Message.Body.Type.img.toString().equals(mediaType)) {
                return type_5;
            } else if (Message.Body.Type.aud.toString().equals(mediaType)) {
                return type_7;
            } else if (Message.Body.Type.vidio.toString().equals(mediaType)) {
                return type_9;
            } else if (Message.Body.Type.envelope.toString().equals(mediaType)) {
                return type_11;
            } else {
                return type_4;
            }
        } else {
            // Every from_me value other than 1 and 3 is shown as another member's message with a
            // left-hand layout.
            if (Message.Body.Type.img.toString().equals(mediaType)) {
                return type_6;
            } else if (Message.Body.Type.aud.toString().equals(mediaType)) {
                return type_8;
            } else if (Message.Body.Type.vidio.toString().equals(mediaType)) {
                return type_10;
            } else if (Message.Body.Type.envelope.toString().equals(mediaType)) {
                return type_12;
            } else {
                return type_1;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor mCursor = getCursor();
        // Same reversed mapping as getItemViewType, so the columns read here belong to the row
        // whose type is chosen below.
        mCursor.moveToPosition(mCursor.getCount() - 1 - position);

        long dateMilliseconds = mCursor.getLong(mCursor.getColumnIndex("date"));
        int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));

        String date = TimeUtil.getChatTime(dateMilliseconds);
        String message = mCursor.getString(mCursor.getColumnIndex("message"));
        String msgJson = mCursor.getString(mCursor.getColumnIndex("msgjson"));
        String pid = mCursor.getString(mCursor.getColumnIndex("pid"));

        // Only from_me 1 counts as the current user's message; system rows (3) bind with from_me
        // false.
        int come = mCursor.getInt(mCursor.getColumnIndex("from_me"));
        int isShowTime = mCursor.getInt(mCursor.getColumnIndex("isshowtime"));
        boolean from_me = false;
        if (come == 1) {
            from_me = true;
        }

        String jid = mCursor.getString(mCursor.getColumnIndex("jid"));
        int sub = mCursor.getInt(mCursor.getColumnIndex("subscription"));
        String mediaType = mCursor.getString(mCursor.getColumnIndex("media"));
        // Passed to bindViewData as an empty string for every row.
        String fromUser = "";

        int delivery_status = mCursor.getInt(mCursor.getColumnIndex("read"));
        // Parsed here only as a check; bindViewData parses the message column again and uses its
        // own result.
        MyMessage myMessage = null;
        try {
          myMessage = gson.fromJson(message, MyMessage.class);
        }catch (Exception e){
        }

        // Maps the view type to its layout; all twelve type ids have a branch, so mItemLayoutId is
        // always set before the holder is fetched.
        int type = getItemViewType(position);
        if (type == type_1) {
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
        // The holder is built or reused for mItemLayoutId, then filled with this row's values; the
        // returned view is the holder's root.
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        bindViewData(viewHolder, date, from_me, jid, message, delivery_status, fromUser, mediaType,
                isShowTime, dateMilliseconds, position, pid, type, sub, msgJson, _id);

        return viewHolder.getConvertView();
    }

    /**
     * Mark a message as read after a delay.
     *
     * @param id message id
     */
    private void markAsReadDelayed(final int id, int delayMsec) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                markAsRead(id);
            }
        }, delayMsec);
    }

    private void markAsRead(int id) {
        // Addresses a single chat row by appending its id to the provider path, then sets its read
        // column to 1.
        Uri rowuri = Uri.parse("content://com.justep.yunpay.provider.Chats/chats/" + id);
        ContentValues values = new ContentValues();
        values.put("read", 1);
        mContext.getContentResolver().update(rowuri, values, null, null);
        // The broadcast is sent only after the update call returns, so receivers see the row
        // already marked read.
        remindMsgBr();
    }

    private void remindMsgBr() {
        // Carries no extras; receivers only learn that the unread state may have changed.
        Intent mIntent = new Intent("actionremindmsg");
        mContext.sendBroadcast(mIntent);
    }

    /**
     * Bind the cursor data of one row to the item views.
     *
     * @param holder                   view holder
     * @param date                     chat time
     * @param isReceivedMessage        whether the message was sent by the current user
     * @param from                     chat jid
     * @param messageStr               message body
     * @param _id                      message row id
     */
    @SuppressLint("NewApi")
    private void bindViewData(ViewHolder holder, String date, boolean isReceivedMessage,
                                final String from, String messageStr, int delivery_status, String fromUser, String mediaType,
                                int isShowTime, long dateMilliseconds, int position, String pid,
                                int type, int sub, String msgJson, final int _id) {
        // The message column holds either a JSON MyMessage or plain text. If parsing throws, or
        // yields null so getMsg throws, the catch keeps the raw text in message and myMessage
        // stays null or unparsed.
        String message = messageStr;
        MyMessage myMessage = null;
        try {
           myMessage = gson.fromJson(messageStr, MyMessage.class);
          message = myMessage.getMsg();
        } catch (Exception e) {
        }
        switch (type) {
            case type_3:
                // System row: launcher icon, the text passed through TextViewUtil's converters,
                // and an underlined send label.
                ImageView mImage = (ImageView) holder.getView(R.id.icon);
                mImage.setImageResource(R.mipmap.ic_launcher);
                TextView mTView = (TextView) holder.getView(R.id.textView2);
                TextView mTvSend = (TextView) holder.getView(R.id.tv_send);
                String string = message;
                String stringFilter = TextViewUtil.stringFilter(TextViewUtil.ToDBC(string));
                mTView.setText(stringFilter);
                // The send label shows only for subscription 7; it becomes INVISIBLE otherwise, so
                // its space in the layout is kept.
                if (sub != 7) {
                    mTvSend.setVisibility(View.INVISIBLE);
                } else {
                    mTvSend.setVisibility(View.VISIBLE);
                }
                mTvSend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case type_1:// 原有的文字
            case type_4:
                // Text rows for both sides share one layout shape, so one binding serves types 1
                // and 4.
                RelativeLayout rl = (RelativeLayout) holder.getView(R.id.relativeLayout1);
                RelativeLayout rlText = (RelativeLayout) holder.getView(R.id.rltext);
                ImageView avatar = (ImageView) holder.getView(R.id.icon);

                TextView time = (TextView) holder.getView(R.id.datetime);
                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                // Reset before the side is known, because a recycled view may still show the name
                // from an earlier row; only others' messages turn it back on.
                tv_name.setVisibility(View.GONE);
                MyTextViewEx myTextViewEx = (MyTextViewEx) holder.getView(R.id.textView2);
                // The current user's own messages use the stored head picture, and the avatar
                // opens the current user's profile.
                if (isReceivedMessage) {
                    Xutils3.getImage(avatar, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                    avatar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(mContext, UserInfoActivity.class);
                            in.putExtra(ConstantsResult.ACCOUNT, UserStateDao.getLoginName(MyApplication._instance));
                            mContext.startActivity(in);
                        }
                    });
                } else {
                    // Others' avatar and name come from the photo and name fields in the parsed
                    // message; when parsing failed, neither is set and no click handler is added.
                    if (myMessage != null) {
                        Xutils3.getImage(avatar, imageOptions, IConstants.UrlAds.BASE_URL + "/" + myMessage.getPhoto());
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(myMessage.getName());
                        final MyMessage finalMyMessage = myMessage;
                        avatar.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent in = new Intent(mContext, UserInfoActivity.class);
                                in.putExtra(ConstantsResult.ACCOUNT, XMPPHelper.splitJidAndServer(finalMyMessage.getJid()));
                                mContext.startActivity(in);
                            }
                        });
                    }
                }

                // time
                if (dateMilliseconds < timeStamp[0]) {
                    // Rows before the cutoff: the label shows only when its text differs from
                    // crren. Two such rows bound one after the other that format to the same
                    // string show it once, on the first.
                    if (crren.equals(date)) {
                        time.setVisibility(View.GONE);
                    } else {
                        crren = date;
                        time.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Rows at or after the cutoff follow the row's isshowtime flag, 1 meaning
                    // show.
                    if (isShowTime == 1) {
                        time.setVisibility(View.VISIBLE);
                    } else {
                        time.setVisibility(View.GONE);
                    }
                }
                // The first list position always shows its date and restarts the crren sequence
                // from it.
                if (position == 0) {
                    crren = date;
                    time.setVisibility(View.VISIBLE);
                }
                time.setText(date);

                // Right-hand bubble background for the current user, left-hand for others.
                if (isReceivedMessage) {
                    rl.setBackgroundResource(R.drawable.msg_right_bg2);
                } else {
                    rl.setBackgroundResource(R.drawable.msg_left_bg1);
                }

                rlText.setVisibility(View.VISIBLE);

                XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext,
                        message, true, "0", myTextViewEx, false);

                // Final copies so the long-press handler captures this row's values rather than
                // later ones.
                final String finalMessage = message;
                final String JID = from;
                final String PID = pid;
                // Long-press opens the copy/delete popup for this row, and returning true keeps a
                // click from firing as well.
                rlText.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initWindowFont(finalMessage, JID, PID);
                        showWindowFont(v);
                        return true;
                    }
                });
                break;
            case type_5:
            case type_6:
                // Image rows: the message text is a path whose prefix tells the send state,
                // "error" for a failed send and "localimg" for an upload still in progress.
                RelativeLayout rlimg = (RelativeLayout) holder.getView(R.id.relativeLayout1);
                TextView tvbar = (TextView) holder.getView(R.id.progressBar2);
                TextView tv_name2 = (TextView) holder.getView(R.id.tv_name);
                // Name, failed marker and progress bar are all hidden first so a recycled view
                // starts clean; the branches below show only what this row needs.
                tv_name2.setVisibility(View.GONE);
                tvbar.setVisibility(View.GONE);
                ProgressBar progressBarimg = (ProgressBar) holder.getView(R.id.progressBarimg);
                ImageView avatarimg = (ImageView) holder.getView(R.id.icon);

                TextView timeimg = (TextView) holder.getView(R.id.datetime);
                ImageView img = (ImageView) holder.getView(R.id.img);
                progressBarimg.setVisibility(View.GONE);
                if (isReceivedMessage) {
                    Xutils3.getImage(avatarimg, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                    avatarimg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(mContext, UserInfoActivity.class);
                            in.putExtra(ConstantsResult.ACCOUNT, UserStateDao.getLoginName(MyApplication._instance));
                            mContext.startActivity(in);
                        }
                    });
                } else {
                    if (myMessage != null) {
                        Xutils3.getImage(avatarimg, imageOptions, IConstants.UrlAds.BASE_URL + "/" + myMessage.getPhoto());
                        tv_name2.setVisibility(View.VISIBLE);
                        tv_name2.setText(myMessage.getName());
                        final MyMessage finalMyMessage = myMessage;
                        avatarimg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent in = new Intent(mContext, UserInfoActivity.class);
                                in.putExtra(ConstantsResult.ACCOUNT, XMPPHelper.splitJidAndServer(finalMyMessage.getJid()));
                                mContext.startActivity(in);
                            }
                        });
                    }
                }

                // time
                if (dateMilliseconds < timeStamp[0]) {
                    if (crren.equals(date)) {
                        timeimg.setVisibility(View.GONE);
                    } else {
                        crren = date;
                        timeimg.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isShowTime == 1) {
                        timeimg.setVisibility(View.VISIBLE);
                    } else {
                        timeimg.setVisibility(View.GONE);
                    }
                }
                if (position == 0) {
                    crren = date;
                    timeimg.setVisibility(View.VISIBLE);
                }
                timeimg.setText(date);

                // Failed send: the failed marker shows, and the image is loaded from the path left
                // after removing the "error" text.
                if (message.startsWith("error")) {
                    tvbar.setVisibility(View.VISIBLE);
                    progressBarimg.setVisibility(View.GONE);
                    String messageUrl = message.replace("error", "");
                    Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions), messageUrl);
                } else {
                    if (isReceivedMessage) {
                        // Own image still uploading: the progress bar shows and the image is
                        // loaded from the local path after "localimg" is removed.
                        if (message.startsWith("localimg")) {
                            String messageUrl = message.replace("localimg", "");
                            progressBarimg.setVisibility(View.VISIBLE);
                            tvbar.setVisibility(View.GONE);
                            Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions), messageUrl);
                        } else {
                            // Own image already uploaded: the server path in the parsed message's
                            // msg is loaded from BASE_URL.
                            rlimg.setClickable(true);
                            tvbar.setVisibility(View.GONE);
                            progressBarimg.setVisibility(View.GONE);
                            Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions), IConstants.UrlAds.BASE_URL + "/" + myMessage.getMsg());
                        }
                    } else {
                        // Others' images are loaded from BASE_URL plus the message text, which is
                        // msg when the row parsed as JSON.
                        rlimg.setClickable(true);
                        tvbar.setVisibility(View.GONE);
                        progressBarimg.setVisibility(View.GONE);
                        Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions), IConstants.UrlAds.BASE_URL + "/" + message);
                    }
                }


                rlimg.setVisibility(View.VISIBLE);

                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // A tap while the popup is open only closes it, so dismissing the menu
                        // does not also open the viewer.
                        if (popupWindowFont != null) {
                            boolean isWinShowing = popupWindowFont.isShowing();
                            if (isWinShowing) {
                                popupWindowFont.dismiss();
                                return;
                            }
                        }
                        ArrayList<String> imgs = new ArrayList<>();
                        ArrayList<Integer> imgIds = new ArrayList<>();

                        // Builds the viewer list from every image message stored for this jid,
                        // with "_small" removed from each path.
                        ArrayList<Imgs> imgsList = DBUtil.getImgs(mContext, from);
                        if (imgsList != null) {
                            for (int i = 0; i < imgsList.size(); i++) {
                                MyMessage myMessagePic = null;
                                try {
                                    myMessagePic = gson.fromJson(imgsList.get(i).url, MyMessage.class);
                                    // Stored urls may be JSON MyMessage or plain paths; when
                                    // parsing throws, the raw url is used instead.
                                    imgs.add(myMessagePic.getMsg().replace("_small", ""));
                                } catch (Exception e) {
                                    imgs.add(imgsList.get(i).url.replace("_small",""));
                                }
                                imgIds.add(imgsList.get(i).messageId);
                            }
                            Intent in = new Intent(mContext, AppLargeImgNewActivity.class);
                            in.putExtra("imgs", imgs);
                            // Opens the viewer on this row's image. With message ids [12, 15, 20]
                            // and _id 15, current is 1; if the id is not in the list, indexOf
                            // gives -1.
                            in.putExtra("current", imgIds.indexOf(_id));
                            in.putExtra("from", "userphoto");
                            mContext.startActivity(in);
                        }
                    }
                });

                final String JIDIMG = from;
                final String PIDIMG = pid;
                final String finalMessage1 = message;
                // Image, voice, video and red-bag rows share the delete-only popup.
                img.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initWindowFontIMG(finalMessage1, JIDIMG, PIDIMG);
                        showWindowFontIMG(v);
                        return true;
                    }
                });
                break;
            case type_7:
            case type_8:
                // Voice rows bind only when MyMessage.isEmpty reports the parsed message
                // non-empty; otherwise the recycled view is left as it was.
                if (!MyMessage.isEmpty(myMessage)) {
                    // The voice details are a second JSON document held inside msg.
                    final Audio audio = gson.fromJson(myMessage.getMsg(), Audio.class);
                    RelativeLayout rlaud = (RelativeLayout) holder.getView(R.id.relativeLayout1);

                    TextView tvbaraud = (TextView) holder.getView(R.id.progressBar2);
                    TextView tvLen = (TextView) holder.getView(R.id.len);
                    TextView tv_name3 = (TextView) holder.getView(R.id.tv_name);
                    tv_name3.setVisibility(View.GONE);
                    tvLen.setText("");
                    tvbaraud.setVisibility(View.GONE);
                    ProgressBar progressBaraud = (ProgressBar) holder.getView(R.id.progressBarimg);
                    ImageView avataraud = (ImageView) holder.getView(R.id.icon);

                    TextView timeaud = (TextView) holder.getView(R.id.datetime);
                    final ImageView aud = (ImageView) holder.getView(R.id.aud);
                    progressBaraud.setVisibility(View.GONE);
                    // Final copy of the side so the tap handler can choose the right-hand or
                    // left-hand voice icons.
                    final boolean from_me = isReceivedMessage;
                    if (isReceivedMessage) {
                        Xutils3.getImage(avataraud, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                        avataraud.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent in = new Intent(mContext, UserInfoActivity.class);
                                in.putExtra(ConstantsResult.ACCOUNT, UserStateDao.getLoginName(MyApplication._instance));
                                mContext.startActivity(in);
                            }
                        });
                    } else {
                        if (myMessage != null) {
                            Xutils3.getImage(avataraud, imageOptions, IConstants.UrlAds.BASE_URL + "/" + myMessage.getPhoto());
                            tv_name3.setVisibility(View.VISIBLE);
                            tv_name3.setText(myMessage.getName());
                            final MyMessage finalMyMessage = myMessage;
                            avataraud.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(mContext, UserInfoActivity.class);
                                    in.putExtra(ConstantsResult.ACCOUNT, XMPPHelper.splitJidAndServer(finalMyMessage.getJid()));
                                    mContext.startActivity(in);
                                }
                            });
                        }
                    }

                    // time
                    if (dateMilliseconds < timeStamp[0]) {
                        if (crren.equals(date)) {
                            timeaud.setVisibility(View.GONE);
                        } else {
                            crren = date;
                            timeaud.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (isShowTime == 1) {
                            timeaud.setVisibility(View.VISIBLE);
                        } else {
                            timeaud.setVisibility(View.GONE);
                        }
                    }
                    if (position == 0) {
                        crren = date;
                        timeaud.setVisibility(View.VISIBLE);
                    }
                    timeaud.setText(date);

                    // State 2 shows the failed marker on either side; state 0 on the current
                    // user's message shows the progress bar; any other state makes the bubble
                    // clickable.
                    if (audio.state == 2) {
                        tvbaraud.setVisibility(View.VISIBLE);
                        progressBaraud.setVisibility(View.GONE);
                    } else {
                        if (isReceivedMessage) {
                            if (audio.state == 0) {
                                progressBaraud.setVisibility(View.VISIBLE);
                                tvbaraud.setVisibility(View.GONE);
                            } else {
                                rlaud.setClickable(true);
                                tvbaraud.setVisibility(View.GONE);
                                progressBaraud.setVisibility(View.GONE);
                            }
                        } else {
                            rlaud.setClickable(true);
                            tvbaraud.setVisibility(View.GONE);
                            progressBaraud.setVisibility(View.GONE);
                        }
                    }

                    // Length in seconds, so 7 shows as "7s"; 0 or less leaves the label empty, as
                    // it was cleared above.
                    if (audio.len > 0) {
                        tvLen.setText(audio.len + "s");
                    }

                    rlaud.setVisibility(View.VISIBLE);
                    // A tap downloads the file and then plays it, animating this row's icon.
                    aud.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            load(audio, aud, from_me);
                        }
                    });
                    final String JIDIMG2 = from;
                    final String PIDIMG2 = pid;
                    final String finalMessage2 = message;
                    // The long-press goes on rlaud2 rather than the icon, so holding the bubble
                    // opens the delete popup while a tap plays.
                    View rlaud2 = holder.getView(R.id.rlaud2);
                    rlaud2.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            initWindowFontIMG(finalMessage2, JIDIMG2, PIDIMG2);
                            showWindowFontIMG(v);
                            return true;
                        }
                    });

                }
                break;
            case type_9:
            case type_10:
                // Video rows bind only when the parsed message is non-empty, and the video details
                // are JSON nested in msg.
                if (!MyMessage.isEmpty(myMessage)) {
                    final Vidio vidio = gson.fromJson(myMessage.getMsg(), Vidio.class);
                    RelativeLayout rlvid = (RelativeLayout) holder.getView(R.id.relativeLayout1);
                    TextView tvbarvid = (TextView) holder.getView(R.id.progressBar2);
                    TextView tv_name4 = (TextView) holder.getView(R.id.tv_name);
                    tv_name4.setVisibility(View.GONE);
                    tvbarvid.setVisibility(View.GONE);
                    ProgressBar progressBarvid = (ProgressBar) holder.getView(R.id.progressBarimg);
                    ImageView avatarvid = (ImageView) holder.getView(R.id.icon);
                    TextView timevid = (TextView) holder.getView(R.id.datetime);
                    final ImageView vid = (ImageView) holder.getView(R.id.img);
                    // The row's pid is stored on the ImageView so that loadVideoThumb can tell
                    // whether the view has since been reused for another row before it sets the
                    // thumbnail.
                    vid.setTag(R.id.img, pid);
                    progressBarvid.setVisibility(View.GONE);
                    if (isReceivedMessage) {
                        Xutils3.getImage(avatarvid, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                        avatarvid.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent in = new Intent(mContext, UserInfoActivity.class);
                                in.putExtra(ConstantsResult.ACCOUNT, UserStateDao.getLoginName(MyApplication._instance));
                                mContext.startActivity(in);
                            }
                        });
                    } else {
                        if (myMessage != null) {
                            Xutils3.getImage(avatarvid, imageOptions, IConstants.UrlAds.BASE_URL + "/" + myMessage.getPhoto());
                            tv_name4.setVisibility(View.VISIBLE);
                            tv_name4.setText(myMessage.getName());
                            final MyMessage finalMyMessage = myMessage;
                            avatarvid.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(mContext, UserInfoActivity.class);
                                    in.putExtra(ConstantsResult.ACCOUNT, XMPPHelper.splitJidAndServer(finalMyMessage.getJid()));
                                    mContext.startActivity(in);
                                }
                            });
                        }
                    }

                    // time
                    if (dateMilliseconds < timeStamp[0]) {
                        if (crren.equals(date)) {
                            timevid.setVisibility(View.GONE);
                        } else {
                            crren = date;
                            timevid.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (isShowTime == 1) {
                            timevid.setVisibility(View.VISIBLE);
                        } else {
                            timevid.setVisibility(View.GONE);
                        }
                    }
                    if (position == 0) {
                        crren = date;
                        timevid.setVisibility(View.VISIBLE);
                    }
                    timevid.setText(date);

                    // Failed video: the failed marker shows and the thumbnail comes from
                    // imagePath.
                    if (vidio.state == 2) {
                        tvbarvid.setVisibility(View.VISIBLE);
                        progressBarvid.setVisibility(View.GONE);
                        Xutils3.getImage(vid, imageOptions, vidio.imagePath);
                    } else {
                        if (isReceivedMessage) {
                            // Own video still uploading: progress bar plus the imagePath
                            // thumbnail; any other state falls through to the stored or generated
                            // thumbnail.
                            if (vidio.state == 0) {
                                progressBarvid.setVisibility(View.VISIBLE);
                                tvbarvid.setVisibility(View.GONE);
                                Xutils3.getImage(vid, imageOptions, vidio.imagePath);
                            } else {
                                rlvid.setClickable(true);
                                tvbarvid.setVisibility(View.GONE);
                                progressBarvid.setVisibility(View.GONE);
                                // When no thumbnail is stored, one is built from the remote video
                                // on a background thread. It is written to DCIM/Camera as "c_",
                                // then a yyyyMMddHHmmss stamp, "_" and a random UUID, then ".jpg".
                                // The path is stored back into the row's JSON by jid and pid, so
                                // later binds load the file directly. If
                                // external storage is not mounted, nothing is saved, the image
                                // loads from an empty imagePathUrl, and the next bind tries again.
                                if (TextUtils.isEmpty(vidio.imagePathUrl)) {
                                    loadVideoThumb(vidio, myMessage, from, pid, vid);
                                } else {
                                    Xutils3.getImage(vid, imageOptions, vidio.imagePathUrl);
                                }
                            }
                        } else {
                            rlvid.setClickable(true);
                            tvbarvid.setVisibility(View.GONE);
                            progressBarvid.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(vidio.imagePathUrl)) {
                                loadVideoThumb(vidio, myMessage, from, pid, vid);
                            } else {
                                Xutils3.getImage(vid, imageOptions, vidio.imagePathUrl);
                            }
                        }
                    }

                    rlvid.setVisibility(View.VISIBLE);

                    // A tap downloads the video and opens the preview screen.
                    vid.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            load(vidio);
                        }
                    });

                    final String JIDIMG4 = from;
                    final String PIDIMG4 = pid;
                    final String finalMessage3 = message;
                    vid.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            initWindowFontIMG(finalMessage3, JIDIMG4, PIDIMG4);
                            showWindowFontIMG(v);
                            return true;
                        }
                    });
                }
                break;
            case type_11:
            case type_12:
                // Red-bag rows bind only when the message parsed; msg then holds the red-bag order
                // as JSON.
                if (myMessage != null) {
                    final PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(myMessage.getMsg(), PayOrderWhenRecharge.class);
                    // The row's pid is carried on the order so the screens it is handed to can
                    // identify the red bag.
                    payOrderWhenRecharge.packedId = pid;
                    RelativeLayout rlred = (RelativeLayout) holder.getView(R.id.relativeLayout1);
                    TextView tvbarred = (TextView) holder.getView(R.id.progressBar2);
                    TextView tv_remark = (TextView) holder.getView(R.id.tv_remark);
                    TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                    TextView tv_name5 = (TextView) holder.getView(R.id.tv_name);
                    tv_name5.setVisibility(View.GONE);
                    // Status is made visible before each bind because the branches below hide it
                    // for statuses other than 1 and 2, and the view may be recycled.
                    tv_status.setVisibility(View.VISIBLE);
                    tvbarred.setVisibility(View.GONE);

                    ProgressBar progressBarred = (ProgressBar) holder.getView(R.id.progressBarimg);
                    ImageView avatarred = (ImageView) holder.getView(R.id.icon);

                    TextView timered = (TextView) holder.getView(R.id.datetime);
                    final ImageView red_bag = (ImageView) holder.getView(R.id.img);
                    progressBarred.setVisibility(View.GONE);

                    // An empty remark is replaced by a fixed greeting; a null remark goes straight
                    // to setText.
                    if ("".equals(payOrderWhenRecharge.remark)) {
                        tv_remark.setText("送福利啦！恭喜发财！");
                    } else {
                        tv_remark.setText(payOrderWhenRecharge.remark);
                    }
                    if (isReceivedMessage) {
                        // For the current user's red bag, status 1 says the other side took it and
                        // status 2 that it expired after 24 hours.
                        if (payOrderWhenRecharge.status == 1) {
                            tv_status.setText("对方已领取您的红包");
                        } else if (payOrderWhenRecharge.status == 2) {
                            tv_status.setText("超过24小时未领取，该红包已超时");
                        } else {
                            tv_status.setVisibility(View.GONE);
                        }
                        Xutils3.getImage(avatarred, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                        avatarred.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent in = new Intent(mContext, UserInfoActivity.class);
                                in.putExtra(ConstantsResult.ACCOUNT, UserStateDao.getLoginName(MyApplication._instance));
                                mContext.startActivity(in);
                            }
                        });
                    } else {
                        // For others' red bags, status 1 says the current user took it; status 2
                        // is the same expiry text.
                        if (payOrderWhenRecharge.status == 1) {
                            tv_status.setText("您已领取对方的红包");
                        } else if (payOrderWhenRecharge.status == 2) {
                            tv_status.setText("超过24小时未领取，该红包已超时");
                        } else {
                            tv_status.setVisibility(View.GONE);
                        }
                        if (myMessage != null) {
                            Xutils3.getImage(avatarred, imageOptions, IConstants.UrlAds.BASE_URL + "/" + myMessage.getPhoto());
                            tv_name5.setVisibility(View.VISIBLE);
                            tv_name5.setText(myMessage.getName());
                            final MyMessage finalMyMessage = myMessage;
                            avatarred.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(mContext, UserInfoActivity.class);
                                    in.putExtra(ConstantsResult.ACCOUNT, XMPPHelper.splitJidAndServer(finalMyMessage.getJid()));
                                    mContext.startActivity(in);
                                }
                            });
                        }
                    }

                    // time
                    if (dateMilliseconds < timeStamp[0]) {
                        if (crren.equals(date)) {
                            timered.setVisibility(View.GONE);
                        } else {
                            crren = date;
                            timered.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (isShowTime == 1) {
                            timered.setVisibility(View.VISIBLE);
                        } else {
                            timered.setVisibility(View.GONE);
                        }
                    }
                    if (position == 0) {
                        crren = date;
                        timered.setVisibility(View.VISIBLE);
                    }
                    timered.setText(date);

                    rlred.setVisibility(View.VISIBLE);

                    // The current user's own red bag opens RedBagMyActivity with the order
                    // serialized under "id"; others' are passed to the IAdapter callback.
                    red_bag.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            if (isReceivedMessage) {
                                Intent intent = new Intent(mContext, RedBagMyActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("id", payOrderWhenRecharge);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            } else {
                                imp.onRedBagClickListener(payOrderWhenRecharge);
                            }
                        }
                    });

                    final String JIDIMG3 = from;
                    final String PIDIMG3 = pid;
                    final String finalMessage5 = message;
                    red_bag.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            initWindowFontIMG(finalMessage5, JIDIMG3, PIDIMG3);
                            showWindowFontIMG(v);
                            return true;
                        }
                    });
                }
                break;
        }
    }

    /**
     * Downloads the video to MyDownload under a random UUID name, then opens FFmpegPreviewActivity
     * with that path. mkdir creates only the last folder, so the storage root must already exist.
     * On any exception the partial file is deleted and null is returned, so no preview opens.
     */
    private void load(final Vidio vidio) {
        // Download runs off the UI thread; onPostExecute runs back on the UI thread to start the
        // preview.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... paramVarArgs) {
                String dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";
                File f = new File(dirName);
                // mkdir creates only MyDownload; its result is not checked, and a failure surfaces
                // as an exception when the file is opened below.
                if (!f.exists()) {
                    f.mkdir();
                }

                String newFilename = dirName + UUID.randomUUID().toString();
                File file = new File(newFilename);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    URL url = new URL(IConstants.UrlAds.BASE_URL + "/" + vidio.savePath);
                    URLConnection con = url.openConnection();
                    // The content length is read and printed but does not limit or check the
                    // download.
                    int contentLength = con.getContentLength();
                    System.out.println("长度 :" + contentLength);

                    InputStream is = con.getInputStream();
                    byte[] bs = new byte[1024];

                    // 读取到的数据长度
                    int len;
                    OutputStream os = new FileOutputStream(newFilename);
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }

                    os.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                    return null;
                }

                return newFilename;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A failed download returns null, so no preview screen opens.
                if (result == null) {
                    return;
                }

                // The preview gets the local file path and a flag saying it was opened from chat.
                Intent intent = new Intent(mContext, FFmpegPreviewActivity.class);
                intent.putExtra("path", result);
                intent.putExtra(ConstantsResult.FROM_CHAT, true);
                mContext.startActivity(intent);
            }
        }.execute();

    }

    private void loadVideoThumb(final Vidio vidio, final MyMessage myMessage, final String from,
                                final String pid, final ImageView vid) {
        // Runs thumbnail extraction and the file write off the UI thread, then sets the image on
        // the UI thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... paramVarArgs) {
                String url = IConstants.UrlAds.BASE_URL + "/" + vidio.savePath;
                // ImageUtils builds the preview from the remote video URL, the same BASE_URL path
                // the download uses.
                Bitmap b = ImageUtils.createVideoPreview(url);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
                String timeStamp = sdf2.format(new Date());
                String fileName = "c_" + timeStamp + "_" + UUID.randomUUID().toString() + ".jpg";
                String sdStatus = Environment.getExternalStorageState();
                // The database row is updated only when a file was saved, so an unmounted card
                // leaves the row unchanged.
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    String savePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/DCIM/Camera/";
                    File savedir = new File(savePath);
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                    String theLarge = savePath + fileName;
                    ImageUtils.saveMyBitmap(b, theLarge);
                    vidio.imagePathUrl = theLarge;
                    // The updated Vidio is nested as a JSON string inside msg, the same shape it
                    // was parsed from.
                    myMessage.setMsg(gson.toJson(vidio));
                    DBUtil.updateChatMessageToDB(from, gson.toJson(myMessage), pid);
                }
                // Returns the new path when saved, otherwise the unchanged imagePathUrl.
                return vidio.imagePathUrl;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Sets the thumbnail only if the view still carries this row's pid; a null pid
                // skips the check.
                if (pid == null || pid.equals(vid.getTag(R.id.img))) {
                    Xutils3.getImage(vid, imageOptions, result);
                }
            }
        }.execute();
    }

    /**
     * Animation of the voice icon currently playing; playVoice resets and clears it before
     * starting another, and the delayed reset stops it when playback should end.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Same download as load(Vidio), but for audio, after which the file is played. A failed download
     * is deleted and nothing is played.
     */
    private void load(final Audio audio, final ImageView imageView, final boolean from_me) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... paramVarArgs) {
                String dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";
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
                    URL url = new URL(IConstants.UrlAds.BASE_URL + "/" + audio.savePath);
                    URLConnection con = url.openConnection();
                    int contentLength = con.getContentLength();
                    System.out.println("长度 :" + contentLength);

                    InputStream is = con.getInputStream();
                    byte[] bs = new byte[1024];

                    // 读取到的数据长度
                    int len;
                    OutputStream os = new FileOutputStream(newFilename);
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }

                    os.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                    return null;
                }

                return newFilename;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    return;
                }

                // Playback starts only after the download wrote a file; a null result ends here.
                playVoice(result, audio, imageView, from_me);
            }
        }.execute();

    }

    private void playVoice(final String mRecordPath, final Audio audio,
                           final ImageView imageView, final boolean from_me) {
        // A tap while anything is playing stops it first and resets the running animation to its
        // first frame.
        if (AudioPlayerHandler.getInstance().isPlaying()) {
            AudioPlayerHandler.getInstance().stopPlayer();
            if (animationDrawable != null) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
                animationDrawable = null;
            }
            // The static icon is set through post so the change runs on the view's thread; from_me
            // picks the right-hand or left-hand icon.
            imageView.post(new Runnable() {
                public void run() {
                    if (from_me) {
                        imageView.setImageResource(R.mipmap.voice_right_3);
                    } else {
                        imageView.setImageResource(R.mipmap.voice_left_3);
                    }
                }
            });
        }
        Thread myThread = new Thread() {
            public void run() {
                try {
                    // The 200 ms pause runs on a plain Thread, giving the stopped player time
                    // before startPlay is called.
                    Thread.sleep(200);
                    final AudioPlayerHandler mAudioPlayerHandler = AudioPlayerHandler.getInstance();

                    mAudioPlayerHandler
                            .startPlay(mRecordPath);
                    // The icon becomes the animated drawable and starts; getDrawable is cast to
                    // AnimationDrawable, so voice_right and voice_left must be animation
                    // drawables.
                    imageView.post(new Runnable() {
                        public void run() {
                            if (from_me) {
                                imageView.setImageResource(R.drawable.voice_right);
                            } else {
                                imageView.setImageResource(R.drawable.voice_left);
                            }
                            animationDrawable = (AnimationDrawable) imageView
                                    .getDrawable();
                            animationDrawable.start();

                        }
                    });
                    // After the clip length plus the 200 ms pause, the static icon returns and the
                    // animation stops; a 5 s clip resets after 5 × 1000 + 200 = 5200 ms.
                    imageView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (from_me) {
                                imageView.setImageResource(R.mipmap.voice_right_3);
                            } else {
                                imageView.setImageResource(R.mipmap.voice_left_3);
                            }
                            if (animationDrawable != null) {
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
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

    private void initWindowFont(final String message, final String JID, final String PID) {
        // Copy-and-delete popup for text rows, sized 160 × 70 pixels; each call builds a new
        // window and replaces the stored one.
        View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popwin_chat, null);
        Button btnCopy = (Button) layout.findViewById(R.id.btn_copy);
        Button btnDel = (Button) layout.findViewById(R.id.btn_del);
        // 创建一个PopupWindow
        popupWindowFont = new PopupWindow(layout, 160, 70);
        // Copy puts the displayed text, the parsed msg when the row was JSON, on the clipboard,
        // then closes the popup and the mask.
        btnCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(message);
                setWinDiss();
            }
        });
        btnDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every chat row matching both jid and pid; the list updates only if the
                // cursor is re-queried or observes the provider.
                mContext.getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ? AND pid = ? ", new String[]{JID, PID});
                setWinDiss();
            }
        });
    }

    private void initWindowFontIMG(final String message, final String JID, final String PID) {
        // Delete-only popup for media and red-bag rows, 80 × 70 pixels, replacing any earlier
        // popup.
        View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popwin_chat_del, null);
        Button button = (Button) layout.findViewById(R.id.btn_copy);
        Button btnDel = (Button) layout.findViewById(R.id.btn_del);
        // 创建一个PopupWindow
        popupWindowFont = new PopupWindow(layout, 80, 70);
        // Same deletion by jid and pid as the text popup.
        btnDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ? AND pid = ? ", new String[]{JID, PID});
                setWinDiss();
            }
        });
    }

    void showWindowFontIMG(View v) {
        // A long-press while the popup is open closes it instead of reopening; initWindowFontIMG
        // must run first so the field holds a popup.
        if (popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Places the popup at the view's left edge, its bottom 5 px below the view's top. A
            // view at (40, 600) with a 70 px popup puts it at (40, 535).
            popupWindowFont.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindowFont.getHeight() + 5);
        }
    }

    void showWindowFont(View v) {
        // Same toggle as showWindowFontIMG, used after initWindowFont.
        if (popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Centres the popup on the view's left edge, 18 px above it. A view at (100, 600) with
            // a 160 × 70 popup puts it at (20, 512).
            popupWindowFont.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
                            - popupWindowFont.getWidth() / 2,
                    location[1] - popupWindowFont.getHeight() - 18);
        }
    }

    /**
     * 隐藏蒙版并关闭弹层
     */
    public void setWinDiss() {
        // The mask is hidden even when no popup exists; the null check covers calls made before
        // any long-press.
        view.setVisibility(View.INVISIBLE);
        if (popupWindowFont != null && popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        }
    }

    public void setService(XXService XxService) {
        // Stores the service reference for this adapter.
        this.mXxService = XxService;
    }

    /**
     * Receives taps on other members' red bags; it must be set, as the constructor does, before
     * such a tap.
     */
    public IAdapter imp;

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // Reads mItemLayoutId, so getView must set it for the current row before calling this.
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

    /**
     * Callback through which the hosting screen handles a tap on another member's red bag; data is
     * the parsed red-bag order.
     */
    public interface IAdapter {
        void onRedBagClickListener(Object data);
    }

    private void showPop(final String nickname) {
        // Full-screen popup with the toast layout, shown centred and dismissed after 1500 ms.
        View view = mInflater.inflate(R.layout.popwindow_toast_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dismissal is posted on the inflated view, so it runs on the UI thread after 1.5 seconds.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.dismiss();
            }
        }, 1500);
    }
}
