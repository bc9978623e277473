/*
 * Edits an email address passed in under SET_EMAIL_STRING, always leaving with SET_EMAIL_RESULT
 * and that extra set. Back returns the stored value. Save returns the typed text only when
 * StringUtils.isEmail accepts it; otherwise it shows a toast and the screen stays open.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_email)
public class SetEmailActivity extends BaseActivity {
    /**
     * Holds the address passed in until a save succeeds. Only a save that passes validation
     * overwrites it.
     */
    String email;
    @ViewInject(R.id.et_email)
    private EditText et_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initValue();
    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {
        // The launching intent itself is reused as the result, so any other extras the caller put
        // in come back as well.
        getIntent().putExtra(ConstantsResult.SET_EMAIL_STRING, email);
        setResult(ConstantsResult.SET_EMAIL_RESULT, getIntent());
        finish();
    }

    @Event(R.id.tv_right)
    private void onReturnClick1(View view) {
        String entered = et_email.getText().toString();
        // Rejected input neither changes email nor closes the screen.
        if (StringUtils.isEmail(entered)) {
            email = entered;
            getIntent().putExtra(ConstantsResult.SET_EMAIL_STRING, email);
            setResult(ConstantsResult.SET_EMAIL_RESULT, getIntent());
            finish();
        } else {
            ToastUtil.showToast(getApplicationContext(), "请输入正确的邮箱格式");
        }
    }

    @Override
    public void initValue() {
        super.initValue();
        email = getIntent().getStringExtra(ConstantsResult.SET_EMAIL_STRING);
        et_email.setText(email);
        // Puts the cursor after the prefilled address so typing continues at its end.
        et_email.setSelection(et_email.getText().toString().length());
        tv_title.setText(getResources().getString(R.string.set_email));
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
    }
}
