/*
 * Edits a nickname passed in under SET_NICK_NAME_STRING and always leaves with
 * SET_NICK_NAME_RESULT. Back returns the incoming name, and save returns whatever text is in the
 * field, including an empty string, with no check.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_nick_name)
public class SetNickNameActivity extends BaseActivity {
    @ViewInject(R.id.et_nick_name)
    private EditText et_nick_name;

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initValue();
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("设置昵称");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        name = getIntent().getStringExtra(ConstantsResult.SET_NICK_NAME_STRING);
        et_nick_name.setText(name);
        // Puts the cursor after the prefilled name.
        et_nick_name.setSelection(et_nick_name.getText().toString().length());
    }

    @Event(R.id.ibn_left)
    private void onReturnClick(View view) {
        // The launching intent is reused as the result, so the caller's other extras come back
        // too.
        getIntent().putExtra(ConstantsResult.SET_NICK_NAME_STRING, name);
        setResult(ConstantsResult.SET_NICK_NAME_RESULT, getIntent());
        finish();
    }

    @Event(R.id.tv_right)
    private void onReturnClick1(View view) {
        // Saved text is taken as typed, with no trimming or validation.
        name = et_nick_name.getText().toString();
        getIntent().putExtra(ConstantsResult.SET_NICK_NAME_STRING, name);
        setResult(ConstantsResult.SET_NICK_NAME_RESULT, getIntent());
        finish();

    }
}
