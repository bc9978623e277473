/*
 * Red packet detail screen. It reads a PayOrderWhenRecharge from the "id" extra and shows it at
 * once. It then requests the full detail from the server with event id 0. A successful response
 * replaces the order and the views are filled again, while any error dismisses the progress dialog
 * and shows the message. A RedBagReceiver broadcast is also sent each time the screen is created.
 */
package org.garnoza.yunzhifu.activity.im;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.broadcast.RedBagReceiver;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 红包详情
 */
@ContentView(R.layout.global_activity_red_bag_get)
public class RedBagGetActivity extends BaseActivity implements IXutilsBack {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_note)
    private TextView tv_note;

    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @ViewInject(R.id.tv_state)
    private TextView tv_state;

    @ViewInject(R.id.reload_tv)
    private TextView reload_tv;

    /**
     * The header views are injected into this class's own fields, and initValue sets the title and
     * back button through them.
     */
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;

    @ViewInject(R.id.reload_ll)
    private LinearLayout reload_ll;

    @ViewInject(R.id.reload_iv)
    private ImageView reload_iv;

    @ViewInject(R.id.reload_btn)
    private TextView reload_btn;

    public String note;
    /**
     * First taken from the intent, then replaced by the server's copy in onXutilsSuccess.
     */
    PayOrderWhenRecharge payOrderWhenRecharge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent =getLayoutInflater().inflate(R.layout.global_activity_red_bag_get, null);
        // May be null when the extra is absent; setData skips drawing in that case.
        payOrderWhenRecharge = (PayOrderWhenRecharge) getIntent().getSerializableExtra("id");
        // The passed-in order is drawn before the request so the screen has content while the
        // detail loads.
        setData();
        initValue();
        initEvent();
        getData();
        RedBagReceiver.sendBroadCastAction(this);
    }

    private void setData(){
        if (payOrderWhenRecharge != null){
            // The head image URL is BASE_URL, a slash, then headPic; for headPic "a/b.png" it
            // becomes BASE_URL + "/a/b.png".
            Xutils3.getImage(iv_head, Xutils3.getImageOptions(imageOptions, 200), IConstants.UrlAds.BASE_URL + "/" + payOrderWhenRecharge.headPic);
            tv_name.setText(payOrderWhenRecharge.fromLoginName + "的" + "红包");
            tv_note.setText(payOrderWhenRecharge.remark);
            // The amount is shown after the global_rmb string resource.
            tv_money.setText(getResources().getString(R.string.global_rmb) + payOrderWhenRecharge.amount);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("红包详情");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event(value = {R.id.global_top_left_ibn})
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Event(value = {R.id.tv_red_history})
    private void onRedHistoryClick(View view) {
    }

    @Event(value = {R.id.tv_reade})
    private void onClick(View view) {
    }

    /**
     * Despite the name, visible = true hides the reload panel and sets its text, while false shows
     * the panel.
     */
    private void setVisibility(boolean visible, String content) {
        if (visible) {
            reload_ll.setVisibility(View.GONE);
            reload_tv.setText(content);
        } else {
            reload_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onXutilsError( int eventId, final String message) {
        switch (eventId) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(RedBagGetActivity.this, message);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int eventId, final String message) {
        switch (eventId) {
            // Event id 0 matches the id passed in getData; any other id is ignored.
            case 0:
                ReturnMsg returnMsg = gson.fromJson(message, ReturnMsg.class);
                // A status of "1" means success, and the generic data is serialised back to JSON
                // so Gson can rebuild it as a PayOrderWhenRecharge.
                if ("1".equals(returnMsg.is())) {
                    payOrderWhenRecharge = gson.fromJson(gson.toJson(returnMsg.getData()), PayOrderWhenRecharge.class);
                    setData();
                } else {
                    ToastUtil.showToast(RedBagGetActivity.this, returnMsg.getMsg());
                }
                // The dialog is dismissed on both the success and the failure branch.
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    public void getData(){
        showProgressDialog(RedBagGetActivity.this, loadingStr, false);
        // Sends the order id with event id 0, and the response comes back to this activity's
        // IXutilsBack callbacks.
        RequestData.getRedbagDetail(0, payOrderWhenRecharge.id, this);
    }
}
