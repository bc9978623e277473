/*
 * Screen for entering a new nickname with a back button and a top sure button; the sure button
 * hands the text back to the caller and sends nothing over the network. The text goes back inside
 * the activity's own launch Intent with result code TO_PROCEEDS_SET_SUCCESS, so the caller reads
 * it under ConstantsResult.PROCEEDS_MONEY. The network callbacks only report failures and close
 * the progress dialog; this class starts no request itself.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_nick_name_set) public class NickNameSetActivity extends BaseActivity implements
        IXutilsBack {
    /**
     * Header views from the shared top bar; only the title and left image button are changed here.
     */
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;

    @ViewInject(R.id.global_top_left_ibn)
    public ImageButton ibn_left;
    @ViewInject(R.id.global_top_title)
    public TextView    tv_title;

    @ViewInject(R.id.global_top_left_btn)
    private Button   btn_left;
    @ViewInject(R.id.global_top_right_btn)
    private Button   btn_right;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;

    /**
     * Holds the nickname input; onSureClick returns its text.
     */
    @ViewInject(R.id.et_money)
    private EditText et_money;

    private View parent;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = getLayoutInflater().inflate(R.layout.global_activity_home_transfer_account, null);

        initValue();
        initEvent();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override public void initValue() {
        super.initValue();
        // The title is set in code, so the shared header can be used unchanged across screens.
        tv_title.setText("修改昵称");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left
                .setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override public void initEvent() {
        super.initEvent();
    }



    /**
     * Left empty, so calling next has no effect on this screen.
     */
    @Override public void next(String acconut) {

    }



    @Event(R.id.tv_global_top_sure) private void onSureClick(View v) {
        String amount = et_money.getText().toString();
        // Only an empty string is rejected; whitespace-only text is returned as it is.
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showToast(this, "请输入昵称！");
        } else {

            // The extra is added to the Intent that started this screen, and that same Intent is
            // returned, so the caller also gets back any extras it sent.
            getIntent().putExtra(ConstantsResult.PROCEEDS_MONEY, amount);
            setResult(ConstantsResult.TO_PROCEEDS_SET_SUCCESS, getIntent());
            goHome(v);
        }
    }

    /**
     * The back button leaves through goHome without setting a result.
     */
    @Event(R.id.global_top_left_ibn) private void onReturnClick(View v) {
        goHome(v);
    }


    /**
     * Every request type is handled the same way: close the dialog and show the message.
     */
    @Override public void onXutilsError(int type, String msg) {
        switch (type) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, msg);
                break;
        }
    }

    /**
     * Types 0 and 1 both show the server message only when the status is not "1"; on success
     * nothing happens except closing the dialog.
     */
    @Override public void onXutilsSuccess(int type, String result) {
        switch (type) {
            case 0:

                ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if (!"1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }

                dismissProgressDialog();
                break;
            case 1:

                ReturnMsg rtnCheckMsg = gson.fromJson(result, ReturnMsg.class);
                if (!"1".equals(rtnCheckMsg.is())) {
                    ToastUtil.showToast(this, rtnCheckMsg.getMsg());
                }

                dismissProgressDialog();
                break;
        }
    }
}
