/*
 * Lets the user edit a remark name for the contact whose id arrives in the "id" extra, with the
 * field prefilled from the "input" extra. onCreate runs initValue, initEvent and initState in that
 * order, so the prefilled text is set before the text watcher exists and does not trigger
 * setState. After each edit the watcher enables the confirm text only while the field holds text.
 * complete, run by both the right and left buttons, renames the roster item through mXxService,
 * stores the alias with DBUtil, hands the text back in the "input" extra with result code 113,
 * then calls goHome.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.ImBaseActivity;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.im.DBUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 编辑备注名页面
@ContentView(R.layout.global_activity_edit)
public class GlobalEditInputActivity extends ImBaseActivity {

    @ViewInject(R.id.et_input)
    private EditText et_input;

    /**
     * Read once in onCreate; joined with the fixed "@" suffix, it forms the key used for both the
     * rename and the alias.
     */
    String loginName;  // 用户id
    String input;      // 备注名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginName = getIntent().getStringExtra("id");
        this.parent = getLayoutInflater().inflate(R.layout.global_activity_edit, null);
        this.initValue();
        this.initEvent();
        this.initState();
    }

    // controller

    private void initState() {
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
    }

    /**
     * Empty text disables the confirm text and any other text enables it, so an empty name cannot
     * be confirmed from that control.
     */
    private void setState() {
        if (TextUtils.isEmpty(et_input.getText().toString())) {
            tv_right.setEnabled(false);
        } else {
            tv_right.setEnabled(true);
        }
    }

    // base

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        // 控制顶部name
        tv_title.setText("编辑");
        // 左侧返回键
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // 右侧键

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.global_yes));
        // The local variable hides the field of the same name; prefilling happens only for a
        // non-empty extra, and the cursor goes to the end, e.g. "Tom" puts it at index 3.
        String input = getIntent().getStringExtra("input");
        if (!TextUtils.isEmpty(input)) {
            et_input.setText(input);
            et_input.setSelection(et_input.getText().toString().length());
        }
    }

    /**
     * 按钮点击事件
     */
    @Event(R.id.ibtn_rigth)
    private void onSearchClick(View view) { // 按钮操作

        // The colour is set before complete, so it changes even when complete only shows the
        // empty-input toast.
        tv_right.setTextColor(getResources().getColor(R.color.fore_color_selector));
        complete();
    }

    @Event(R.id.ibtn_left)
    private void onSearchClick1(View view) {
        // The left button also saves, so leaving through it with non-empty text renames the
        // contact; empty text keeps the page open with a toast.
        tv_right.setTextColor(getResources().getColor(R.color.fore_color_selector));
        complete();
    }

    /**
     * Reads the text into the field input; only non-empty text is sent, stored and returned.
     */
    private void complete() {
        input = et_input.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            // The same key string goes to the roster rename and to DBUtil, so both records refer
            // to the same contact.
            mXxService.renameRosterItem(loginName + "@203.0.113.10", input);
            DBUtil.putAlias(loginName + "@203.0.113.10", input);
            // The incoming Intent is reused as the result, so the caller gets its original extras
            // with "input" replaced by the new name.
            getIntent().putExtra("input", input);
            setResult(113, getIntent());
            goHome(ibn_left);
        } else {
            ToastUtil.showToast(GlobalEditInputActivity.this, "请输入备注名！");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void next(String bankAccount) {

    }

    @Event(R.id.ibtn_back)
    private void onReturnClick(View view) {
        // The back button leaves without calling complete, so nothing is saved.
        goHome(view);
    }

}
