/*
 * Shows another user's profile screen and the friend actions tied to it. onCreate takes the
 * account from the intent and starts a profile request whose callback, onXutilsSuccess type 0,
 * fills info and the views. Friendship as recorded in the local DB chooses between the friend
 * layout (ll_all_both plus the more button) and the stranger layout (ll_all_none with the
 * add-friend box). A broadcast receiver, registered in onCreate and removed in onDestroy, rechecks
 * that choice when a friend-agree broadcast arrives. The chat service is bound in onResume and
 * unbound in onPause, so mXxService may be null between those calls. Complaint, blacklist and
 * delete go from the CheckSexPop menu through lazily built ChoicePop confirm dialogs.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.album.PhotoGridViewActivity;
import com.justep.yunpay.R;

import java.util.ArrayList;

import org.garnoza.yunzhifu.activity.im.ChatActivity;
import org.garnoza.yunzhifu.activity.myself.GlobalEditInputActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.im.Imgs;
import org.garnoza.yunzhifu.bean.im.Roster;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.FriendRequestsAgreeReceiver;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.CheckSexPop;
import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePop;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.XMPPHelper;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息页面
 */
@ContentView(R.layout.global_activity_user_info)
public class UserInfoBaseActivity extends ImBaseActivity implements IXutilsBack, CheckSexPop.ICheckSexPopImp {

    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;

    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;

    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;

    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;

    @ViewInject(R.id.alias)
    private TextView tv_alias;

    @ViewInject(R.id.iv1)
    private ImageView iv1;
    @ViewInject(R.id.iv2)
    private ImageView iv2;
    @ViewInject(R.id.iv3)
    private ImageView iv3;

    @ViewInject(R.id.rl_phone)
    private RelativeLayout rl_phone;
    private Context mContext;

    @ViewInject(R.id.ll_all_both)
    private LinearLayout ll_all_both;

    @ViewInject(R.id.ll_all_none)
    private LinearLayout ll_all_none;

    @ViewInject(R.id.my_info_head)
    public ImageView my_info_head;

    @ViewInject(R.id.tv_name)
    public TextView tv_name;

    @ViewInject(R.id.tv_login_name)
    public TextView tv_login_name;

    @ViewInject(R.id.tv_referrer)
    public TextView tv_referrer;
    @ViewInject(R.id.tv_phone)
    public TextView tv_phone;

    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.tv_send_add)
    public TextView tv_send_add;
    @ViewInject(R.id.tv_send_msg)
    private TextView tv_send_msg;
    /**
     * Stays null until the type-0 profile request succeeds; most handlers test it before building
     * the contact's JID from its login name.
     */
    public LoginUserBean info;

    /**
     * Each confirm dialog is created on first use and then reused, so their callbacks see the
     * fields as they are when a button is pressed.
     */
    public ChoicePop choicePopDel;
    public ChoicePop choicePopDel1;
    public ChoicePop choicePopDel2;
    public ChoicePop choicePopDel4;
    CheckSexPop checkSexPop;
    // 好友同意广播
    FriendRequestsAgreeReceiver friendRequestsAgreeReceiver;

    /**
     * Reloaded from the chat service each time the more menu or the blacklist dialog opens, so it
     * reflects the current privacy list rather than a cached value.
     */
    boolean inPrivacyList;

    private IChoicePop imp;//选择接口

    //--------------------------------------------------------------------
    // Override Methods
    //--------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: acconut must be set before initValue, because setInfo reads it, and
        // before getData, which sends it to the server.
        super.onCreate(savedInstanceState);
        // This is a separate inflation of the same layout and is not attached to the window; it
        // serves only as the anchor view for the popups' showAtLocation calls.
        parent = getLayoutInflater().inflate(R.layout.global_activity_user_info, null);
        // acconut is the account from the intent passed through XMPPHelper.splitJidAndServer; the
        // code below appends the fixed server suffix to it whenever it needs a full JID.
        acconut = XMPPHelper.splitJidAndServer(getIntent().getStringExtra(ConstantsResult.ACCOUNT));
        initValue();
        initEvent();
        getData();
        // 注册广播
        friendRequestsAgreeReceiver = new FriendRequestsAgreeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver acts on any broadcast that carries an "id" extra. That value is not
                // compared with this profile, so every such broadcast rechecks friendship in the
                // local DB.
                String user = intent.getStringExtra("id");
                if (user != null) {
                    if (DBUtil.isFriendsByJid(MyApplication._instance, acconut + "@203.0.113.10")) {
                        ibn_right.setVisibility(View.VISIBLE);
                        ll_all_both.setVisibility(View.VISIBLE);
                        ll_all_none.setVisibility(View.GONE);
                    } else {
                        // In the not-a-friend branch the progress dialog and the more menu are
                        // closed as well. This is how the "删除好友中" and "拉黑中" spinners end once the
                        // DB no longer lists the contact.
                        dismissProgressDialog();
                        if (checkSexPop != null && checkSexPop.isShowing()) {
                            checkSexPop.dismiss();
                        }
                        ibn_right.setVisibility(View.INVISIBLE);
                        ll_all_both.setVisibility(View.GONE);
                        ll_all_none.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        FriendRequestsAgreeReceiver.registerReceiver(this, friendRequestsAgreeReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding on each resume means mXxService can still be null right after this returns.
        // setAlias is repeated so that an alias changed on another screen shows when the user
        // returns.
        bindXMPPService();
        setAlias();
    }


    @Override
    public void onPause() {
        super.onPause();
        unbindXMPPService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendRequestsAgreeReceiver.unregisterReceiver(this, friendRequestsAgreeReceiver);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("详情");

        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        ibn_right.setImageDrawable(getResources().getDrawable(R.drawable.user_info_more_selector));
        // At this point only the local DB is known, so the layout choice is made before any
        // profile data arrives.
        setInfo();
    }

    public void setInfo() {
        if (DBUtil.isFriendsByJid(MyApplication._instance, acconut + "@203.0.113.10")) {
            ibn_right.setVisibility(View.VISIBLE);
            ll_all_both.setVisibility(View.VISIBLE);
            ll_all_none.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the more button's space in the title bar, so the
            // title does not shift between the two states.
            ibn_right.setVisibility(View.INVISIBLE);
            ll_all_both.setVisibility(View.GONE);
            ll_all_none.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the badge icons. lev 1 gives vip, 2 gives gold and any other value gives normal, and
     * iv1 is always shown. iv2 is shown only when isMerchant is 1. iv3 is shown for partner values
     * 1 to 4 and hidden for anything else, such as 0.
     */
    public void setIcon() {
        if (info != null) {

            iv1.setVisibility(View.VISIBLE);
            if (info.lev == 1) {
                iv1.setImageResource(R.mipmap.f4_vip);
            } else if (info.lev == 2) {
                iv1.setImageResource(R.mipmap.f4_gold);
            } else {
                iv1.setImageResource(R.mipmap.f4_normal);
            }

            if (info.isMerchant == 1) {
                iv2.setVisibility(View.VISIBLE);
            } else {
                iv2.setVisibility(View.GONE);
            }

            if (info.partner == 1) {
                iv3.setVisibility(View.VISIBLE);
            } else if (info.partner == 2) {
                iv3.setVisibility(View.VISIBLE);
            } else if (info.partner == 3) {
                iv3.setVisibility(View.VISIBLE);
            } else if (info.partner == 4) {
                iv3.setVisibility(View.VISIBLE);
            } else {
                iv3.setVisibility(View.GONE);
            }
        }
    }

    public void setUserInfo(LoginUserBean info) {
        if (info != null) {
            // The add button is enabled only here, after profile data exists; the error paths in
            // the callbacks disable it again.
            tv_send_add.setEnabled(true);
            // The head image URL is BASE_URL, then "/", then the relative headPic path from the
            // server.
            Xutils3.getImage(my_info_head, imageOptions, IConstants.UrlAds.BASE_URL + "/" + info.headPic);
            tv_name.setText(info.nickName);
            tv_login_name.setText("会员号：" + info.loginName);
            // An empty referrer leaves the label with whatever text the layout already had.
            if (!TextUtils.isEmpty(info.getReferrer())) {
                tv_referrer.setText("推荐人：" + info.getReferrer());
            }
            tv_phone.setText(info.getMobile());
            setIcon();
            setAlias();
        }
    }

    /**
     * Chooses the display name: the locally stored alias wins, then the nickname, then the login
     * name. For example, an empty alias with an empty nickname shows the login name. Nothing
     * happens before info is loaded.
     */
    public void setAlias() {
        if (info != null) {
            //alias
            String alias = DBUtil.getAlias(MyApplication._instance, acconut + "@203.0.113.10");
            if (TextUtils.isEmpty(alias)) {
                if (TextUtils.isEmpty(info.getNickName())) {
                    tv_alias.setText(info.getLoginName());
                } else {
                    tv_alias.setText(info.getNickName());
                }
            } else {
                tv_alias.setText(alias);
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    //--------------------------------------------------------------------
    // Event Methods
    //--------------------------------------------------------------------

    @Event(R.id.rl_phone)
    private void region(View v) {
        ToastUtil.showToast(this, "待开发");
    }

    @Event(R.id.rl_note)
    private void note(View v) {
        // Opens the alias editor with the login name and the currently shown name. Request code
        // 114 is matched against result code 113 in onActivityResult.
        Intent it = new Intent(this, GlobalEditInputActivity.class);
        if (info != null) {
            it.putExtra("id", info.loginName);
        }
        it.putExtra("input", tv_alias.getText().toString());
        startActivityForResult(it, 114);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the label changes here; an empty result keeps the previous text.
        if (requestCode == 114 && resultCode == 113) {
            String input = data.getStringExtra("input");
            if (!TextUtils.isEmpty(input)) {
                tv_alias.setText(input);
            }
        }
    }

    @Event(R.id.rl_chat_file)
    private void chatFile(View v) {
        // imgs carries the full-size image URLs to the gallery. If info is null both lists stay
        // empty and the gallery still opens with nothing in it.
        ArrayList<String> imgs = new ArrayList<>();
        ArrayList<Integer> imgIds = new ArrayList<>();
        if (info != null) {
            ArrayList<Imgs> imgsAll = DBUtil.getImgs(MyApplication._instance, info.loginName + "@203.0.113.10");
            if (imgsAll != null && imgsAll.size() > 0) {
                for (int i = 0; i < imgsAll.size(); i++) {
                    // Removing "_small" turns a thumbnail URL into the full image URL, e.g.
                    // ".../p_small.jpg" becomes ".../p.jpg".
                    imgs.add(imgsAll.get(i).url.replace("_small", ""));
                    imgIds.add(imgsAll.get(i).messageId);
                }
            } else {
                ToastUtil.showToast(this, "暂无聊天文件！");
                return;
            }
        }

        Intent it = new Intent(MyApplication._instance, PhotoGridViewActivity.class);
        it.putExtra("imgs", imgs);
        it.putExtra("current", 0);
        it.putExtra("from", "userinfo");
        startActivity(it);
    }

    @Event(R.id.rl_empty_record)
    private void emptyRecord(View v) {
        if (choicePopDel4 == null) {
            choicePopDel4 = new ChoicePop(getBaseContext(), "是否清空记录", "取消", "确定", new IChoicePop() {
                @Override
                public void onItem(int type) {
                    // Type 0 is cancel and type 1 is confirm. On confirm the chat history for the
                    // JID is removed and updateAll is called for the same JID. Any exception from
                    // either call shows the failure toast, and the dialog closes in both outcomes.
                    if (type == 0) {
                        choicePopDel4.dismiss();
                    } else if (type == 1) {
                        try {
                            if (info != null) {
                                DBUtil.removeChatHistory(info.loginName + "@203.0.113.10");
                                DBUtil.updateAll(MyApplication._instance, info.loginName + "@203.0.113.10");
                            }
                            ToastUtil.showToast(getApplicationContext(), "聊天记录清除成功！");
                        } catch (Exception e) {
                            ToastUtil.showToast(getApplicationContext(), "聊天记录清除失败，请重试！");
                        }
                        choicePopDel4.dismiss();
                    }
                }
            });
        }
        choicePopDel4.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View v) {
        goHome(v);
    }

    @Event(R.id.global_top_right_ibn)
    private void onMoreClick(View v) {
        // The menu needs the user's data and the chat service; until both are there the tap does
        // nothing.
        if (mXxService == null || info == null) {
            return;
        }
        if (checkSexPop == null) {
            checkSexPop = new CheckSexPop(this, this);
        }
        // Checked on every open so the menu's blacklist state matches the service at that moment.
        inPrivacyList = mXxService.inPrivacyList(info.getLoginName() + "@203.0.113.10");
        checkSexPop.setStates(inPrivacyList);
        checkSexPop.setFocusable(true);
        checkSexPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Event(R.id.tv_send_add)
    private void onAddClick(View v) throws InterruptedException {
        String input = et_input.getText().toString();
        // Sending with an empty box falls back to the default validation message from resources.
        if (TextUtils.isEmpty(input)) {
            input = getResources().getString(R.string.global_add_friend_validation);
        }
        // A false return from the service, or a missing service or profile, leaves the button
        // enabled and shows no message.
        if (mXxService != null && info != null && mXxService.addFriendsInviteItem(info.getLoginName() + "@203.0.113.10", info.getUserName(), "", input)) {
            ToastUtil.showToast(this, "好友请求发送成功");
            // Disabling the button blocks duplicate requests during the 2000 ms before the screen
            // closes through goHome.
            tv_send_add.setEnabled(false);
            tv_send_add.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goHome(v);
                }
            }, 2000);
        }
    }

    @Event(R.id.tv_send_msg)
    private void onSendMsgClick(View v) {
        if (info != null) {
            // The Roster uses acconut plus the server suffix as its JID, and that same JID becomes
            // the intent data URI that ChatActivity receives.
            Roster rosterplay = new Roster(info.headPic, info.getNickName(), info.getLoginName(),
                    acconut + "@203.0.113.10", info.getNickName(), info.getNickName(), true);
            Uri userNameUriplay = Uri.parse(rosterplay.getJid());
            Intent toChatIntentplay = new Intent(UserInfoBaseActivity.this, ChatActivity.class);
            toChatIntentplay.putExtra("id", info.headPic);
            toChatIntentplay.putExtra("roster", rosterplay);
            toChatIntentplay.setData(userNameUriplay);
            startActivity(toChatIntentplay);
        }
    }

    @Override
    public void onXutilsError(int type, String ex) {
        // Type 0 is the profile request. Its failure disables add-friend, so no request can be
        // sent for a profile that never loaded.
        switch (type) {
            case 0:
                tv_send_add.setEnabled(false);
                break;
            default:
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(this, ex);
    }

    @Override
    public void onXutilsSuccess(int type, String result) {
        switch (type) {
            case 0:
                // Status "1" marks success. getData() is turned back into JSON and parsed again
                // because Gson cannot convert that object directly to LoginUserBean.
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    info = gson.fromJson(gson.toJson(rtnMsg.getData()), LoginUserBean.class);
                    if (info != null) {
                        setUserInfo(info);
                    }
                } else {
                    tv_send_add.setEnabled(false);
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            // Type 1 results report only failures; a success needs no UI change. In both cases the
            // progress dialog is closed.
            case 1:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if (!"1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    public void getData() {
        // The spinner started here is closed by whichever callback, success or error, handles type
        // 0.
        showProgressDialog(this, loadingStr, false);
        String account = acconut;
        // The first argument 0 tags the callback type. The second is 1 only when the intent's TYPE
        // extra is 1; a missing extra defaults to 0 and so sends 2.
        if (1 == getIntent().getIntExtra(ConstantsResult.TYPE, 0)) {
            RequestData.getUser(0, 1, XMPPHelper.splitJidAndServer(account), this);
        } else {
            RequestData.getUser(0, 2, XMPPHelper.splitJidAndServer(account), this);
        }
    }

    @Override
    public void onCheckSexBtn(int type) {
        switch (type) {
            case 1://投诉
                if (choicePopDel2 == null) {
                    choicePopDel2 = new ChoicePop(getBaseContext(), "是否投诉", "取消", "确定", new IChoicePop() {
                        @Override
                        public void onItem(int type) {
                            if (type == 0) {
                                choicePopDel2.dismiss();
                            } else if (type == 1) {
                                choicePopDel2.dismiss();
                            }
                        }
                    });
                }
                choicePopDel2.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;
            case 2://加入黑名单
                if (choicePopDel1 == null) {
                    choicePopDel1 = new ChoicePop(getBaseContext(), "是否加入黑名单", "取消", "确定", new IChoicePop() {
                        @Override
                        public void onItem(int type) {
                            if (type == 0) {
                                choicePopDel1.dismiss();
                            } else if (type == 1) {
                                if (info != null && mXxService.removeRosterItem(info.getLoginName() + "@203.0.113.10")) {
                                    showProgressDialog(UserInfoBaseActivity.this, "拉黑中", false);
                                    if (choicePopDel1 != null && choicePopDel1.isShowing()) {
                                        choicePopDel1.dismiss();
                                    }
                                }
                            }
                        }
                    });
                }
                // The blacklist dialog is given the current privacy-list state each time before it
                // is shown.
                inPrivacyList = mXxService.inPrivacyList(info.getLoginName() + "@203.0.113.10");
                choicePopDel1.setStates(inPrivacyList);
                choicePopDel1.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;
            case 3://删除好友
                if (choicePopDel == null) {
                    choicePopDel = new ChoicePop(getBaseContext(), "是否删除该好友", "取消", "确定", new IChoicePop() {

                        @Override
                        public void onItem(int type) {
                            if (type == 0) {
                                if (choicePopDel != null && choicePopDel.isShowing()) {
                                    choicePopDel.dismiss();
                                }
                            } else if (type == 1) {
                                if (info != null && mXxService.removeRosterItem(info.getLoginName() + "@203.0.113.10")) {
                                    showProgressDialog(UserInfoBaseActivity.this, "删除好友中", false);
                                    if (choicePopDel != null && choicePopDel.isShowing()) {
                                        choicePopDel.dismiss();
                                    }
                                }
                            }
                        }
                    });
                }
                choicePopDel.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItem(int type) {
        if (type == 1) {
            if (info != null && mXxService.removeRosterItem(info.getLoginName() + "@203.0.113.10")) {
                showProgressDialog(this, "删除好友中", false);
            }
            if (choicePopDel != null) {
                choicePopDel.dismiss();
            }
        } else {
            if (choicePopDel != null) {
                choicePopDel.dismiss();
            }
        }
    }

}
