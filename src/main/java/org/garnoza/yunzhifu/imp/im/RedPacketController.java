/*
 * Shows a full-screen red-packet popup over a chat screen and claims the packet on the server when
 * its icon is tapped. The host builds the controller through Builder, calls init once to inflate
 * the popup and register a receiver, then calls showRedPacket for each packet and destroy at the
 * end. A tap starts a frame animation and sends request type 0. onXutilsSuccess then opens the
 * received-packet screen, broadcasts success, hands the packet back to the chat through
 * IRedBagChat and updates the stored message. The popup, the current packet and hasSplit are state
 * shared by these callbacks, which run on the main thread.
 */
package org.garnoza.yunzhifu.imp.im;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.im.RedBagGetActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.RedBagReceiver;
import org.garnoza.yunzhifu.imp.broadcast.RedBagSuccessReceiver;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DialogUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.UserBehaviorUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.xutils.image.ImageOptions;

/**
 * 拆红包动画部分
 */
public class RedPacketController implements IXutilsBack {

    /**
     * Host screen. It must also implement IRedBagChat, because a successful claim casts it to that
     * interface and the cast throws ClassCastException otherwise.
     */
    private Activity activity;
    protected ImageOptions imageOptions;

    //拆红包
    private View viewRed;
    private PopupWindow popupWindowRed;
    private TextView tvcontentbefore;
    private TextView tvcontentbeforesmall_note;
    private View viewBefore;
    /** 帧动画*/
    private AnimationDrawable animationDrawable;
    protected Dialog dlgProgress;

    private View helperViewTop, helperViewBottom;
    private ImageView igvpacketbefore;
    /**
     * True once the packet icon has been tapped for the current popup. showRedPacket resets it,
     * and giveUpRedPacket reads it to decide whether back may leave the screen.
     */
    private boolean hasSplit = false;
    Gson gson = new Gson();
    private ImageView imgIcon;

    /**
     * 显示红包的聊天界面（单聊、客服、群聊、系统消息）：领取后由它把红包再发回聊天里
     */
    public interface IRedBagChat {
        void sendRedBag(PayOrderWhenRecharge payOrderWhenRecharge);
    }

    /**
     * Carries only the activity. Since the constructor is private, build is the way other classes
     * create a controller.
     */
    public static class Builder{
        private Activity activity;
        public Builder(Activity activity) {
            this.activity = activity;
        }
        public RedPacketController build(){
            return new RedPacketController(this);
        }
    }

    private RedPacketController(Builder builder) {
        activity = builder.activity;
    }

    /**
     * Type 0 is the claim request sent from the icon tap, and on its failure the popup is closed;
     * popupWindowRed is created in init, so init must have run. Every type hides the progress
     * dialog and toasts the error text.
     */
    @Override
    public void onXutilsError(int type, String error) {
        switch (type) {
            case 0:
                popupWindowRed.dismiss();
                break;
            default:
                break;
        }
        dismissProgressDialog();
        ToastUtil.showToast(activity, error);
    }

    /**
     * Only type 0 is handled; any other type just hides the progress dialog.
     */
    @Override
    public void onXutilsSuccess(int type, String string) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg3 = gson.fromJson(string, ReturnMsg.class);
                // "1" from ReturnMsg.is() marks a successful claim. Any other value, null
                // included, takes the else branch and shows the server message.
                if("1".equals(rtnMsg3.is())){
                    //跳转到已领取页面
                    Intent intent = new Intent(activity, RedBagGetActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id",redBag);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.pkresult_zoom_in, R.anim.anim_out);

                    // status is set to 1 before the success broadcast and before the JSON written
                    // to the chat database, so both carry the received state.
                    Intent intentSuccess = new Intent();
                    Bundle bundleSuccess = new Bundle();
                    //领取成功，广播出去，并且修改数据库
                    redBag.status = 1;
                    bundleSuccess.putSerializable("id",redBag);
                    intentSuccess.putExtras(bundleSuccess);
                    // RedBagSuccessReceiver listeners learn of the claim first. The chat then
                    // resends the packet, and the stored message found by packedId is overwritten
                    // with the updated JSON.
                    RedBagSuccessReceiver.sendBroadCastActionSuccess(activity, intentSuccess);

                    ((IRedBagChat) activity).sendRedBag(redBag);
                    //找到这个已经发送的红包消息，更新数据库
                    DBUtil.updateChatMessageToDB(redBag.fromLoginName + "@203.0.113.10", gson.toJson(redBag), redBag.packedId);
                }else{
                    // Failed claim: the popup closes, but hasSplit stays true until the next
                    // showRedPacket.
                    popupWindowRed.dismiss();
                    ToastUtil.showToast(activity, rtnMsg3.getMsg());
                }
                break;
        }
        dismissProgressDialog();
    }

    /**
     * 初始化
     */
    @SuppressLint("InflateParams")
    public void init() {
        // Must run once before showRedPacket, since that method writes to the views and the popup
        // created here.
        imageOptions = Xutils3.getImageOptions(imageOptions);
        viewRed = activity.getLayoutInflater().inflate(R.layout.item_pkmyredpacket, null);
        tvcontentbefore = (TextView) viewRed.findViewById(R.id.tvcontentbefore);
        tvcontentbeforesmall_note = (TextView) viewRed.findViewById(R.id.tvcontentbeforesmall_note);

        helperViewTop = viewRed.findViewById(R.id.helperViewTop);
        helperViewBottom = viewRed.findViewById(R.id.helperViewBottom);

        viewBefore = viewRed.findViewById(R.id.rlbefore);
        imgIcon = (ImageView) viewRed.findViewById(R.id.imgicon);
        igvpacketbefore = (ImageView) viewRed.findViewById(R.id.igvpacketbefore);

        //隐藏底部
        viewRed.findViewById(R.id.imgredpacketwritebottom).setVisibility(View.INVISIBLE);

        //关闭
        viewRed.findViewById(R.id.imgclosebefore).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that UserBehaviorUtil.isFastClick flags are ignored; any other tap closes
                // the popup, whether or not the packet was opened.
                if (!UserBehaviorUtil.isFastClick()) {
                    if (!hasSplit) {
                    }
                    windowRedDismiss();
                }
            }
        });
        //拆
        imgIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UserBehaviorUtil.isFastClick()) {
                    // Disabling the icon first stops a second tap from sending another claim while
                    // the first is pending. showRedPacket enables it again.
                    imgIcon.setClickable(false);
                    hasSplit = true;
                    imgIcon.setImageResource(R.drawable.redpacketjinbi);
                    // The redpacketjinbi drawable is cast to AnimationDrawable, so it must be a
                    // frame-animation resource or this throws ClassCastException.
                    animationDrawable = (AnimationDrawable) imgIcon.getDrawable();
                    animationDrawable.start();
                    // Request type 0 carries redBag.id, and its result comes back to
                    // onXutilsSuccess or onXutilsError above.
                    RequestData.resetPayOrderWhenReceiveRedbag(0, redBag.id, RedPacketController.this);
                }
            }
        });

        // One full-screen popup, reused for every packet.
        popupWindowRed = new PopupWindow(viewRed, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        //接受到红包消息，就关闭窗口的receiver
        RedBagReceiver.registerReceiver(activity,redBagReceiver);
    }

    /**
     * Unregisters the receiver that init registered. The chat screen calls it when it is destroyed.
     */
    public void destroy() {
        RedBagReceiver.unregisterReceiver(activity, redBagReceiver);
    }

    /**
     * 显示窗口(红包)
     */
    private PayOrderWhenRecharge redBag;
    @SuppressLint("InflateParams")
    public void showRedPacket(PayOrderWhenRecharge redBag) {
        // A null packet is stored but leaves the popup untouched.
        this.redBag =redBag;
        if(redBag != null){
            // Resets the per-packet state, so a popup shown after an earlier claim starts unopened
            // and tappable again.
            hasSplit = false;
            viewRed.setVisibility(View.VISIBLE);
            tvcontentbefore.setText(redBag.toLoginName);
            tvcontentbeforesmall_note.setText(redBag.remark);
            viewBefore.setVisibility(View.VISIBLE);
            imgIcon.setClickable(true);
            // The avatar URL is BASE_URL plus "/" plus headPic; for example, headPic "a.png" gives
            // BASE_URL/a.png.
            Xutils3.getImage(igvpacketbefore, imageOptions, IConstants.UrlAds.BASE_URL + "/" + redBag.headPic);
            imgIcon.setImageResource(R.mipmap.iconsplit);
            viewBefore.setVisibility(View.VISIBLE);
            popupWindowRed.setAnimationStyle(R.style.everydaybonus_duang);
            popupWindowRed.showAtLocation(viewRed, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Does nothing before init or when the popup is not showing.
     */
    private void windowRedDismiss() {
        if (null != popupWindowRed && popupWindowRed.isShowing()) {
            popupWindowRed.dismiss();
        }
    }

    /**
     * 红包动画
     */
    public void splitRedPacket() {
        // Does nothing before init. Otherwise the opening sequence starts 500 ms later on the
        // calling thread's Looper, so call it from the main thread.
        if(viewRed != null) {
            /**核心runnbale*/
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The split runs first, then the unopened front view fades out. When the fade
                    // ends, that view is made transparent and GONE, so it stops taking space and
                    // touches.
                    btn();
                    Animation alp01 = AnimationUtils.loadAnimation(activity, R.anim
                            .activity_alpha_action_in_02);
                    alp01.setFillAfter(true);
                    alp01.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            viewBefore.setAlpha(0f);
                            viewBefore.setVisibility(View.GONE);
                            Animation translateAnimation = AnimationUtils.loadAnimation(activity,
                                    R.anim.translate_anim);
                            translateAnimation.setFillAfter(true);
                            Animation alp02 = AnimationUtils.loadAnimation(activity, R.anim
                                    .activity_alpha_action_in_icon);
                            alp02.setFillAfter(true);
                        }
                    });
                    viewBefore.startAnimation(alp01);
                }
                // Stops the coin frame animation started by the icon tap. animationDrawable is set
                // only by that tap, so this path expects the tap to have happened.
                private void btn() {
                    /**停止帧动画*/
                    if(animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    imgIcon.setVisibility(View.GONE);
                    //顶部-------------------------/************************/
                    // 获取LayoutParams
                    final RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams)
                            helperViewTop.getLayoutParams();// 得到LayoutParams
                    //底部
                    final RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams)
                            helperViewBottom.getLayoutParams();// 得到LayoutParams
                    //顶部动画-------/************************/
                    ValueAnimator ani = ValueAnimator.ofFloat(topLp.topMargin, 300f);
                    // The two helper halves and the centre piece become visible before the margins
                    // start to move.
                    helperViewTop.setVisibility(View.VISIBLE);
                    helperViewBottom.setVisibility(View.VISIBLE);
                    viewRed.findViewById(R.id.helperViewCeter).setVisibility(View.VISIBLE);
                    // The top half's topMargin animates from its current value to 300 over 50 ms.
                    // Each update also reapplies the bottom params, so both halves lay out again
                    // together.
                    ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // getAnimatedValue returns a Float because ofFloat was used. intValue
                            // truncates, so 299.7 becomes 299.
                            topLp.topMargin = ((Float) animation.getAnimatedValue()).intValue();
                            helperViewTop.setLayoutParams(topLp); // 重新设置LayoutParams
                            helperViewBottom.setLayoutParams(bottomLp); // 重新设置LayoutParams
                        }
                    });
                    ani.setDuration(50);
                    ani.start();
                    //底部动画-------/************************/
                    ValueAnimator aniB = ValueAnimator.ofFloat(topLp.bottomMargin, -200f);
                    // The lower half's bottomMargin moves toward -200 over the same 50 ms.
                    aniB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            bottomLp.bottomMargin = ((Float) animation.getAnimatedValue()).intValue();
                            helperViewBottom.setLayoutParams(bottomLp); // 重新设置LayoutParams
                        }
                    });
                    aniB.setDuration(50);
                    aniB.start();

                    // The bottom image that init hides appears 50 ms later, once both margin
                    // animations have run their duration.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewRed.findViewById(R.id.imgredpacketwritebottom).setVisibility
                                    (View.VISIBLE);
                        }
                    }, 50);
                }
            }, 500);
        }
    }

    /**
     * Closes the popup when a broadcast arrives whose action is the literal text
     * "CodeConstants.RedBag", which is not a field of CodeConstants.
     */
    RedBagReceiver redBagReceiver = new RedBagReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("CodeConstants.RedBag".equals(action) && popupWindowRed != null) {
                popupWindowRed.dismiss();
            }
        }
    };

    /**
     * 拦截窗口返回键(true可返回)
     *
     * @return
     */
    public boolean giveUpRedPacket() {
        // Returns true, letting back proceed, when there is no popup, the popup is hidden, or the
        // packet was already tapped. Otherwise back only closes the popup and returns false.
        if (popupWindowRed == null || !popupWindowRed.isShowing() || hasSplit) {
            return true;
        } else {
            //最上层有弹出框，退出
            popupWindowRed.dismiss();
            return false;
        }
    }

    /**
     * Any earlier dialog is dismissed first, so at most one loading dialog is held. Failures in
     * dismiss or creation are printed; if creation fails, dlgProgress keeps pointing at the old
     * dialog.
     */
    public void showProgressDialog(Context context, String info, boolean isCanCancle) {
        if (dlgProgress != null) {
            try {
                dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            dlgProgress = DialogUtil.createLoadingDialog(context, info, isCanCancle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dlgProgress is not cleared, so repeated calls dismiss the same dialog again. Exceptions are
     * printed, not thrown.
     */
    public void dismissProgressDialog() {
        if (dlgProgress != null) {
            try {
                dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
