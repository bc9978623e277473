package org.garnoza.yunzhifu.adapter.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.adapter.homepage.BaseTemporaryAdapter;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.im.FriendRequest;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.db.ChatProvider;
import org.garnoza.yunzhifu.im.xmpp.service.XXService;
import org.garnoza.yunzhifu.imp.global.IAdapter;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.global.MyRecyclerView;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.jivesoftware.smack.packet.Message;

/**
 * RecyclerView adapter for pending friend requests. It shows one item per jid, built from that
 * jid's newest subscription-3 row.
 */
public class RequestAdapter extends BaseTemporaryAdapter {


    private Dialog busyDialog;
    private int swipPosition;
    private String swipType = "";
    private static String[] FROM = new String[]{"_id", // must
            "date", "from_me",
            "jid", "message",
            "read", "subscription"};

    private static String SORT_ORDER = "date DESC";
    private ContentResolver mContentResolver;
    private Activity mContext;
    private XXService xxService;
    private List<String> agreeJids = new ArrayList<>();
    private MyRecyclerView myRecyclerView;
    private View viewAll;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView sixicon;
        TextView tv_name,tv_content,tv_time;
        TextView tv_accept,delete;
        SwipeLayout swipeLayout;
        RelativeLayout rl_all;
        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            swipeLayout=(SwipeLayout)itemView.findViewById(R.id.swipe);
            rl_all= (RelativeLayout) itemView.findViewById(R.id.rl_all);
            sixicon=(ImageView)itemView.findViewById(R.id.sixicon);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_content=(TextView)itemView.findViewById(R.id.tv_content);
            tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            tv_accept=(TextView)itemView.findViewById(R.id.tv_accept);
            delete=(TextView)itemView.findViewById(R.id.delete);
        }
    }

    public RequestAdapter(Activity context, XXService xxService, IAdapter imp, RecyclerView recyclerView) {
       super(context,imp,recyclerView);
        this.mContext = context;
        this.xxService = xxService;
        mContentResolver = context.getContentResolver();
        requery();
    }

    public void requery() {
        mObjects.clear();
        // The subquery takes the newest date per jid among this account's subscription-3 rows. The
        // outer filter tests date alone, so every row whose date equals one of those values is
        // returned.
        Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI,
                FROM, "date in (select max(date) from chats where myid = '"
                        + UserStateDao.getIMAccount(MyApplication._instance)
                        + "'  AND subscription IS  3 group by jid having count(*)>0)", null, SORT_ORDER);

        // On an empty result, mObjects is already cleared but no notifyDataSetChanged is sent
        // here.
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor
                    .moveToNext()) {
                final String jid = cursor.getString(cursor
                        .getColumnIndex("jid"));
                final int isSubscription = cursor.getInt(cursor
                        .getColumnIndex("subscription"));
                final String msg = cursor.getString(cursor
                        .getColumnIndex("message"));
                final Roster roster = DBUtil.getRoster(mContext, jid);
                // A row whose jid has no roster entry produces no item.
                if (roster != null) {//roster不为空
                    if (!TextUtils.isEmpty(roster.getPhoto()) && !TextUtils.isEmpty(roster.getNickName())) {//头像不为空&&昵称不为空
                        FriendRequest request = new FriendRequest(roster.getPhoto(), roster.getNickName(), roster.getUserId(), jid, isSubscription, msg);
                        mObjects.add(request);
                    } else {//没有头像 或者 没有昵称
                        // 请求头像
                        RequestData.listHeadPic(0, XMPPHelper.splitJidAndServer(jid), new IXutilsBack() {
                            @Override
                            public void onXutilsError(int type, String error) {
                                // On error, this falls back to the roster's getNick, not
                                // getNickName.
                                FriendRequest request = new FriendRequest(roster.getPhoto(), roster.getNick(), roster.getUserId(), jid, isSubscription, msg);
                                mObjects.add(request);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onXutilsSuccess(int type, String json) {
                                Gson gson = new Gson();
                                ReturnMsg rtnMsg = gson.fromJson(json, ReturnMsg.class);
                                // Only status "1" adds an item. Any other status adds nothing for
                                // this jid.
                                if ("1".equals(rtnMsg.is())) {
                                    List<LoginUserBean> loginUserBeens = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<LoginUserBean>>() {
                                    }.getType());
                                    if (loginUserBeens != null && loginUserBeens.size() > 0) {
                                        // Only the first returned user is used.
                                        LoginUserBean userBean = loginUserBeens.get(0);
                                        FriendRequest request = new FriendRequest(userBean.getHeadPic(), userBean.getNickName(), roster.getUserId(), jid, isSubscription, msg);
                                        mObjects.add(request);
                                    } else {
                                        FriendRequest request = new FriendRequest(roster.getPhoto(), roster.getNick(), roster.getUserId(), jid, isSubscription, msg);
                                        mObjects.add(request);
                                    }
                                    notifyDataSetChanged();

                                }
                            }
                        });
                    }
                }
            }


            cursor.close();
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.friendsrequestviewitem_imswipe, viewGroup, false));
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int position) {
        super.onBindViewHolder(viewHolder,position);
        final MyViewHolder myHolder=(MyViewHolder)viewHolder;
          final FriendRequest request=(FriendRequest) mObjects.get(position);
        // The stored photo path is joined to the base URL with a "/".
        String url= IConstants.UrlAds.BASE_URL+"/"+request.getPhoto();
        Xutils3.getImage(myHolder.sixicon, Xutils3.getImageOptions(Xutils3.getImageOptions(imageOptions,0),0), url);
        myHolder.rl_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap while a row is swiped open closes the open items instead of opening the
                // request.
                boolean b=myRecyclerView.getSwiping();
               if (!b){
                   imp.onItemClickListener(request);
               }else{
                   closeAllItems();
               }
            }
        });
        if (!TextUtils.isEmpty(request.getNickName())) {
            myHolder.tv_name.setText(request.getNickName());
        } else {
            myHolder.tv_name.setText(XMPPHelper.splitJidAndServer(request.getJid()));
        }
        myHolder.tv_content.setText(request.getValidation());
        // Holders are reused, so the enabled state is reset first. Otherwise a recycled row would
        // keep another row's disabled button.
        myHolder.tv_accept.setEnabled(true);
        if (agreeJids.contains(request.getJid())) {
            myHolder.tv_accept.setEnabled(false);
        }
        myHolder.tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.onItemCheckClickListener(request, position);
                // The button is disabled at once so a second tap cannot fire. On a rebind it stays
                // disabled only if the caller has put the jid into agreeJids.
                v.setEnabled(false);
            }
        });
        myHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The right drag edge reveals the child tagged "Bottom3".
        myHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right,myHolder.swipeLayout.findViewWithTag("Bottom3"));
        myHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener()
        {

            @Override
            public void onStartOpen(SwipeLayout layout){
                // The swiping flag set here and cleared in onClose is what row taps read to decide
                // between opening and closing.
                if(myRecyclerView!=null)
                    myRecyclerView.isSwiping(true);
            }
            @Override
            public void onOpen(SwipeLayout layout)
            {
            }

            @Override
            public void onStartClose(SwipeLayout layout)
            {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (myRecyclerView != null)
                    myRecyclerView.isSwiping(false);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset)
            {

            }
            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel)
            {
            }



        });
        myHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener()  {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });


        myHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imp.onItemDeleteClickListener(request, position, myHolder);
                mItemManger.closeAllItems();
            }
        });
        // Registers this row's swipe state with the item manager by position.
        mItemManger.bind(myHolder.itemView,position);

    }

    @Override
    public int getItemCount() {
      return mObjects==null?0:mObjects.size();
    }
    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent, int mItemLayoutId) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position);
    }
    public void remindrequest() {
        xxService.remindrequest();
    }


    public void removeChatHistory(final String JID) {
        mContentResolver.delete(ChatProvider.CONTENT_URI,
                "jid = ?", new String[]{JID});
    }

    public void updateChatHistory(final String JID) {
        ContentValues values = new ContentValues();
        // Every row for the jid gets subscription 4 and messageremind 0.
        values.put("subscription", 4);
        values.put("messageremind", 0);
        mContentResolver.update(ChatProvider.CONTENT_URI, values,
                "jid = ?", new String[]{JID});
    }

    public void delete(final String jid) {

        // Without an authenticated service, nothing is changed and only a failure toast is shown.
        if (xxService != null && xxService.isAuthenticated()) {
            // 拒绝对方
            xxService.refusedTo(jid);

            // 删除临时对话
            removeChatHistory(jid);

            // The order matters: refuse, delete the jid's history, then insert one refusal record
            // with from_me 2 and subscription 5. That leaves the refusal as the jid's only row.
            addChatMessageToDB(2,
                    jid,
                    "拒绝了对方的好友请求", 0,
                    System.currentTimeMillis(),
                    "", "", Message.Body.Type.text,
                    5);

            remindrequest();
            // When DBUtil.getCount for 3 returns zero or less, the hosting activity is finished.
            int size3 = DBUtil.getCount(mContext, 3);
            if (size3 <= 0) {
                mContext.finish();
            }

        } else {
            ToastUtil.showToast(mContext, "操作失败");
        }

    }

    private void addChatMessageToDB(int direction, final String JID,
                                    final String message, int delivery_status, long ts,
                                    final String packetID, String ToID, Message.Body.Type type,
                                    int isSubscription) {

        ContentValues values = new ContentValues();
        values.put("from_me", direction);
        values.put("jid", XMPPHelper.getJabberID(JID));
        values.put("message", message);
        values.put("read", delivery_status);
        values.put("date", ts);
        // A null or empty packet id is replaced by the id of a new Smack Message, so pid is never
        // stored as empty here.
        if (packetID != null && !"".equals(packetID)) {
            values.put("pid", packetID);
        } else {
            Message m = new Message();
            String s = m.getPacketID();
            values.put("pid", s);
        }
        values.put("myid", UserStateDao.getIMAccount(
                MyApplication._instance));

        values.put("media", type.toString());

        values.put("subscription", isSubscription);

        values.put("messageremind", 0);
        values.put("eventtype", 4);
        values.put("jsonid", "0");

        mContentResolver.insert(ChatProvider.CONTENT_URI, values);

    }

    public void setService(XXService xxService) {
        this.xxService = xxService;
    }

    private void showPop() {
        final View view = mContext.getLayoutInflater().inflate(
                R.layout.popwindow_toast_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.textView1);
        textView.setText("接受成功");
        final PopupWindow mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow
                .setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        // The popup is shown on the UI thread. It is dismissed after 1500 ms, and only then is the
        // count checked.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPopupWindow.dismiss();
                        int size3 = DBUtil.getCount(mContext, 3);
                        if (size3 <= 0) {
                            mContext.finish();
                            // This runs after finish, only on the branch where the count reached
                            // zero.
                            notifyDataSetChanged();
                        }
                    }
                }, 1500);
            }
        });

    }
    public void setMyRecyclerView(MyRecyclerView myRecyclerView){
        this.myRecyclerView=myRecyclerView;
    }
    public void setAgreeJids(List<String> agreeJids) {
        this.agreeJids = agreeJids;
    }
}
