/*
 * Entry screen that asks the user to set a security question. The go button opens
 * SecurityQuestionSettingActivity with the FROM_SECURITY_QUESTION flag set to true. The back and
 * cancel buttons both call goHome. The layout and the tv_go and tv_cancel views are bound by
 * xUtils annotations, and each click handler is attached through @Event.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：安全提示岸
 *
 */

@ContentView(R.layout.global_security_question_activity)
public class SecurityQuestionActivity extends BaseActivity {
    @ViewInject(R.id.tv_go)
    private TextView tv_go;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("设置密保问题");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event(value = R.id.ibn_left)
    private void onReturnClick(View v) {
        goHome(v);
    }

    @Event(value = R.id.tv_go)
    private void onGoClick(View v) {
        Intent intent = new Intent(this, SecurityQuestionSettingActivity.class);
        // The true flag lets SecurityQuestionSettingActivity go on to PayPswActivity after a
        // successful save, but only when no payment password has been set yet.
        intent.putExtra(ConstantsResult.FROM_SECURITY_QUESTION, true);
        startActivity(intent);
    }

    @Event(value = R.id.tv_cancel)
    private void onCancelClick(View v) {
        goHome(tv_title);
    }
}
