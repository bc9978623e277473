/*
 * Shows the details of one red packet. onCreate takes a PayOrderWhenRecharge from the "id" extra
 * and sets up the title bar. getData then asks the server for that packet's details under request
 * type 0. On success, onXutilsSuccess replaces the object with the server's copy and setData fills
 * in the avatar, sender name, remark and an amount line that depends on the status. Any request
 * error just closes the progress dialog and shows the error as a toast.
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
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_red_bag_my)
public class RedBagMyActivity extends BaseActivity implements IXutilsBack {
    @ViewInject(R.id.reload_btn)
    private TextView reload_btn;
    @ViewInject(R.id.reload_iv)
    private ImageView reload_iv;
    @ViewInject(R.id.reload_tv)
    private TextView reload_tv;
    @ViewInject(R.id.reload_ll)
    private LinearLayout reload_ll;

    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;

    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_note)
    private TextView tv_note;

    PayOrderWhenRecharge payOrderWhenRecharge;
    String loginName;
    public String note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "id" extra must hold a PayOrderWhenRecharge: getData reads its id directly, so the
        // request can only be built when the extra is present.
        payOrderWhenRecharge = (PayOrderWhenRecharge) getIntent().getSerializableExtra("id");
        parent = getLayoutInflater().inflate(R.layout.global_activity_red_bag_my, null);
        initValue();
        initEvent();
        getData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void initValue() {
        super.initValue();
        tv_title.setText("红包详情");
        //left
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

    }

    public void initEvent() {
        super.initEvent();
    }

    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View v) {

        this.goHome(v);
    }

    private void setVisibility(boolean visible, String content) {
        if (visible) {
            reload_ll.setVisibility(View.GONE);
            reload_tv.setText(content);
        } else {
            reload_ll.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Every request type is handled the same way: the progress dialog is closed and the error text
     * is shown as a toast.
     */
    public void onXutilsError(int type, String error) {
        switch (type) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, error);
                break;
        }

    }


    public void onXutilsSuccess(int type, String result) {


        // Only type 0, the detail request sent by getData, is handled here; replies of any other
        // type are ignored.
        switch (type) {
            case 0: {
                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                // The string "1" from is() marks success; otherwise the server message is toasted
                // and the object taken from the intent is kept.
                if ("1".equals(rtnMsg.is())) {
                    // getData() is serialised back to JSON and parsed again, which turns the
                    // untyped payload into a PayOrderWhenRecharge.
                    payOrderWhenRecharge = gson.fromJson(gson.toJson(rtnMsg.getData()), PayOrderWhenRecharge.class);
                    setData();
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                // Runs on both branches, so the dialog opened in getData is always closed once a
                // type 0 reply arrives.
                dismissProgressDialog();
            }
        }
    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // The request type 0 passed here is what routes the reply to case 0 in onXutilsSuccess and
        // onXutilsError.
        RequestData.getRedbagDetail(0, payOrderWhenRecharge.id, this);
    }

    private void setData() {
        if (payOrderWhenRecharge != null) {
            // The avatar URL is BASE_URL, then "/", then headPic; for example, headPic "a.jpg"
            // loads BASE_URL/a.jpg, using image options sized 200.
            Xutils3.getImage(iv_head, Xutils3.getImageOptions(imageOptions, 200), IConstants.UrlAds.BASE_URL + "/" + payOrderWhenRecharge.headPic);
            tv_name.setText(payOrderWhenRecharge.fromLoginName + "的红包");
            tv_note.setText(payOrderWhenRecharge.remark);
            // Status 0 and 3 both show the waiting message, 1 shows claimed and 2 shows failed.
            // Any other status leaves tv_money as it was. The amount is concatenated exactly as
            // stored.
            if (payOrderWhenRecharge.status == 0) {
                tv_money.setText("红包金额" + payOrderWhenRecharge.amount + "元，等待对方领取");
            } else if (payOrderWhenRecharge.status == 1) {
                tv_money.setText("红包金额" + payOrderWhenRecharge.amount + "元，对方已领取");
            } else if (payOrderWhenRecharge.status == 2) {
                tv_money.setText("红包金额" + payOrderWhenRecharge.amount + "元，对方领取失败");
            } else if (payOrderWhenRecharge.status == 3) {
                tv_money.setText("红包金额" + payOrderWhenRecharge.amount + "元，等待对方领取");
            }

        }
    }
}
