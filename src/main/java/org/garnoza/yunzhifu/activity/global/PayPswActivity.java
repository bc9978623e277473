/*
 * Prompt that asks the user to set a payment password. The go button opens SetPayPwdActivity
 * flagged as coming from the security-question flow, while cancel and the back button both leave
 * through goHome.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.myself.SetPayPwdActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_pay_psw_activity) public class PayPswActivity extends BaseActivity {

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_go) private TextView tv_go;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initValue();
        initEvent();
    }





    @Override public void initValue() {
        super.initValue();

        // Title and back icon are set on the inherited header views.
        tv_title.setText("设置支付密码");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left
                .setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override public void initEvent() {
        super.initEvent();

    }

    @Event(R.id.global_top_left_ibn) private void onReturnClick(View v) {
        goHome(v);
    }


    @Event(R.id.tv_go) private void onGoClick(View v) {
        Intent intent = new Intent(this, SetPayPwdActivity.class);
        // SetPayPwdActivity receives FROM_SECURITY_QUESTION set to true; this screen stays on the
        // stack because it does not finish here.
        intent.putExtra(ConstantsResult.FROM_SECURITY_QUESTION, true);
        startActivity(intent);
    }

    @Event(R.id.tv_cancel) private void onCancelClick(View v) {
        // Leaves the same way as the back button, passing the title view instead of the clicked
        // view.
        goHome(tv_title);

    }
}
