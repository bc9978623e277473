/*
 * Binds chat-history rows from a Cursor to list items, choosing one of twelve layouts from each
 * row's "from_me" flag and "media" column, and reads the cursor in reverse so list position 0 is
 * the cursor's last row. getView reads the row's columns, resolves the view type into
 * mItemLayoutId, fetches a ViewHolder with that layout, and hands everything to bindViewData,
 * which fills the views and wires tap and long-press handlers per type. Long presses build the
 * shared popupWindowFont through an initWindowFont method and then show it with the matching
 * showWindowFont method; setWinDiss hides both the popup and the host view. Audio and video taps
 * download the file to external storage on an AsyncTask, then play the audio or open a video
 * preview. The fields crren, mItemLayoutId, popupWindowFont and animationDrawable are shared
 * across rows and across calls.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import java.util.ArrayList;
import java.util.UUID;

import org.garnoza.yunzhifu.activity.global.AppLargeImgNewActivity;
import org.garnoza.yunzhifu.activity.homepage.WebSysActivity;
import org.garnoza.yunzhifu.activity.im.RedBagMyActivity;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.bean.im.Audio;
import org.garnoza.yunzhifu.bean.im.Imgs;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.bean.im.Vidio;
import org.garnoza.yunzhifu.bean.myself.SystemMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.rewrite.global.MyTextViewEx;
import org.garnoza.yunzhifu.utils.ImageTools;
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
 * Adapter for system and media chat messages; it overrides getView entirely, so the
 * SimpleCursorAdapter column mapping is never used to bind views.
 */
@SuppressLint("NewApi")
public class ChatSysAdapter extends SimpleCursorAdapter {

	/**
	 * Used for resources, the content resolver and starting activities; initWindowFont and
	 * initWindowFontIMG cast it to Activity, so it has to be an Activity for the long-press menus
	 * to work.
	 */
	private Context mContext;

	private Activity activity;

	/**
	 * Read only by the add-friend click handler, which checks its nickname fields.
	 */
	private Roster roster;

	/**
	 * Host view that is made visible whenever a long-press popup is shown and made invisible again
	 * by setWinDiss.
	 */
	private View view;

	private LayoutInflater mInflater;

	/**
	 * Computed once in the constructor; element 0 is the cutoff that bindViewData compares against
	 * each row's date to decide how the date header is shown.
	 */
	long[] timeStamp;

	protected ImageOptions imageOptions;

	/**
	 * Parses the msgjson and message columns into SystemMsg, Audio, Vidio and PayOrderWhenRecharge
	 * objects.
	 */
	Gson gson;

	/**
	 * One popup shared by every row: each long press replaces it with a new one, and a tap on an
	 * image row first dismisses it if it is still showing.
	 */
	private PopupWindow popupWindowFont;

	private static final int DELAY_NEWMSG = 2000;
	/**
	 * These values are what getItemViewType returns, and bindViewData switches on the same numbers
	 * written as literals (0 to 11), so renumbering here requires changing those case labels as
	 * well.
	 */
	public final int type_1=0;
	public final int type_2=1;
	public final int type_3=2;
	public final int type_4=3;
	public final int type_5=4;
	public final int type_6=5;
	public final int type_7=6;
	public final int type_8=7;
	public final int type_9=8;
	public final int type_10=9;
	public final int type_11=10;
	public final int type_12=11;
	/**
	 * ListView requires every value from getItemViewType to lie in [0, typeCount), so this must
	 * stay 12 while the types run from 0 to 11.
	 */
	private int typeCount=12;
	/**
	 * Set by getView just before getViewHolder reads it, so it always holds the layout of the row
	 * currently being built.
	 */
	private int mItemLayoutId;
	/**
	 * Receives taps on red-bag rows that were not sent by the user; it must be non-null when such
	 * a row is tapped.
	 */
	public IAdapter imp;
	private float x;
	private float y;

	/**
	 * The animation of the audio icon that is currently playing; playVoice resets it before
	 * starting another clip so only one icon animates at a time.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Null until setService is called; while it is null, the add-friend link does nothing when
	 * tapped.
	 */
	private XXService mXxService;

	/**
	 * Date string of the last header shown for older rows, used to hide a repeated header. Its
	 * result depends on the order in which getView binds rows.
	 */
	private String crren="";

	/**
	 * Callback that lets the host screen handle a tap on a red bag received from someone else.
	 */
	public interface  IAdapter{
		void onRedBagClickListener(Object redbag);
	};

	/**
	 * Passes layout 0 and a null "to" array to the superclass because views are never inflated or
	 * bound by the SimpleCursorAdapter mapping.
	 */
	public ChatSysAdapter(Context context, Activity activity, Cursor c,String[] from, Roster roster,
            View view, IAdapter imp) {
		super(context, 0, c,from, null);
		this.imp = imp;
		mContext = context;
		this.activity = activity;
		this.roster = roster;
		this.view = view;
		mInflater = LayoutInflater.from(context);
		// Evaluated only here, so the cutoff stays fixed for as long as this adapter instance
		// lives.
		timeStamp = TimeUtil.getTime(0);
		imageOptions = Xutils3
				.getImageOptions(imageOptions);
		gson = new Gson();
	}
	/**
	 * Maps a row to a view type. "game" media always gives type_2, whatever the sender. Otherwise
	 * from_me 3 gives the system layout type_3, from_me 1 gives a right-side type (image, audio,
	 * video, envelope, or type_4 for anything else), and any other value gives the matching
	 * left-side type, with type_1 as the default.
	 */
	@Override
	public int getItemViewType(int position) {
		Cursor cursor = getCursor();
		// Reverses the order: with 10 rows, position 0 reads row 9 and position 9 reads row 0. The
		// cursor is left on that row, which getView relies on.
		cursor.moveToPosition(cursor.getCount() - 1 - position);
		int come = cursor.getInt(cursor.getColumnIndex("from_me"));
		String mediaType=cursor.getString(cursor.getColumnIndex("media"));
		// The game check runs first, so a game row with from_me 3 still gets type_2 rather than
		// the system layout.
		if (!Message.Body.Type.game.toString().equals(mediaType)) {
			if(come == 3){
				return type_3;
			}else{
				if(come == 1){
					if(Message.Body.Type.img.toString().equals(mediaType)){
						return type_5;
					}else if(Message.Body.Type.aud.toString().equals(mediaType)){
						return type_7;
					}else if(Message.Body.Type.vidio.toString().equals(mediaType)){
						return type_9;
					}else if(Message.Body.Type.envelope.toString().equals(mediaType)){
						return type_11;
					}else {
						return type_4;
					}
				}else{
					if(Message.Body.Type.img.toString().equals(mediaType)){
						return type_6;
					}else if(Message.Body.Type.aud.toString().equals(mediaType)){
						return type_8;
					}else if(Message.Body.Type.vidio.toString().equals(mediaType)){
						return type_10;
					}else if(Message.Body.Type.envelope.toString().equals(mediaType)){
						return type_12;
					}else{
						return type_1;
					}
				}
			}
		}else{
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

	/**
	 * Returns the list position rather than the row's _id column, so ids follow positions when
	 * rows are added.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
		// Same reversal as getItemViewType, so both methods read the same row for the same
		// position.
		cursor.moveToPosition(cursor.getCount() - 1 - position);
		long dateMilliseconds = cursor
				.getLong(cursor.getColumnIndex("date"));
		final int _id = cursor
				.getInt(cursor.getColumnIndex("_id"));
		String date = TimeUtil.getChatTime(dateMilliseconds);
		final String message = cursor.getString(cursor
				.getColumnIndex("message"));
		String msgJson = cursor.getString(cursor
				.getColumnIndex("msgjson"));
		final String pid = cursor.getString(cursor
				.getColumnIndex("pid"));
		int come = cursor.getInt(cursor
				.getColumnIndex("from_me"));
		// A value of 1 makes the date header visible for recent audio, video and red-bag rows; see
		// the header logic in bindViewData.
		int isShowTime = cursor.getInt(cursor.getColumnIndex("isshowtime"));
		// Only 1 counts as sent by the user; system rows (3) and every other value are treated as
		// received.
		boolean from_me = come==1;
		final String jid = cursor
				.getString(cursor.getColumnIndex("jid"));
		int sub =  cursor.getInt(cursor.getColumnIndex("subscription"));
		final String mediaType=cursor.getString(cursor.getColumnIndex("media"));
		String fromUser = "";
		int delivery_status=cursor .getInt(cursor.getColumnIndex("read"));
		// getItemViewType moves the cursor again, but to the same row, and every column has
		// already been read by this point.
		final int type= getItemViewType(position);
		// Each type maps to exactly one layout. Because ListView recycles convertViews only within
		// a view type, a reused view always has the layout chosen here.
		if(type==type_1){
			mItemLayoutId=R.layout.chat_sys_item_left;
		}else if(type==type_2){
			mItemLayoutId=R.layout.chat_sys_item_left_pk;
		}else if(type==type_3){
			mItemLayoutId=R.layout.chat_item_sys;
		}else if(type==type_4){
			mItemLayoutId=R.layout.chat_sys_item_right;
		}else if(type==type_5){
			mItemLayoutId=R.layout.chat_item_right_img;
		}else if(type==type_6){
			mItemLayoutId=R.layout.chat_item_left_img;
		}else if(type==type_7){
			mItemLayoutId=R.layout.chat_item_right_aud;
		}else if(type==type_8){
			mItemLayoutId=R.layout.chat_item_left_aud;
		}else if(type==type_9){
			mItemLayoutId=R.layout.chat_item_right_vidio;
		}else if(type==type_10){
			mItemLayoutId=R.layout.chat_item_left_vidio;
		}else if(type==type_11){
			mItemLayoutId=R.layout.chat_item_right_red_bag;
		}else if(type==type_12){
			mItemLayoutId=R.layout.chat_item_left__red_bag;
		}
		// mItemLayoutId must already be set, because getViewHolder passes it on when no reusable
		// view fits.
		ViewHolder viewHolder = getViewHolder(position, convertView, parent);
		bindViewData(viewHolder, date, from_me, jid, message,delivery_status,fromUser, mediaType,isShowTime, dateMilliseconds,position,pid,type,sub,msgJson,_id);
		return viewHolder.getConvertView();
	}
	 /**
	  * Posts markAsRead after delay milliseconds on a Handler bound to the calling thread's
	  * Looper, so the method has to be called from a thread that has one, such as the UI thread.
	  */
	 @SuppressLint("HandlerLeak")
	private void markAsReadDelayed(final int id, int delay) {

	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                markAsRead(id);
	            }
	        }, delay);
	 }
	 /**
	  * Sets read to 1 on the single row addressed by its _id through the chats content URI, then
	  * broadcasts so that listeners of that action can recount unread messages.
	  */
	 private void  markAsRead(int id){
		 	Uri rowuri = Uri.parse("content://com.justep.yunpay.provider.Chats/chats/"+ id);
	        ContentValues values = new ContentValues();
	        values.put("read",1);
	        mContext.getContentResolver().update(
	                rowuri,
	                values,
	                null, null);
	        remindMsgBr();
	 }
	 /**广播通知消息提醒**/
		private void remindMsgBr(){
			Intent mIntent = new Intent("actionremindmsg");
			mContext.sendBroadcast(mIntent);
		}
	/**
	 * The case labels are the numeric type values: 0 and 3 are received and own system messages, 2
	 * is a friend request, 4/5 images, 6/7 audio, 8/9 video and 10/11 red bags. Type 1 (game)
	 * falls to default, so its layout is inflated but nothing is bound.
	 */
	@SuppressLint("NewApi")
	private void bindViewData(final ViewHolder holder, String date, boolean from_me,
			final String from, final String message,int delivery_status,
			String fromUser,final String mediaType,int isShowTime, long dateMilliseconds,int position,final String pid,int viewType,int sub,String msgJson,final int _id)
	{
		switch (viewType) {
		case 0://其他系统消息
			// The always-true block only gives each case its own scope, so the cases can reuse the
			// same local names.
			if (true){
				RelativeLayout rl=(RelativeLayout) holder.getView(R.id.relativeLayout1);
				RelativeLayout rlText=(RelativeLayout) holder.getView(R.id.rltext);
				WebView web=(WebView) holder.getView(R.id.web);
				ImageView avatar = (ImageView) holder.getView(R.id.icon);
				TextView time = (TextView) holder.getView(R.id.datetime);
				MyTextViewEx  content=(MyTextViewEx) holder.getView(R.id.textView2);
				// Resets the text view, because a recycled view may have hidden it (type 2 with no
				// title) or may still hold another row's text.
				content.setVisibility(View.VISIBLE);
				content.setText("");
				if (from_me)
				{
					Xutils3.getImage(avatar,
							imageOptions, IConstants.UrlAds.BASE_URL
									+ "/" + UserStateDao.getHeadPic(mContext));
				} else {
					avatar.setImageResource(R.mipmap.icon_small_sys);
				}
				// This case needs msgjson in the row. Gson returns null for a null string, and the
				// next line would then fail when reading msgTime. The time shown comes from
				// msgTime, not from the row's date column.
				SystemMsg systemMsg=gson.fromJson(msgJson, SystemMsg.class);
				time.setText(TimeUtil.getTime(systemMsg.msgTime));
				if(from_me){
					rl.setBackgroundResource(R.drawable.msg_right_bg2);
				}else{
					rl.setBackgroundResource(R.drawable.msg_left_bg1);
				}
				rlText.setVisibility(View.VISIBLE);
				// Type 1 is plain text with no web view. With title "A" and content "B" the text
				// becomes "A\nB"; with only one of them present, that one is shown alone; with
				// neither, the text stays empty from the reset above.
				if (systemMsg.type==1) {
					web.setVisibility(View.GONE);
					if (TextUtils.isEmpty(systemMsg.title)) {
						if (!TextUtils.isEmpty(systemMsg.msgContent)) {
							XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, systemMsg.msgContent, true, "0", content, false);
						}
					}else{
						if (!TextUtils.isEmpty(systemMsg.msgContent)) {
							XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, systemMsg.title+"\n"+systemMsg.msgContent, true, "0", content, false);
						}else{
							XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, systemMsg.title, true, "0", content, false);
						}
					}
				}else if(systemMsg.type==2){
					if (!TextUtils.isEmpty(systemMsg.title)) {
						content.setVisibility(View.VISIBLE);
						content.setText(systemMsg.title);
					}else{
						content.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(systemMsg.msgContent)) {
						// File and content access are switched off while JavaScript stays on for
						// the HTML message body.
						WebSettings settings = web.getSettings();
						settings.setAllowFileAccess(false);
						settings.setAllowFileAccessFromFileURLs(false);
						settings.setAllowUniversalAccessFromFileURLs(false);
						settings.setAllowContentAccess(false);
						settings.setJavaScriptEnabled(true);
						settings.setUseWideViewPort(true);
						settings.setLoadWithOverviewMode(true);
						settings.setJavaScriptCanOpenWindowsAutomatically(true);
						web.setWebViewClient(new WebViewClient() {

							// Returning true stops the WebView from navigating itself; every link
							// opens in WebSysActivity instead.
							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								Intent intent=new Intent(mContext, WebSysActivity.class);
								intent.putExtra(ConstantsResult.URL, url);
								mContext.startActivity(intent);
								return true;
							}
						});
						settings.setDefaultTextEncodingName("UTF -8");
						// A null base URL loads the HTML with no origin, so relative links in the
						// content have nothing to resolve against.
						web.loadDataWithBaseURL(null, systemMsg.msgContent.toString(), "text/html", "UTF-8", null);
						web.setVisibility(View.VISIBLE);
					}else{
						web.setVisibility(View.GONE);
					}
				}
				final String JID=from;
				final String PID=pid;
				// The long-press menu offers copy and delete; delete finds the row by jid and pid.
				rlText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						initWindowFont(message,JID,PID);
						showWindowFont(v);
						return true;
					}
				});
			}
			break;
		// Mirrors case 0 for system messages the user sent, including the same text and HTML
		// rendering rules.
		case 3://自己的系统消息
			if (true){
				RelativeLayout rl=(RelativeLayout) holder.getView(R.id.relativeLayout1);
				RelativeLayout rlText=(RelativeLayout) holder.getView(R.id.rltext);
				WebView web=(WebView) holder.getView(R.id.web);
				ImageView avatar = (ImageView) holder.getView(R.id.icon);
				TextView time = (TextView) holder.getView(R.id.datetime);
				MyTextViewEx  content=(MyTextViewEx) holder.getView(R.id.textView2);
				if (from_me)
				{
					Xutils3.getImage(avatar,
							imageOptions, IConstants.UrlAds.BASE_URL
									+ "/" + UserStateDao.getHeadPic(mContext));
				} else {
					avatar.setImageResource(R.mipmap.icon_small_sys);
				}
				SystemMsg systemMsg=gson.fromJson(msgJson, SystemMsg.class);
				time.setText(TimeUtil.getTime(systemMsg.msgTime));
				if(from_me){
					rl.setBackgroundResource(R.drawable.msg_right_bg2);
				}else{
					rl.setBackgroundResource(R.drawable.msg_left_bg1);
				}
				rlText.setVisibility(View.VISIBLE);
				if (systemMsg.type==1) {
					web.setVisibility(View.GONE);
					if (TextUtils.isEmpty(systemMsg.title)) {
						if (!TextUtils.isEmpty(systemMsg.msgContent)) {
							XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, systemMsg.msgContent, true, "0", content, false);
						}
					}else{
						if (!TextUtils.isEmpty(systemMsg.msgContent)) {
							XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, systemMsg.title+"\n"+systemMsg.msgContent, true, "0", content, false);
						}else{
							XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, systemMsg.title, true, "0", content, false);
						}
					}
				}else if(systemMsg.type==2){
					if (!TextUtils.isEmpty(systemMsg.title)) {
						content.setVisibility(View.VISIBLE);
						content.setText(systemMsg.title);
					}else{
						content.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(systemMsg.msgContent)) {
						WebSettings settings = web.getSettings();
						settings.setAllowFileAccess(false);
						settings.setAllowFileAccessFromFileURLs(false);
						settings.setAllowUniversalAccessFromFileURLs(false);
						settings.setAllowContentAccess(false);
						settings.setJavaScriptEnabled(true);
						settings.setUseWideViewPort(true);
						settings.setLoadWithOverviewMode(true);
						settings.setJavaScriptCanOpenWindowsAutomatically(true);
						web.setWebViewClient(new WebViewClient() {

							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								Intent intent=new Intent(mContext, WebSysActivity.class);
								intent.putExtra(ConstantsResult.URL, url);
								mContext.startActivity(intent);
								return true;
							}
						});
						settings.setDefaultTextEncodingName("UTF -8");
						web.loadDataWithBaseURL(null, systemMsg.msgContent.toString(), "text/html", "UTF-8", null);
						web.setVisibility(View.VISIBLE);
					}else{
						web.setVisibility(View.GONE);
					}
				}
				final String JID=from;
				final String PID=pid;
				rlText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						initWindowFont(message,JID,PID);
						showWindowFont(v);
						return true;
					}
				});
			}
			break;
		// Friend-request row: it shows the normalized message and an underlined send link that is
		// visible only when the subscription column equals 7.
		case 2://添加好友消息
			if (true){
				ImageView avatar = (ImageView) holder.getView(R.id.icon);
				avatar.setImageResource(R.mipmap.ic_launcher);
				final String jidf = from;
				TextView tvContent = (TextView) holder.getView(R.id.textView2);
				TextView tvSend = (TextView) holder.getView(R.id.tv_send);
				// The raw message is passed through TextViewUtil.ToDBC and then stringFilter
				// before it is displayed.
				String toDBC = TextViewUtil.ToDBC(message);
				String stringFilter = TextViewUtil.stringFilter(toDBC);
				tvContent.setText(stringFilter);
				if (sub != 7) {
					tvSend.setVisibility(View.INVISIBLE);
				} else {
					tvSend.setVisibility(View.VISIBLE);
				}
				tvSend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
				tvSend.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// If the service has not been set yet, the tap is silently ignored; a
						// toast appears only when addFriendsInviteItem returns true.
						if (mXxService != null) {
							boolean temp = mXxService.addFriendsInviteItem(jidf, jidf, "", mContext.getResources().getString(R.string.global_add_friend_validation));
							if (temp == true) {
								if (roster.getNickName() != null && !roster.getNickName().equals("")) {
									ToastUtil.showToast(mContext, "好友请求发送成功");
								} else if (roster.getNick() != null && !roster.getNick().equals("")) {
									ToastUtil.showToast(mContext, "好友请求发送成功");
								} else {
									ToastUtil.showToast(mContext, "好友请求发送成功");
								}
							}
						}
					}
				});
			}
			break;
		// The image source is read from msgContent. An "error" prefix marks a failed upload, a
		// "localimg" prefix on an own message marks an upload still in progress, and anything else
		// is a remote image.
		case 4://自己img
		case 5://其他  img
			if (true){
				RelativeLayout rl=(RelativeLayout) holder.getView(R.id.relativeLayout1);
				TextView tvbar=(TextView) holder.getView(R.id.progressBar2);
				tvbar.setVisibility(View.GONE);
				ProgressBar progressBarimg=(ProgressBar) holder.getView(R.id.progressBarimg);
				ImageView avatar = (ImageView) holder.getView(R.id.icon);
				TextView time = (TextView) holder.getView(R.id.datetime);
				ImageView  img=(ImageView) holder.getView(R.id.img);
				progressBarimg.setVisibility(View.GONE);
				if (from_me)
				{
					Xutils3.getImage(avatar,
							imageOptions, IConstants.UrlAds.BASE_URL
									+ "/" + UserStateDao.getHeadPic(mContext));
				} else {
					avatar.setImageResource(R.mipmap.icon_small_sys);
				}
				SystemMsg systemMsg=gson.fromJson(msgJson, SystemMsg.class);
				time.setText(TimeUtil.getTime(systemMsg.msgTime));
				String messagePic=systemMsg.msgContent;
				if(messagePic.startsWith("error")){
					tvbar.setVisibility(View.VISIBLE);
					progressBarimg.setVisibility(View.GONE);
					// replace removes every occurrence and not just the prefix;
					// "error/sdcard/a.jpg" becomes "/sdcard/a.jpg", which is decoded locally at
					// size 160.
					String messageUrl=messagePic.replace("error", "");
					img.setImageBitmap(ImageTools.getSmallBitmap(messageUrl,160));
				}else if (from_me&&messagePic.startsWith("localimg")) {//还在上传
					String messageUrl=messagePic.replace("localimg", "");
					progressBarimg.setVisibility(View.VISIBLE);
					tvbar.setVisibility(View.GONE);
					img.setImageBitmap(ImageTools.getSmallBitmap(messageUrl,160));
				}else{
					rl.setClickable(true);
					tvbar.setVisibility(View.GONE);
					progressBarimg.setVisibility(View.GONE);
					// Values that already start with the url_start string are used as they are; a
					// relative "up/x.jpg" becomes BASE_URL + "/up/x.jpg".
					if (messagePic.startsWith(mContext.getResources().getString( R.string.url_start))) {
						Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions),
								messagePic);
					} else{
						Xutils3.getImage(img, Xutils3.getImageOptionsChat(imageOptions),
								IConstants.UrlAds.BASE_URL + "/" + messagePic);
					}
				}
				rl.setVisibility(View.VISIBLE);
				img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View paramView) {
						// When a long-press popup is open, the first tap only closes it and does
						// not open the viewer.
						if(popupWindowFont!=null){
							boolean shows = popupWindowFont.isShowing();
							if (shows) {
								popupWindowFont.dismiss();
								return;
							}
						}
						ArrayList<String> imgs = new ArrayList<String>();
						ArrayList<Integer> imgIds = new ArrayList<Integer>();
						// Collects every image of this conversation so the viewer can swipe
						// through them. The start index is this row's _id within imgIds, and
						// indexOf gives -1 if it is not found.
						ArrayList<Imgs> imgsAll = DBUtil.getImgs(mContext, from);
						if (imgsAll != null) {
							for (int i = 0; i < imgsAll.size(); i++) {
								imgs.add(imgsAll.get(i).url.replace("_small", "")); // 去掉缩略图后缀，换回原图地址
								imgIds.add(imgsAll.get(i).messageId);
							}
							Intent intent = new Intent(mContext,
									AppLargeImgNewActivity.class);
							intent.putExtra("imgs", (ArrayList<String>)imgs);
							intent.putExtra("current",
									imgIds.indexOf(_id));
							intent.putExtra("from", "userphoto");
							mContext.startActivity(intent);
						}
					}
				});
				final String JIDIMG=from;
				final String PIDIMG=pid;
				img.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						initWindowFontIMG(message,JIDIMG,PIDIMG);
						showWindowFontIMG(v);
						return true;
					}
				});
			}
			break;
		// Audio rows parse the message column, not msgjson, into an Audio object.
		case 6://自己 audio
		case 7://其他  audio
			if (true) {
					final Audio  audio=gson.fromJson(message, Audio.class);
					RelativeLayout rl=(RelativeLayout) holder.getView(R.id.relativeLayout1);
					TextView tvbar=(TextView) holder.getView(R.id.progressBar2);
					TextView tvLen=(TextView) holder.getView(R.id.len);
					tvLen.setText("");
					tvbar.setVisibility(View.GONE);
					ProgressBar progressBarimg=(ProgressBar) holder.getView(R.id.progressBarimg);
					ImageView avatar = (ImageView) holder.getView(R.id.icon);
					TextView time = (TextView) holder.getView(R.id.datetime);
					final ImageView  aud=(ImageView) holder.getView(R.id.aud);
					progressBarimg.setVisibility(View.GONE);
					if (from_me)
					{
						Xutils3.getImage(avatar,
								imageOptions, IConstants.UrlAds.BASE_URL
										+ "/" + UserStateDao.getHeadPic(mContext));
					} else {
						avatar.setImageResource(R.mipmap.icon_small_sys);
					}
					// Rows dated before the cutoff show a header only when their date string
					// differs from crren; for three older rows bound with strings S, S, T the
					// headers are shown, hidden, shown. Newer rows follow the isshowtime flag
					// instead.
					if(dateMilliseconds<timeStamp[0]){
						if(crren.equals(date)){
							time.setVisibility(View.GONE);
						}else{
							crren=date;
							time.setVisibility(View.VISIBLE);
						}
					}else{
						if(isShowTime==1){
							time.setVisibility(View.VISIBLE);
						}else{
							time.setVisibility(View.GONE);
						}
					}
					// Position 0 always shows its header and resets crren, so the comparison
					// starts again from the top row.
					if(position==0){
						crren=date;
						time.setVisibility(View.VISIBLE);
					}
					time.setText(date);
					// State 2 shows the failure label, and state 0 on an own message shows the
					// upload spinner; any other state makes the bubble clickable.
					if(audio.state==2){
						tvbar.setVisibility(View.VISIBLE);
						progressBarimg.setVisibility(View.GONE);
					}else if(from_me&&audio.state==0){
						progressBarimg.setVisibility(View.VISIBLE);
						tvbar.setVisibility(View.GONE);
					}else{
						rl.setClickable(true);
						tvbar.setVisibility(View.GONE);
						progressBarimg.setVisibility(View.GONE);
					}
					// A length of 5 shows "5s"; a length of 0 or less leaves the text empty from
					// the reset above.
					if(audio.len>0){
						tvLen.setText(audio.len+"s");
					}
					rl.setVisibility(View.VISIBLE);
					// Every tap downloads the clip again before playing it, because load saves
					// each copy under a new file name.
					aud.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View paramView) {
							load(audio,aud);
						}
					});
					final String JIDIMG=from;
					final String PIDIMG=pid;
					// The long press is attached to the rlaud2 container rather than to the icon,
					// which handles taps.
					holder.getView(R.id.rlaud2).setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							initWindowFontIMG(message,JIDIMG,PIDIMG);
							showWindowFontIMG(v);
							return true;
						}
					});
			}
				break;
		case 8://自己 video
		case 9://其他  video
			if (true) {
					// Video rows use the same state rules as audio rows; failed and uploading
					// videos show the local thumbnail from imagePath.
					final Vidio  vidio=gson.fromJson(message, Vidio.class);
					RelativeLayout rl=(RelativeLayout) holder.getView(R.id.relativeLayout1);
					TextView tvbar=(TextView) holder.getView(R.id.progressBar2);
					tvbar.setVisibility(View.GONE);
					ProgressBar progressBarimg=(ProgressBar) holder.getView(R.id.progressBarimg);
					ImageView avatar = (ImageView) holder.getView(R.id.icon);
					TextView time = (TextView) holder.getView(R.id.datetime);
					ImageView  img=(ImageView) holder.getView(R.id.img);
					progressBarimg.setVisibility(View.GONE);
					if (from_me)
					{
						Xutils3.getImage(avatar,
								imageOptions, IConstants.UrlAds.BASE_URL
										+ "/" + UserStateDao.getHeadPic(mContext));
					} else {
						avatar.setImageResource(R.mipmap.icon_small_sys);
					}
					if(dateMilliseconds<timeStamp[0]){
						if(crren.equals(date)){
							time.setVisibility(View.GONE);
						}else{
							crren=date;
							time.setVisibility(View.VISIBLE);
						}
					}else{
						if(isShowTime==1){
							time.setVisibility(View.VISIBLE);
						}else{
							time.setVisibility(View.GONE);
						}
					}
					if(position==0){
						crren=date;
						time.setVisibility(View.VISIBLE);
					}
					time.setText(date);
					if(vidio.state==2){
						tvbar.setVisibility(View.VISIBLE);
						progressBarimg.setVisibility(View.GONE);
						img.setImageBitmap(ImageTools.getSmallBitmap(vidio.imagePath,160));
					}else if(from_me&&vidio.state==0){
						progressBarimg.setVisibility(View.VISIBLE);
						tvbar.setVisibility(View.GONE);
						img.setImageBitmap(ImageTools.getSmallBitmap(vidio.imagePath,160));
					}else{
						rl.setClickable(true);
						tvbar.setVisibility(View.GONE);
						progressBarimg.setVisibility(View.GONE);
						// Sent videos get their thumbnail from a frame of the remote file, built
						// on a background thread.
						final String url = IConstants.UrlAds.BASE_URL + "/" + vidio.savePath;
						final ImageView thumb = img;
						// Tags the view with this row's pid. If the view has been recycled for
						// another row before the frame is ready, the tag no longer matches and the
						// stale frame is dropped. A null pid skips this check.
						thumb.setTag(R.id.img, pid);
						new AsyncTask<Void, Void, Bitmap>() {
							@Override
							protected Bitmap doInBackground(Void... params) {
								return ImageUtils.createVideoPreview(url);
							}

							@Override
							protected void onPostExecute(Bitmap b) {
								if (b != null && (pid == null || pid.equals(thumb.getTag(R.id.img)))) {
									thumb.setImageBitmap(b);
								}
							}
						}.execute();
					}
					rl.setVisibility(View.VISIBLE);
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View paramView) {
							load(vidio);
						}
					});
					final String JIDIMG=from;
					final String PIDIMG=pid;
					img.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							initWindowFontIMG(message,JIDIMG,PIDIMG);
							showWindowFontIMG(v);
							return true;
						}
					});
			}
			break;
		case 10://自己 red_bag
		case 11://其他  red_bag
			if (true) {
					// packedId is taken from the row's pid, so the detail screen and the callback
					// receive the packet id with the order.
					final PayOrderWhenRecharge  payOrderWhenRecharge=gson.fromJson(message, PayOrderWhenRecharge.class);
					payOrderWhenRecharge.packedId=pid;
					RelativeLayout rl=(RelativeLayout) holder.getView(R.id.relativeLayout1);
					TextView tvbar=(TextView) holder.getView(R.id.progressBar2);
					TextView tv_remark=(TextView) holder.getView(R.id.tv_remark);
					TextView tv_status=(TextView) holder.getView(R.id.tv_status);
					tv_status.setVisibility(View.VISIBLE);
					tvbar.setVisibility(View.GONE);
					ProgressBar progressBarimg=(ProgressBar) holder.getView(R.id.progressBarimg);
					ImageView avatar = (ImageView) holder.getView(R.id.icon);
					TextView time = (TextView) holder.getView(R.id.datetime);
					ImageView  img=(ImageView) holder.getView(R.id.img);
					progressBarimg.setVisibility(View.GONE);
					// Only an empty string gets the default greeting; a null remark goes to the
					// else branch.
					if ("".equals(payOrderWhenRecharge.remark)) {
						tv_remark.setText("送福利啦！恭喜发财！");
					}else{
						tv_remark.setText(payOrderWhenRecharge.remark);
					}
					// Status 1 and 2 each show a line of text that depends on the sender; any
					// other status hides the status line.
					if (from_me)
					{
						if(payOrderWhenRecharge.status==1){
							tv_status.setText("对方已领取您的红包");
						}else if(payOrderWhenRecharge.status==2){
							tv_status.setText("超过24小时未领取，该红包已超时");
						}else{
							tv_status.setVisibility(View.GONE);
						}
						Xutils3.getImage(avatar,
								imageOptions, IConstants.UrlAds.BASE_URL
										+ "/" + UserStateDao.getHeadPic(mContext));
					} else {
						if(payOrderWhenRecharge.status==1){
							tv_status.setText("您已领取对方的红包");
						}else if(payOrderWhenRecharge.status==2){
							tv_status.setText("超过24小时未领取，该红包已超时");
						}else{
							tv_status.setVisibility(View.GONE);
						}
						avatar.setImageResource(R.mipmap.icon_small_sys);
					}
					if(dateMilliseconds<timeStamp[0]){
						if(crren.equals(date)){
							time.setVisibility(View.GONE);
						}else{
							crren=date;
							time.setVisibility(View.VISIBLE);
						}
					}else{
						if(isShowTime==1){
							time.setVisibility(View.VISIBLE);
						}else{
							time.setVisibility(View.GONE);
						}
					}
					if(position==0){
						crren=date;
						time.setVisibility(View.VISIBLE);
					}
					time.setText(date);
					rl.setVisibility(View.VISIBLE);
					// Own packets open RedBagMyActivity with the order under the "id" key; packets
					// from others go to imp.
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View paramView) {
							if(from_me){
								Intent intent=new Intent(mContext, RedBagMyActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("id", payOrderWhenRecharge);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}else{
								imp.onRedBagClickListener(payOrderWhenRecharge);
							}
						}
					});
					final String JIDIMG=from;
					final String PIDIMG=pid;
					img.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							initWindowFontIMG(message,JIDIMG,PIDIMG);
							showWindowFontIMG(v);
							return true;
						}
					});
			}
			break;
		// Type 1 (game) ends up here, so its rows show the inflated layout without any data bound.
		default:
			break;
		}
	}
	/**
	 * Downloads BASE_URL/savePath into MyDownload on external storage with a 1024-byte buffer. On
	 * success it opens FFmpegPreviewActivity with the file path and the FROM_CHAT flag set; on any
	 * failure it deletes the partial file and returns null, so nothing opens.
	 */
	private void load(final Vidio vidio) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... paramVarArgs) {
				String dirName = Environment.getExternalStorageDirectory()
						+ "/MyDownload/";
				File f = new File(dirName);
				// mkdir creates only the last directory level, so the external storage root must
				// already exist.
				if (!f.exists()) {
					f.mkdir();
				}
				// A random UUID name means the same video is downloaded to a new file on every tap
				// and earlier copies are never reused.
				String newFilename = dirName + UUID.randomUUID().toString();
				File file = new File(newFilename);
				if (file.exists())
					file.delete();

				URL url;
				try {
					url = new URL(
							IConstants.UrlAds.BASE_URL
									+ "/" + vidio.savePath);
					URLConnection con = url.openConnection();
					// The content length is only printed; the copy loop reads until the stream
					// ends, whatever the header says.
					int contentLength = con.getContentLength();
					System.out.println("长度 :" + contentLength);
					InputStream is = con.getInputStream();
					byte[] bs = new byte[1024];
					// 读取到的数据长度
					int len;
					// 输出的文件流
					OutputStream os = new FileOutputStream(newFilename);
					// 开始读取
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					// 完毕，关闭所有链接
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
				Intent intent3 = new Intent(mContext,
						FFmpegPreviewActivity.class);
				intent3.putExtra("path", result);
				intent3.putExtra(ConstantsResult.FROM_CHAT, true);
				mContext.startActivity(intent3);
			}
		}.execute();
	}
	/**
	 * 下载语音后播放
	 */
	private void load(final Audio audio, final ImageView imageView) {
		// Uses the same download steps as the video loader, then hands the saved path to playVoice
		// on the UI thread; a failed download plays nothing.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... paramVarArgs) {
				String dirName = Environment.getExternalStorageDirectory()
						+ "/MyDownload/";
				File f = new File(dirName);
				if (!f.exists()) {
					f.mkdir();
				}
				String newFilename = dirName + UUID.randomUUID().toString();
				File file = new File(newFilename);
				if (file.exists())
					file.delete();

				URL url;
				try {
					url = new URL(
							IConstants.UrlAds.BASE_URL
									+ "/" + audio.savePath);
					URLConnection con = url.openConnection();
					int contentLength = con.getContentLength();
					System.out.println("长度 :" + contentLength);
					InputStream is = con.getInputStream();
					byte[] bs = new byte[1024];
					// 读取到的数据长度
					int len;
					// 输出的文件流
					OutputStream os = new FileOutputStream(newFilename);
					// 开始读取
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					// 完毕，关闭所有链接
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
				playVoice(result,audio,imageView);
			}
		}.execute();

	}
	/**
	 * 播放语音
	 * @param
	 * mRecordPath
	 *            录音文件路径
	 */
	private void playVoice(final String mRecordPath,final Audio audio,final ImageView imageView)
	{
		// Stops any clip that is still playing and returns its icon to frame 0 before the new clip
		// starts.
		if (AudioPlayerHandler.getInstance().isPlaying())
		{
			AudioPlayerHandler.getInstance().stopPlayer();
			if (animationDrawable != null)
			{
				animationDrawable.selectDrawable(0);
				animationDrawable.stop();
				animationDrawable = null;
			}
		}
		Thread myThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// The worker waits 200 ms after the stop above, then starts the player and the
					// icon animation.
					Thread.sleep(200);
					AudioPlayerHandler audioPlayerHandler = AudioPlayerHandler
							.getInstance();
					audioPlayerHandler.startPlay(mRecordPath);
					// The icon's drawable must be an AnimationDrawable; any other drawable throws
					// a ClassCastException, which is caught and printed, and the icon does not
					// animate.
					animationDrawable = (AnimationDrawable) imageView.getDrawable();
					animationDrawable.start();
					imageView.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (animationDrawable != null)
							{
								animationDrawable.selectDrawable(0);
								animationDrawable.stop();
							}
						}
					},
					audio.len*1000+200);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		myThread.start();
	}
    /**
     * Builds a 160x70 popup with Copy and Delete. Copy puts the raw message on the clipboard;
     * Delete removes every row matching both jid and pid from ChatProvider. Both actions close the
     * popup through setWinDiss.
     */
    private void initWindowFont(final String message,final String JID,final String PID){
		View layout= ((Activity) mContext).getLayoutInflater().inflate(R.layout.popwin_chat, null);
		Button btnCopy = (Button) layout.findViewById(R.id.btn_copy);
		 Button btnDel = (Button) layout.findViewById(R.id.btn_del);
		popupWindowFont = new PopupWindow(layout, 160, 70);
		btnCopy.setOnClickListener(new OnClickListener() {
			@SuppressWarnings({ "deprecation" })
			@Override
			public void onClick(View v) {
				@SuppressWarnings("static-access")
				ClipboardManager c = (ClipboardManager) mContext
						.getSystemService(mContext.CLIPBOARD_SERVICE);
				c.setText(message);
				setWinDiss();
			}
		});
		btnDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除该条消息
				mContext.getContentResolver()  
                .delete(  
                        ChatProvider.CONTENT_URI,  
                       "jid = ? AND pid = ? ",  
                        new String[] { JID,PID });
				setWinDiss();
			}
		});
	}
    /**
     * Variant for media rows: an 80x70 popup whose only wired button is Delete, which uses the
     * same jid and pid match.
     */
    private void initWindowFontIMG(final String message,final String JID,final String PID){
		View layout= ((Activity) mContext).getLayoutInflater().inflate(R.layout.popwin_chat_del, null);
		Button button = (Button) layout.findViewById(R.id.btn_copy);
		 Button btnDel = (Button) layout.findViewById(R.id.btn_del);
		popupWindowFont = new PopupWindow(layout, 80, 70);
		btnDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除该条消息
				mContext.getContentResolver()
                .delete(
                        ChatProvider.CONTENT_URI,
                       "jid = ? AND pid = ? ",
                        new String[] { JID,PID });
				setWinDiss();
			}
		});
	}
    /**
     * Toggles the popup, so a second long press closes it. It must follow initWindowFontIMG,
     * otherwise popupWindowFont may be null. With the anchor at (100, 500) and a height of 70, the
     * popup is placed at (100, 435).
     */
    void showWindowFontIMG(View v) {
		if (popupWindowFont.isShowing()) {
			popupWindowFont.dismiss();
		} else {
			view.setVisibility(View.VISIBLE);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			popupWindowFont.showAtLocation(v, Gravity.NO_GRAVITY,
					location[0], location[1] - popupWindowFont.getHeight()+5);
		}
	}
	/**
	 * Same toggle for text rows, shifted left by half its width; with the anchor at (100, 500) and
	 * a 160x70 popup it is placed at (20, 412). It requires an earlier initWindowFont call.
	 */
	void showWindowFont(View v){
		if (popupWindowFont.isShowing()) {
			popupWindowFont.dismiss();
		} else {
			view.setVisibility(View.VISIBLE);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			popupWindowFont.showAtLocation(v, Gravity.NO_GRAVITY,
					location[0]-popupWindowFont.getWidth()/2, location[1] - popupWindowFont.getHeight()-18);
		}
	}

	/**
	 * Handles a null or already hidden popup, so it can be called at any time; the host view is
	 * hidden in every case.
	 */
	public void setWinDiss(){
    	view.setVisibility(View.INVISIBLE);
		if (popupWindowFont != null&&popupWindowFont.isShowing())
			popupWindowFont.dismiss();
	}

	/**
	 * Must be called before the add-friend link can send anything.
	 */
	public void setService(XXService mXxService) {
		this.mXxService = mXxService;
	}

	/**
	 * Shows a full-screen toast layout centered on the screen and dismisses it after 1500 ms; the
	 * nickname argument is not read.
	 */
	private void showPop(String nickname){
		View view=mInflater.inflate(R.layout.popwindow_toast_layout, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, -1, -1);
		mPopupWindow.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);

		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPopupWindow.dismiss();
			}
		},1500);
	}
	/**
	 * Passes the layout id chosen by getView, so it must be called right after mItemLayoutId is
	 * set for this row.
	 */
	private ViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent) {
		return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
				position);
	}
}
