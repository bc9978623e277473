/*
 * Shows the text passed under the "qrwrong" extra as the scan result; with no text the screen
 * returns home at once. Only the back button in the title bar is active.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫二维码相关后的结果页面
 */
@ContentView(R.layout.global_activity_qr_result)
public class QrResultActivity extends BaseActivity {
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_result)
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initValue runs before the extra is checked, so the title bar is set up even when the
        // screen leaves straight away.
        initValue();
        String result = getIntent().getStringExtra("qrwrong");
        // An empty or missing extra leaves nothing to show, so control goes to goHome.
        if (!TextUtils.isEmpty(result)) {
            tv_result.setText(result);
        } else {
            goHome(ibn_left);
        }

    }

    @Override
    public void initValue() {
        super.initValue();
        // 标题栏名称
        tv_title.setText("扫描结果");
        // 标题栏左侧图标
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(
                R.drawable.global_return_btn_bg_selector));
    }

    /**
     * The title-bar back button goes home rather than to the previous screen.
     */
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view) {
        goHome(view);
    }

}
