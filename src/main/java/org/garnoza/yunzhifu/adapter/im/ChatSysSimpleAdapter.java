/*
 * Shows system messages from a chat cursor as list rows. getView reads one row's columns, gets a
 * holder for the chat_item layout, and bindViewData turns the row's msgjson column into a
 * SystemMsg with Gson, shows its time and title, shows an unread marker unless read is 1, and
 * opens the detail screen on tap. A copy/delete popup is built by initWindowFont and toggled by
 * showWindowFont, and setWinDiss hides it together with the shared view passed to the constructor.
 * markAsRead sets one row's read column through a content URI and then sends the "actionremindmsg"
 * broadcast.
 */
package org.garnoza.yunzhifu.adapter.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.im.ChatSysDetialActivity;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.bean.myself.SystemMsg;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.rewrite.global.MyTextViewEx;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.im.TimeUtil;

@SuppressLint("NewApi")
public class ChatSysSimpleAdapter extends SimpleCursorAdapter {

	private XXService mXxService;
	private Context mContext;
	private PopupWindow popupWindowFont;
	private float x, y;
	private LayoutInflater mInflater;
	private AnimationDrawable animationDrawable;
	private View view;
	private Activity activity;
	private int mItemLayoutId;
	long[] timeStamp;
	Gson gson;
	private static final int DELAY_NEWMSG =2000;
	private String crren="";
	private Roster roster;
	
	 public IAdapter imp;

	public ChatSysSimpleAdapter(Context context, Activity activity,
			Cursor cursor, String[] from,Roster roster,View view,IAdapter imp) {
		// Layout 0 and the null target ids are passed because getView is overridden and inflates
		// rows itself, so the superclass's own column-to-view binding is not used for rows.
		super(context, 0, cursor, from,null);
		this.imp=imp;
		this.mContext = context;

		this.activity = activity;
		 this.roster = roster; 
		 this.view=view;
		mInflater = LayoutInflater.from(mContext);
		timeStamp = TimeUtil.getTime(0);
		gson = new Gson();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the list position, not the row's _id column, which getView reads
		// separately.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Cursor cursor = getCursor();
		// The cursor is moved first so every column read below comes from this row.
		cursor.moveToPosition(position);
		
		long dateMilliseconds = cursor.getLong(cursor
				.getColumnIndex("date"));
		int _id= cursor.getInt(cursor
				.getColumnIndex("_id"));
		String date = TimeUtil.getChatTime(dateMilliseconds);

		// text to display

		String message = cursor.getString(cursor
				.getColumnIndex("message"));
		String str = cursor.getString(cursor
				.getColumnIndex("msgjson"));
		String pid = cursor.getString(cursor
				.getColumnIndex("pid"));
		int come = cursor.getInt(cursor
				.getColumnIndex("from_me"));
		int isShowTime= cursor.getInt(cursor
				.getColumnIndex("isshowtime"));

		// Determine alignment and styling based on whether message came from
		// user
		boolean isFromMe;
		// Only a from_me value of exactly 1 counts as sent by the user; 0 or any other value means
		// received.
		if (come == 1) {
			isFromMe = true;
		} else {
			isFromMe = false;
		}
		String jid = cursor.getString(cursor
				.getColumnIndex("jid"));

		int sub = cursor.getInt(cursor
				.getColumnIndex("subscription"));
		String mediaType = cursor.getString(cursor
				.getColumnIndex("media"));
		
		// Always passed on empty to bindViewData.
		String fromUser = "";
		
		int delivery_status = cursor
				.getInt(cursor.getColumnIndex("read"));

		// Must be set before getViewHolder, which reads this field to pick the row layout.
		mItemLayoutId = R.layout.chat_item;

		// Get ViewHolder
		ViewHolder viewHolder = getViewHolder(position, convertView, parent);

		bindViewData(viewHolder, date, isFromMe, jid, message,
				delivery_status,
				fromUser, mediaType,isShowTime,dateMilliseconds,position,pid,sub,str,_id);

		return viewHolder.getConvertView();
	}
	
	private void markAsReadDelayed(final int id, int delay){
		// The Handler posts to the looper of the calling thread, and the row id is captured as
		// final so the delayed run marks the right row.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				markAsRead(id);
			}
		}, delay);
		
	}
	
	private void markAsRead(int id) {
		// Appending the row id limits the update to that single row; setting read to 1 makes
		// getView hide that row's unread marker on the next bind.
		Uri rowuri = Uri.parse("content://com.justep.yunpay.provider.Chats/chats/" + id);
		ContentValues values = new ContentValues();
		values.put("read", 1);
		
		mContext.getContentResolver().update(rowuri, values, null, null);
		
		remindMsgBr();
	}

	private void remindMsgBr() {
		// The broadcast carries no extras, only the action string.
		Intent mIntent = new Intent("actionremindmsg");
		// 发送 一个无序广播
		mContext.sendBroadcast(mIntent);
		
	}

	@SuppressLint("NewApi")
	private void bindViewData(final ViewHolder holder, String date,
			boolean from_me, final String from, final String message,
			final int delivery_status, final String fromUser,
			final String mediaType,final int isShowTime  ,long dateMilliseconds,final int position,final String pid,final int sub,final String msgJson,final int _id) {
		
		final RelativeLayout rlText = holder.getView(R.id.rltext);

		final TextView time = holder.getView(R.id.datetime);

		final TextView tv_remind_msg=holder.getView(R.id.tv_remind_msg);
		
		final MyTextViewEx content= holder.getView(R.id.textView2);
		
		// The JSON row is parsed each bind, and _id is then overwritten with the cursor's _id so
		// the detail screen receives the database row id.
		final SystemMsg systemMsg=gson.fromJson(msgJson, SystemMsg.class);
		systemMsg._id=_id;
		time.setText(TimeUtil.getTime2(systemMsg.msgTime));
		
		XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, systemMsg.title, true,  "0",
				content,
				false);
		
		// Uses the read column: 1 makes the marker INVISIBLE, which keeps its layout space; 0 or
		// any other value shows it.
		if (delivery_status==1) {
			tv_remind_msg.setVisibility(View.INVISIBLE);
		}else {
			tv_remind_msg.setVisibility(View.VISIBLE);
		}
		
		rlText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ChatSysDetialActivity.class);
				Bundle bundle=new Bundle();
				// The whole SystemMsg is passed as a Serializable under the key "id", not just its
				// id.
				bundle.putSerializable("id", systemMsg);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

	}

	private void initWindowFont(final String message,final String JID,final String PID) {
		// Casts mContext to Activity, so the adapter must be built with an Activity context before
		// this is called.
		View layout = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.popwin_chat, null);

		Button btnCopy = (Button) layout.findViewById(R.id.btn_copy);
		Button btnDel = (Button) layout.findViewById(R.id.btn_del);

		// The popup has a fixed size of 160 by 70 pixels, which showWindowFont uses to place it.
		popupWindowFont = new PopupWindow(layout, 160, 70);

		btnCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
        	    // 得到剪贴板管理器
        	    ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        	    c.setText(message);
					setWinDiss();

			}
		});
		
		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes every chat row whose jid and pid both match, not just one row.
				mContext.getContentResolver().delete(ChatProvider.CONTENT_URI,"jid = ? AND pid = ? ",  new String[]{JID,PID });
				
				setWinDiss();
				
			}
		});

	}

	void showWindowFont(View v) {

		// Requires initWindowFont to have run first, since popupWindowFont is read here without a
		// null check.
		if (popupWindowFont.isShowing()) {
			popupWindowFont.dismiss();
		} else {
			view.setVisibility(View.VISIBLE);
			int[] location = new int[2];
			 
				// The popup is centred horizontally on the anchor's left edge and raised above it
				// by its height plus 18 pixels: an anchor at (300, 500) puts the popup at (300 -
				// 80, 500 - 70 - 18) = (220, 412).
				v.getLocationOnScreen(location);
				// 显示窗口
				popupWindowFont.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0]
								- popupWindowFont.getWidth()/ 2,
						location[1] - popupWindowFont.getHeight()
								- 18);

		}

	}
	
public void setWinDiss() {
    	
    	// The shared view is hidden even when the popup was never built, and the null check lets
    	// this run safely before initWindowFont.
    	view.setVisibility(View.INVISIBLE);

		if (popupWindowFont != null && popupWindowFont.isShowing()) {
			popupWindowFont.dismiss();
		}
		
    }

	public void setService(XXService xxService) {
		this.mXxService = xxService;

	}

	/**
	 * Get ViewHolder
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private ViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent) {
		// Hands the cached layout id to ViewHolder.get, which is given convertView so a recycled
		// row can be reused.
		return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
				position);
	}

	/**
	 * Callback type the owner passes in as imp; its single method takes an untyped data object.
	 */
	public interface IAdapter {

		void onRedBagClickListener(Object data);
	}
	
}
