/*
 * Binds a cursor of chat rows to list items in reverse order, so list position 0 shows the last
 * cursor row, and picks one of twelve layouts for each row from its from_me value and media
 * column. getView reads the row's columns and stores the chosen layout in mItemLayoutId. It then
 * gets a holder for that layout and hands everything to bindViewData, whose switch fills the text,
 * chat_item_sys, image, audio, video and red packet items. Rows share mutable state while they
 * bind: crren remembers the last date label shown, friPic holds the peer avatar requested at
 * construction, and animationDrawable tracks the running voice animation. Taps start background
 * downloads that end in playback or a preview activity. Long presses open one shared popup whose
 * delete removes matching rows through the chat content provider.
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
import android.view.ViewGroup;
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
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.im.Audio;
import org.garnoza.yunzhifu.bean.im.Imgs;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.bean.im.Vidio;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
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

/**
 * Needs a Context that is an Activity, because both popup builders cast mContext to Activity to
 * get its inflater. The view passed to the constructor is an overlay made visible when a popup
 * opens and made invisible again by setWinDiss.
 */
@SuppressLint("NewApi")
public class ChatAdapter extends SimpleCursorAdapter {

    private static final int DELAY_NEWMSG = 2000;
    private Context mContext;
    private Activity activity;
    private Roster roster;
    private XXService mXxService;
    private View view;

    /**
     * Holds the last date label made visible for a row older than timeStamp[0]. A later past row
     * with the same label hides its time view. It changes in bind order, which follows scrolling,
     * so whether a label shows depends on which rows were bound just before. Position 0 always
     * resets it.
     */
    private String crren = "";
    /**
     * Receives taps on red packets from the other side. The caller's own packets open
     * RedBagMyActivity instead, so imp is only needed for received rows.
     */
    public IAdapter imp;
    /**
     * The voice-bubble animation started by the latest playback. playVoice sets it when a clip
     * starts and rewinds it to frame 0 when playback is stopped or the length timer ends, so a new
     * playback can stop the animation of the clip it replaces.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Must cover every value getItemViewType returns, 0 to 11. ListView keeps one recycle pool per
     * type and requires each type to be below this count.
     */
    private int typeCount = 12;
    /**
     * The layout for the row being bound. getView writes it and getViewHolder reads it straight
     * after, so it only holds the right value between those two calls.
     */
    private int mItemLayoutId;

    /**
     * View type ids 0 to 11. bindViewData switches on the raw numbers, so type_N is the case
     * labelled N-1; for example type_11, the sent red packet layout, is case 10.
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
     * Implemented by the hosting screen. The object passed in is the PayOrderWhenRecharge parsed
     * from the row, with packedId already set to the row's pid.
     */
    public interface IAdapter {
        void onRedBagClickListener(Object obj);
    }

    /**
     * The layout id 0 and null target ids given to the superclass are never inflated, because
     * getView is overridden and picks a layout for each type itself. If roster is null no peer
     * avatar is requested and friPic stays null.
     */
    public ChatAdapter(Context context, Activity activity, Cursor c,
                       String[] from, Roster roster, View view, IAdapter imp) {
        super(context, 0, c, from, null);
        this.imp = imp;
        this.mContext = context;
        this.activity = activity;
        this.roster = roster;
        this.view = view;
        mInflater = LayoutInflater.from(context);
        // Only element 0 of this array is read later, as the cut-off below which a row counts as
        // past in the time-label rule.
        timeStamp = TimeUtil.getTime(0);

        // The field still has its default null value when it is passed here. The result is shared
        // by every avatar and thumbnail load, and chat images derive their own options from it.
        imageOptions = Xutils3.getImageOptions(imageOptions);
        // The peer avatar path arrives through a callback. A row bound before the callback runs
        // builds its avatar URL from whatever friPic holds at that moment.
        if (roster != null)
            DBUtil.getPic(MyApplication._instance, roster.getJid(), new DBUtil.PicCallBack() {

                @Override
                public void getPicSuc(String pic) {
                    friPic = pic;
                }
            });
        // bindViewData needs this parser for the JSON bodies of red packet, audio and video rows,
        // so it must exist before the first getView.
        gson = new Gson();
    }


    /**
     * Maps the reversed cursor row to a view type. Game media gives type_2 whatever the sender. A
     * from_me value of 3 gives type_3. A value of 1 picks the sent variants and any other value
     * the received ones, each split by media img, aud, vidio or envelope, with plain text as the
     * default. Example: from_me 0 with media aud gives type_8, value 7. The shared cursor is
     * moved, so the caller must reposition it before reading another row.
     */
    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // Uses the same count-1-position mapping as getView. Both must agree, or a row would be
        // bound into a layout chosen for another row.
        cursor.moveToPosition(cursor.getCount() - 1 - position);
        int come = cursor.getInt(cursor.getColumnIndex("from_me"));
        String mediaType = cursor.getString(cursor.getColumnIndex("media"));
        return Message.Body.Type.game.toString().equals(mediaType) ? type_2 : come == 3 ? type_3 : come == 1 ? Message.Body.Type.img.toString().equals(mediaType) ? type_5 : Message.Body.Type.aud.toString().equals(mediaType) ? type_7 : Message.Body.Type.vidio.toString().equals(mediaType) ? type_9 : Message.Body.Type.envelope.toString().equals(mediaType) ? type_11 : type_4 : Message.Body.Type.img.toString().equals(mediaType) ? type_6 : Message.Body.Type.aud.toString().equals(mediaType) ? type_8 : Message.Body.Type.vidio.toString().equals(mediaType) ? type_10 : Message.Body.Type.envelope.toString().equals(mediaType) ? type_12 : type_1;
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    /**
     * Delegates to the cursor adapter, which moves the cursor to the position as given, without
     * the count-1-position mapping used by getView and getItemViewType.
     */
    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Returns the list position itself, not the row's _id column.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Reads every column of the reversed row first, then sets mItemLayoutId from the type, then
     * asks for a holder. The layout has to be chosen before getViewHolder runs. Example: with 10
     * rows, position 0 reads cursor row 9 and position 9 reads row 0.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(cursor.getCount() - 1 - position); // 注意倒序
        long dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
        // This formatted label is both the visible time text and the key that hides repeated
        // labels among past rows.
        String date = TimeUtil.getChatTime(dateMilliseconds);
        String message = cursor.getString(cursor.getColumnIndex("message"));
        String msgJson = cursor.getString(cursor.getColumnIndex("msgjson"));
        String pid = cursor.getString(cursor.getColumnIndex("pid"));
        int come = cursor.getInt(cursor.getColumnIndex("from_me"));
        int isShowTime = cursor.getInt(cursor.getColumnIndex("isshowtime"));
        // Only from_me 1 counts as sent. Rows with 3 get the chat_item_sys layout and bind as not
        // sent, so they follow the peer branches where those apply.
        boolean from_me = (come == 1);
        String jid = cursor.getString(cursor.getColumnIndex("jid"));
        int sub = cursor.getInt(cursor.getColumnIndex("subscription"));
        String mediaType = cursor.getString(cursor.getColumnIndex("media"));
        // Passed on to bindViewData as an empty string for every row.
        String fromUser = "";
        // Passed on as delivery_status; no branch in bindViewData depends on it.
        int delivery_status = cursor.getInt(cursor.getColumnIndex("read"));
        int type = getItemViewType(position);
        if (type == type_1)
            mItemLayoutId = R.layout.chat_item_left;

        else if (type == type_2)
            mItemLayoutId = R.layout.chat_sys_item_left_pk;
        else if (type == type_3)
            mItemLayoutId = R.layout.chat_item_sys;
        else if (type == type_4)
            mItemLayoutId = R.layout.chat_item_right;
        else if (type == type_5)
            mItemLayoutId = R.layout.chat_item_right_img;
        else if (type == type_6)
            mItemLayoutId = R.layout.chat_item_left_img;
        else if (type == type_7)
            mItemLayoutId = R.layout.chat_item_right_aud;
        else if (type == type_8)
            mItemLayoutId = R.layout.chat_item_left_aud;
        else if (type == type_9)
            mItemLayoutId = R.layout.chat_item_right_vidio;
        else if (type == type_10)
            mItemLayoutId = R.layout.chat_item_left_vidio;
        else if (type == type_11)
            mItemLayoutId = R.layout.chat_item_right_red_bag;
        else if (type == type_12)
            mItemLayoutId = R.layout.chat_item_left__red_bag;
        // Comes after the layout choice because ViewHolder.get receives mItemLayoutId. ListView
        // only offers a convertView that was made earlier for the same view type.
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        bindViewData(viewHolder, date, from_me, jid, message,
                delivery_status, fromUser, mediaType, isShowTime,
                dateMilliseconds, position, pid, type, sub, msgJson, _id);
        return viewHolder.getConvertView();
    }

    /**
     * The Handler is created on the calling thread, so this must be called from a thread with a
     * looper, such as the main thread. markAsRead then runs on that thread after delay
     * milliseconds.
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
     * Sets read to 1 on the single chat row addressed by id through the provider URI. It then
     * sends the actionremindmsg broadcast so registered receivers learn that the row changed.
     */
    private void markAsRead(int id) {
        Uri rowuri = Uri.parse("content://com.justep.yunpay.provider.Chats/chats/" + id);
        ContentValues values = new ContentValues();
        values.put("read", 1);
        mContext.getContentResolver().update(rowuri, values, null, null);
        remindMsgBr();
    }

    private void remindMsgBr() {
        Intent mIntent = new Intent("actionremindmsg");
        mContext.sendBroadcast(mIntent);
    }

    /**
     * Filled once in the constructor from TimeUtil.getTime(0). Rows dated before element 0 use the
     * crren de-duplication; later rows follow their isshowtime column.
     */
    long[] timeStamp;
    /**
     * Peer avatar path set by the DBUtil callback. It is joined to the base URL for every received
     * row's avatar, in each branch that shows one.
     */
    String friPic;

    /**
     * Fills one layout per switch case, keyed on the raw view type number. Each branch looks up
     * its views through the holder and sets the visibility it relies on, because the item may be a
     * recycled view of the same type that still shows another row's state. The media branches
     * repeat the same time-label rule and the same choice between own and peer avatar.
     */
    @SuppressLint("NewApi")
    private void bindViewData(ViewHolder holder, String date, boolean from_me,
                              final String jidf, final String message, int delivery_status,
                              final String fromUser, String mediaType, int isShowTime,
                              long dateMilliseconds, int position, final String pid, final int type, int sub, final String msgJson, final int _id) {
        switch (type) {
            // Rows of type_3 (from_me 3) show the launcher icon and the filtered message text. The
            // tv_send link shows only when the subscription column is 7, is underlined, and on tap
            // calls addFriendsInviteItem with this row's jid as both first arguments and the
            // validation string.
            case 2:
                ImageView avatar = holder.getView(R.id.icon);
                avatar.setImageResource(R.mipmap.ic_launcher);

                TextView tvContent = holder.getView(R.id.textView2);
                TextView tvSend = holder.getView(R.id.tv_send);
                String stringFilter = TextViewUtil.stringFilter(TextViewUtil
                        .ToDBC(message));
                tvContent.setText(stringFilter);
                if (sub != 7) {
                    tvSend.setVisibility(View.INVISIBLE);
                } else {
                    tvSend.setVisibility(View.VISIBLE);
                }
                tvSend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                tvSend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tap does nothing until setService has supplied the service. A toast
                        // appears only when addFriendsInviteItem returns true, and all three
                        // nickname branches show the same text.
                        if (mXxService != null) {
                            if (mXxService.addFriendsInviteItem(jidf, jidf, "",
                                    mContext.getResources().getString(
                                            R.string.global_add_friend_validation))) {
                                if (roster.getNickName() != null
                                        && !roster.getNickName().equals("")) {

                                    ToastUtil.showToast(mContext, "好友请求发送成功");
                                } else if (roster.getNick() != null
                                        && !roster.getNick().equals("")) {
                                    ToastUtil.showToast(mContext, "好友请求发送成功");
                                } else {
                                    ToastUtil.showToast(mContext,
                                            "好友请求发送成功");
                                }
                            }
                        }
                    }
                });

                break;


            // Red packet rows: the message column holds PayOrderWhenRecharge JSON. packedId is
            // filled from the row's pid so that the object handed to RedBagMyActivity or imp
            // carries it.
            case 10:
            case 11:
                final PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(message, PayOrderWhenRecharge.class);
                payOrderWhenRecharge.packedId = pid;
                RelativeLayout rl11 = holder.getView(R.id.relativeLayout1);
                TextView tvbar11 = holder.getView(R.id.progressBar2);
                TextView tv_remark = holder.getView(R.id.tv_remark);
                TextView tv_status = holder.getView(R.id.tv_status);
                tv_status.setVisibility(View.VISIBLE);
                tvbar11.setVisibility(View.GONE);
                ProgressBar progressBarimg11 = holder.getView(R.id.progressBarimg);
                ImageView avatar11 = holder.getView(R.id.icon);
                TextView time11 = holder.getView(R.id.datetime);
                ImageView img11 = holder.getView(R.id.img);
                progressBarimg11.setVisibility(View.GONE);
                // Only an exactly empty remark gets the default greeting; any other value, null
                // included, goes to the else branch and is set as it is.
                if ("".equals(payOrderWhenRecharge.remark)) {
                    tv_remark.setText("送福利啦！恭喜发财！");
                } else {
                    tv_remark.setText(payOrderWhenRecharge.remark);
                }

                if (from_me) {
                    // Status 1 and 2 each choose a fixed line of text, and any other value hides
                    // the status line. Sent and received rows use different wording for status 1
                    // and the same wording for status 2.
                    if (payOrderWhenRecharge.status == 1) {
                        tv_status.setText("对方已领取您的红包");
                    } else if (payOrderWhenRecharge.status == 2) {
                        tv_status.setText("超过24小时未领取，该红包已超时");
                    } else {

                        tv_status.setVisibility(View.GONE);
                    }

                    // The caller's own avatar comes from the head picture path stored by
                    // UserStateDao, joined to the base URL. The empty listener below still makes
                    // the avatar clickable, so it absorbs the tap.
                    Xutils3.getImage(avatar11, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                    avatar11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    if (payOrderWhenRecharge.status == 1) {
                        tv_status.setText("您已领取对方的红包");
                    } else if (payOrderWhenRecharge.status == 2) {
                        tv_status.setText("超过24小时未领取，该红包已超时");
                    } else {
                        tv_status.setVisibility(View.GONE);
                    }
                    Xutils3.getImage(avatar11, imageOptions, IConstants.UrlAds.BASE_URL + "/" + friPic);
                    avatar11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // Time-label rule, repeated in each media branch. A row older than timeStamp[0]
                // shows its label only when the text differs from crren, and that text then
                // becomes crren. Newer rows show it only when isshowtime is 1. Example: two past
                // rows both labelled 10:05 and bound one after the other show the label once.
                if (dateMilliseconds < timeStamp[0]) { // 过去
                    if (crren.equals(date)) {
                        time11.setVisibility(View.GONE);
                    } else {
                        crren = date;
                        time11.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (isShowTime == 1) {
                        time11.setVisibility(View.VISIBLE);
                    } else {
                        time11.setVisibility(View.GONE);
                    }
                }
                // Runs after the rule above, so the first list item always shows its time and
                // starts the de-duplication from its own label.
                if (position == 0) {
                    crren = date;
                    time11.setVisibility(View.VISIBLE);
                }
                time11.setText(date);
                rl11.setVisibility(View.VISIBLE);
                // The caller's own packets open RedBagMyActivity with the parsed order stored
                // under the key id. Packets from the peer go to imp.
                img11.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        if (from_me) {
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
                // //////////////////////////////图片长按/////////////////////////////////
                final String JIDIMG11 = jidf;
                final String PIDIMG11 = pid;
                // Returning true consumes the long press, so the click listener on the same image
                // does not also fire.
                img11.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initWindowFontIMG(message, JIDIMG11, PIDIMG11);
                        showWindowFontIMG(v);
                        return true;
                    }
                });


                break;


            // Audio rows: the message column holds Audio JSON. tvLen is cleared first so that a
            // recycled item never keeps the previous clip's length.
            case 6:
            case 7:
                final Audio audio = gson.fromJson(message, Audio.class);

                RelativeLayout rl4 = holder.getView(R.id.relativeLayout1);
                TextView tvbar4 = holder.getView(R.id.progressBar2);
                final TextView tvLen = holder.getView(R.id.len);
                tvLen.setText("");
                tvbar4.setVisibility(View.GONE);
                ProgressBar progressBarimg4 = holder.getView(R.id.progressBarimg);
                ImageView avatar4 = holder.getView(R.id.icon);
                TextView time4 = holder.getView(R.id.datetime);
                final ImageView aud = holder.getView(R.id.aud);


                progressBarimg4.setVisibility(View.GONE);
                if (from_me) {
                    Xutils3.getImage(avatar4, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                    avatar4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else {

                    Xutils3.getImage(avatar4, imageOptions, IConstants.UrlAds.BASE_URL + "/" + friPic);
                    avatar4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                }

                if (dateMilliseconds < timeStamp[0]) { // 过去
                    if (crren.equals(date)) {
                        time4.setVisibility(View.GONE);
                    } else {
                        crren = date;
                        time4.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (isShowTime == 1) {
                        time4.setVisibility(View.VISIBLE);
                    } else {
                        time4.setVisibility(View.GONE);
                    }
                }
                if (position == 0) {
                    crren = date;
                    time4.setVisibility(View.VISIBLE);
                }
                time4.setText(date);

                // State 2 shows the progressBar2 text view. A sent clip in state 0 shows the
                // spinner. Every other case makes the bubble container clickable and hides both
                // indicators.
                if (audio.state == 2) {
                    tvbar4.setVisibility(View.VISIBLE);
                    progressBarimg4.setVisibility(View.GONE);

                } else if (from_me && audio.state == 0) {
                    progressBarimg4.setVisibility(View.VISIBLE);
                    tvbar4.setVisibility(View.GONE);
                } else {
                    rl4.setClickable(true);
                    tvbar4.setVisibility(View.GONE);
                    progressBarimg4.setVisibility(View.GONE);
                }

                // A length of 0 or less leaves the label empty; a length of 7 shows 7s.
                if (audio.len > 0)
                    tvLen.setText(audio.len + "s");
                rl4.setVisibility(View.VISIBLE);

                //////////////////////////播放语音//////////////////////////////
                aud.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        // Every tap downloads the clip again before playing it, because load
                        // starts a fresh task each time.
                        load(audio, aud, from_me);

                    }
                });
                //////////////////////////////长按/////////////////////////////////
                final String JIDIMG4 = jidf;
                final String PIDIMG4 = pid;
                // The long press is bound to the rlaud2 container, not to the play icon, so tap
                // and long press sit on different views.
                holder.getView(R.id.rlaud2).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initWindowFontIMG(message, JIDIMG4, PIDIMG4);
                        showWindowFontIMG(v);
                        return true;
                    }
                });


                break;


            // Image rows: the message is a path carrying an error or localimg marker, or a
            // server-relative path.
            case 4:
            case 5:
                RelativeLayout rl = holder.getView(R.id.relativeLayout1);
                TextView tvbar = holder.getView(R.id.progressBar2);
                tvbar.setVisibility(View.GONE);
                ProgressBar progressBarimg = holder.getView(R.id.progressBarimg);
                ImageView avatar3 = holder.getView(R.id.icon);
                TextView time3 = holder.getView(R.id.datetime);
                ImageView img = holder.getView(R.id.img);
                progressBarimg.setVisibility(View.GONE);
                if (from_me) {
                    Xutils3.getImage(avatar3, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                    avatar3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else {
                    Xutils3.getImage(avatar3, imageOptions, IConstants.UrlAds.BASE_URL + "/" + friPic);
                    avatar3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                if (dateMilliseconds < timeStamp[0]) { // 过去
                    if (crren.equals(date)) {
                        time3.setVisibility(View.GONE);
                    } else {
                        crren = date;
                        time3.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isShowTime == 1) {
                        time3.setVisibility(View.VISIBLE);
                    } else {
                        time3.setVisibility(View.GONE);
                    }
                }
                if (position == 0) {
                    crren = date;
                    time3.setVisibility(View.VISIBLE);
                }
                time3.setText(date);

                if (message.startsWith("error")) {
                    tvbar.setVisibility(View.VISIBLE);
                    progressBarimg.setVisibility(View.GONE);
                    final String messageUrl = message.replace("error", "");
                    Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions), messageUrl);
                } else if (from_me && message.startsWith("localimg")) {
                    final String messageUrl = message.replace("localimg", "");

                    progressBarimg.setVisibility(View.VISIBLE);
                    tvbar.setVisibility(View.GONE);
                    Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions), messageUrl);
                } else {
                    rl.setClickable(true);
                    tvbar.setVisibility(View.GONE);
                    progressBarimg.setVisibility(View.GONE);
                    // Server images are relative paths joined to BASE_URL with a slash, and they
                    // use the chat variant of the image options.
                    Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions), IConstants.UrlAds.BASE_URL + "/" + message);

                }
                rl.setVisibility(View.VISIBLE);
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        // A tap while the long-press popup is open only closes the popup and does
                        // not open the gallery.
                        if (popupWindowFont != null) {
                            boolean showing = popupWindowFont.isShowing();
                            if (showing) {
                                popupWindowFont.dismiss();
                                return;
                            }
                        }
                        // Builds the gallery from every image row DBUtil returns for this jid.
                        // _small is stripped from each URL to get the full picture. current is the
                        // index of this row's _id among the message ids, or -1 if it is not there.
                        // Nothing opens when getImgs returns null.
                        ArrayList<String> imgs = new ArrayList<String>();
                        ArrayList<Integer> imgIds = new ArrayList<Integer>();
                        ArrayList<Imgs> imgsAll = DBUtil.getImgs(mContext, jidf);
                        if (imgsAll != null) {
                            for (int i = 0; i < imgsAll.size(); i++) {
                                imgs.add(imgsAll.get(i).url.replace("_small", ""));
                                imgIds.add(Integer.valueOf(imgsAll.get(i).messageId));
                            }
                            Intent intent = new Intent(mContext, AppLargeImgNewActivity.class);
                            intent.putExtra("imgs", imgs);
                            intent.putExtra("current", imgIds.indexOf(Integer.valueOf(_id)));
                            intent.putExtra("from", "userphoto");
                            mContext.startActivity(intent);
                        }
                    }
                });
                // //////////////////////////////图片长按/////////////////////////////////
                final String JIDIMG = jidf;
                final String PIDIMG = pid;
                img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initWindowFontIMG(message, JIDIMG, PIDIMG);
                        showWindowFontIMG(v);
                        return true;
                    }
                });

                break;

            // Video rows: the message column holds Vidio JSON, with a server savePath plus
            // imagePath and imagePathUrl thumbnail paths.
            case 8:
            case 9:
                final Vidio vidio = gson.fromJson(message, Vidio.class);

                RelativeLayout rl3 = holder.getView(R.id.relativeLayout1);
                TextView tvbar3 = holder.getView(R.id.progressBar2);
                tvbar3.setVisibility(View.GONE);
                ProgressBar progressBarimg3 = holder.getView(R.id.progressBarimg);
                ImageView avatar2 = holder.getView(R.id.icon);
                TextView time2 = holder.getView(R.id.datetime);
                ImageView img3 = holder.getView(R.id.img);
                progressBarimg3.setVisibility(View.GONE);
                if (from_me) {
                    Xutils3.getImage(avatar2, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                    avatar2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else {
                    Xutils3.getImage(avatar2, imageOptions, IConstants.UrlAds.BASE_URL + "/" + friPic);
                    avatar2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                if (dateMilliseconds < timeStamp[0]) { // 过去
                    if (crren.equals(date)) {
                        time2.setVisibility(View.GONE);
                    } else {
                        crren = date;
                        time2.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (isShowTime == 1) {
                        time2.setVisibility(View.VISIBLE);
                    } else {
                        time2.setVisibility(View.GONE);
                    }
                }
                if (position == 0) {
                    crren = date;
                    time2.setVisibility(View.VISIBLE);
                }
                time2.setText(date);

                // State 2 and sent rows in state 0 load the imagePath thumbnail and show their
                // indicator. All other rows use imagePathUrl or build it below.
                if (vidio.state == 2) {
                    tvbar3.setVisibility(View.VISIBLE);
                    progressBarimg3.setVisibility(View.GONE);
                    Xutils3.getImage(img3, imageOptions, vidio.imagePath);

                } else if (from_me && vidio.state == 0) {
                    progressBarimg3.setVisibility(View.VISIBLE);
                    tvbar3.setVisibility(View.GONE);
                    Xutils3.getImage(img3, imageOptions, vidio.imagePath);
                } else {
                    rl3.setClickable(true);
                    tvbar3.setVisibility(View.GONE);
                    progressBarimg3.setVisibility(View.GONE);

                    // The first bind without a cached thumbnail builds a preview from the server
                    // file on a background thread and saves it under DCIM/Camera as "c_" plus a
                    // 14-digit timestamp and a random suffix. It then writes the path back into the
                    // message JSON, so later binds load the saved file. If
                    // storage is not mounted nothing is saved, imagePathUrl stays empty, and the
                    // preview is rebuilt on every bind.
                    if (TextUtils.isEmpty(vidio.imagePathUrl)) {
                        final ImageView thumbView = img3;
                        // Tags the view with this row's pid. onPostExecute loads the result only
                        // if the tag still matches, so a view rebound to another row while the
                        // task runs is not overwritten. Example: row A starts a task, the view is
                        // rebound and starts row B's task with B's pid, and A's result is then
                        // dropped.
                        thumbView.setTag(R.id.img, pid);
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... paramVarArgs) {
                                try {
                                    String url = IConstants.UrlAds.BASE_URL + "/" + vidio.savePath;
                                    Bitmap b = ImageUtils.createVideoPreview(url);
                                    // Without a preview bitmap no file is written, and the
                                    // still-empty imagePathUrl is returned.
                                    if (b == null) {
                                        return vidio.imagePathUrl;
                                    }
                                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                    String fileName = "c_" + timeStamp + "_" + UUID.randomUUID().toString() + ".jpg";
                                    // 用于保存图片的文件夹

                                    String storageState = Environment.getExternalStorageState();        // 获取sdcard的状态
                                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                                        File file = Environment.getExternalStorageDirectory();        // 取得sdcard文件路径
                                        String savePath = file.getAbsolutePath() + "/DCIM/Camera/";
                                        File savedir = new File(savePath);
                                        if (!savedir.exists()) {
                                            savedir.mkdirs();
                                        }

                                        String theLarge = savePath + fileName;
                                        ImageUtils.saveMyBitmap(b, theLarge);//保存图片到sd
                                        vidio.imagePathUrl = theLarge;
                                        DBUtil.updateChatMessageToDB(jidf, gson.toJson(vidio), pid);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Reached after success and after a caught exception. If the
                                // exception came before the path was set, the empty value is
                                // returned and loaded.
                                return vidio.imagePathUrl;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);
                                // A null pid skips the tag check and always loads the result.
                                if (pid == null || pid.equals(thumbView.getTag(R.id.img))) {
                                    Xutils3.getImage(thumbView, imageOptions, result);
                                }
                            }
                        }.execute();

                    } else {
                        Xutils3.getImage(img3, imageOptions, vidio.imagePathUrl);
                    }

                }
                rl3.setVisibility(View.VISIBLE);
                //////////////////////////播放视频//////////////////////////////
                img3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {

                        // Downloads the whole video before the player opens; the item shows no
                        // progress while this runs.
                        load(vidio);

                    }
                });
                //////////////////////////////图片长按/////////////////////////////////
                final String JIDIMG2 = jidf;
                final String PIDIMG2 = pid;
                img3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initWindowFontIMG(message, JIDIMG2, PIDIMG2);
                        showWindowFontIMG(v);
                        return true;
                    }
                });


                break;

            // Plain text rows, type_4 sent and type_1 received. The bubble background follows the
            // sender, and XMPPHelper renders the raw message into the MyTextViewEx with the same
            // fixed flags for every row.
            case 3:
            case 0:
                RelativeLayout rl2 = holder.getView(R.id.relativeLayout1);
                RelativeLayout rlText = holder.getView(R.id.rltext);
                ImageView avatar1 = holder.getView(R.id.icon);
                TextView time1 = holder.getView(R.id.datetime);
                MyTextViewEx content = holder.getView(R.id.textView2);
                if (from_me) {
                    Xutils3.getImage(avatar1, imageOptions, IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(mContext));
                    avatar1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else {

                    Xutils3.getImage(avatar1, imageOptions, IConstants.UrlAds.BASE_URL + "/" + friPic);
                    avatar1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                }

                if (dateMilliseconds < timeStamp[0]) { // 过去
                    if (crren.equals(date)) {
                        time1.setVisibility(View.GONE);
                    } else {
                        crren = date;
                        time1.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (isShowTime == 1) {
                        time1.setVisibility(View.VISIBLE);
                    } else {
                        time1.setVisibility(View.GONE);
                    }
                }
                if (position == 0) {
                    crren = date;
                    time1.setVisibility(View.VISIBLE);
                }
                time1.setText(date);
                if (from_me) {
                    rl2.setBackgroundResource(R.drawable.msg_right_bg2);
                } else {
                    rl2.setBackgroundResource(R.drawable.msg_left_bg1);
                }
                rlText.setVisibility(View.VISIBLE);
                XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, message, true, "0", content, false);

                final String JID = jidf;
                final String PID = pid;
                // The long press sits on rlText, the bubble container. It opens the
                // copy-and-delete popup that initWindowFont builds.
                rlText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initWindowFont(message, JID, PID);
                        showWindowFont(v);
                        return true;
                    }
                });

                break;
        }
    }


    /**
     * Streams BASE_URL plus savePath into a local file on a background AsyncTask, using 1024-byte
     * reads. onPostExecute runs on the main thread and, on success, starts FFmpegPreviewActivity
     * with the local path and FROM_CHAT set to true.
     */
    private void load(final Vidio vidio) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... paramVarArgs) {

                // Each call writes to a new random file name under MyDownload, so downloads are
                // never reused. mkdir creates only the last directory level. On any failure the
                // stack trace is printed, the partial file is deleted and nothing is opened.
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
                    URL url = new URL(IConstants.UrlAds.BASE_URL + "/" + vidio.savePath);
                    URLConnection con = url.openConnection();
                    // The content length is only printed. The loop reads until end of stream,
                    // whatever the header reported.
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

                Intent intent = new Intent(mContext, FFmpegPreviewActivity.class);
                intent.putExtra("path", result);
                intent.putExtra(ConstantsResult.FROM_CHAT, true);
                mContext.startActivity(intent);

            }
        }.execute();
    }

    /**
     * Tapping the same clip twice downloads it twice, because each call starts its own task with
     * its own random file name.
     */
    private void load(final Audio audio, final ImageView imageView, final boolean from_me) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... paramVarArgs) {

                // Same download steps as the video variant: a new random file on every tap, with
                // a failed download deleted and not played.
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
                // Runs on the main thread once the file is complete. imageView is the icon that
                // was tapped, and it receives the animation.
                playVoice(result, audio, imageView, from_me);
            }
        }.execute();
    }

    /**
     * If a clip is playing, it is stopped and the tracked animation is rewound. The method then
     * still goes on to play the new path, so a tap during playback restarts rather than toggles.
     * Playback starts on a new thread after a 200 ms pause, and icon changes go through
     * imageView.post so they run on the main thread.
     */
    private void playVoice(final String mRecordPath, final Audio audio, final ImageView imageView, final boolean from_me) {
        if (AudioPlayerHandler.getInstance().isPlaying()) {
            AudioPlayerHandler.getInstance().stopPlayer();
            if (animationDrawable != null) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
                animationDrawable = null;
            }
            imageView.post(new Runnable() {
                @Override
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
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    AudioPlayerHandler audioPlayerHandler = AudioPlayerHandler.getInstance();
                    audioPlayerHandler.startPlay(mRecordPath);

                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (from_me) {
                                imageView.setImageResource(R.drawable.voice_right);
                            } else {
                                imageView.setImageResource(R.drawable.voice_left);
                            }
                            // voice_right and voice_left must be animation-list drawables, or this
                            // cast throws. Keeping the reference lets a later playVoice call stop
                            // this animation.
                            animationDrawable = (AnimationDrawable) imageView.getDrawable();
                            animationDrawable.start();
                        }
                    });
                    // Resets the icon when the clip should have ended, timed from the stored
                    // length rather than a player event: 200 ms for the start pause plus 1000 ms
                    // per unit of len. A clip with len 5 resets after 5200 ms.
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
                    }, 200 + 1000 * audio.len);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        myThread.start();
    }

    /**
     * A single popup shared by all rows. Each long press builds a new one in initWindowFont or
     * initWindowFontIMG and replaces this reference; setWinDiss and the image tap check the
     * current one.
     */
    private PopupWindow popupWindowFont;
    private float x;
    private float y;
    /**
     * Set in the constructor and read by showPop; the popup builders use the Activity's own
     * inflater instead.
     */
    private LayoutInflater mInflater;

    /**
     * Builds a 160 by 70 pixel popup from popwin_chat. Copy puts the raw message column on the
     * clipboard; delete asks ChatProvider to remove rows matching this jid and pid. Both then hide
     * the overlay and close the popup. Must run before showWindowFont, which calls methods on
     * popupWindowFont.
     */
    private void initWindowFont(final String message, final String JID, final String PID) {
        View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popwin_chat, null);
        Button btnCopy = (Button) layout.findViewById(R.id.btn_copy);
        Button btnDel = (Button) layout.findViewById(R.id.btn_del);

        popupWindowFont = new PopupWindow(layout, 160, 70);
        btnCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager c = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(message);
                setWinDiss();
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ? AND pid = ? ",
                        new String[]{JID, PID});
                setWinDiss();
            }
        });
    }

    /**
     * Delete-only variant for image, audio, video and red packet rows, 80 by 70 pixels. Delete
     * uses the same jid and pid selection as initWindowFont, then hides the overlay and closes the
     * popup.
     */
    private void initWindowFontIMG(final String message, final String JID, final String PID) {
        View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popwin_chat_del, null);
        Button btnCopy = (Button) layout.findViewById(R.id.btn_copy);
        Button btnDel = (Button) layout.findViewById(R.id.btn_del);

        popupWindowFont = new PopupWindow(layout, 80, 70);
        btnDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ? AND pid = ? ",
                        new String[]{JID, PID});
                setWinDiss();
            }
        });
    }

    /**
     * Toggles: a long press while the popup is open closes it. Otherwise it shows the overlay and
     * places the popup at the pressed view's left edge, with the popup's bottom 5 px below the
     * view's top. Example: a view at (100, 600) and a 70 px popup gives (100, 535).
     */
    void showWindowFontIMG(View v) {
        if (popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            // 以屏幕左上角为原点，获取控件的左上角的在屏幕中的坐标
            v.getLocationOnScreen(location);
            popupWindowFont.showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0], location[1] - popupWindowFont.getHeight() + 5);
        }
    }

    /**
     * Same toggle as the image variant, but the popup is moved left by half its width and sits 18
     * px above the view's top. Example: a view at (200, 600) with the 160 by 70 popup gives (120,
     * 512).
     */
    void showWindowFont(View v) {
        if (popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            // 以屏幕左上角为原点，获取控件的左上角的在屏幕中的坐标
            v.getLocationOnScreen(location);
            popupWindowFont.showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0] - popupWindowFont.getWidth() / 2, location[1]
                            - popupWindowFont.getHeight() - 18);
        }
    }

    /**
     * Hides the overlay whether or not a popup exists, then dismisses the popup only if it is
     * showing, so it can be called before any popup was built.
     */
    public void setWinDiss() {
        view.setVisibility(View.INVISIBLE);
        if (popupWindowFont != null && popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        }

    }

    /**
     * Until this is called, the send link on type_3 rows does nothing when tapped.
     */
    public void setService(XXService mXxService) {
        this.mXxService = mXxService;
    }


    /**
     * xUtils options for avatars and video thumbnails. Chat images pass them through
     * Xutils3.getImageOptionsChat first.
     */
    protected ImageOptions imageOptions;

    /**
     * 显示自定义Toast提示
     */

    private void showPop(final String nickname) {
        // Shows popwindow_toast_layout full screen and centred, anchored to its own inflated view,
        // and dismisses it after 1500 ms.
        View view = mInflater.inflate(R.layout.popwindow_toast_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        //1.5秒后自动消失
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.dismiss();

            }
        }, 1500);
    }

    /**
     * Relies on getView having set mItemLayoutId for this row just before the call; the position
     * is passed through to the holder.
     */
    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(mContext, convertView,
                parent, mItemLayoutId, position);
    }


    /**
     * Shared parser for row JSON. It also turns a Vidio back into JSON after its thumbnail path is
     * saved.
     */
    Gson gson;

}
