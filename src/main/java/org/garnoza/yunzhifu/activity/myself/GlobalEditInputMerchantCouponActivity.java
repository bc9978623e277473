/*
 * Edits one coupon field, chosen by the int extra "input_type": 119 name, 120 price, 121 discount
 * amount, 122 minimum spend, 123 quantity. initValue sets the title, hint, keyboard type and
 * maximum length for that field. onCreate runs initValue, initEvent and initState in that order,
 * so text prefilled from the "input" extra is in place before the watcher is attached. While
 * typing, types 121 and 122 pass each change to setPricePoint, and after every change the confirm
 * text is enabled only when the field is non-empty. complete, run by both the right and left
 * buttons, returns the non-empty text in the "input" extra with
 * ConstantsResult.MERCHANT_COUPON_ADD_SUCCESS, and nothing else is stored here.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.ImBaseActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 编辑优惠券信息页面
@ContentView(R.layout.global_activity_edit)
public class GlobalEditInputMerchantCouponActivity extends ImBaseActivity {

    @ViewInject(R.id.et_input)
    private EditText et_input;

    String input;
    /**
     * Set in initValue from "input_type", defaulting to 0; the text watcher reads it on every
     * change.
     */
    int inputType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

            // onTextChanged runs before afterTextChanged, so setPricePoint sees each change before
            // setState re-evaluates the button.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 金额类输入限制小数位
                if (inputType == 121
                        || inputType == 122) {
                    setPricePoint(s, et_input);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
    }

    /**
     * An empty field disables the confirm text and any other text enables it.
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
        // A missing extra gives 0, which matches no case below, so the title stays "编辑" and the
        // field keeps its layout defaults with no length filter.
        inputType = getIntent().getIntExtra("input_type", 0);

        switch (inputType) {
            case 119:
                tv_title.setText("优惠券名称");
                et_input.setHint("请输入优惠券名称");
                // setFilters replaces the whole filter array, so this 20-character cap is the only
                // filter on the field.
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case 120:
                tv_title.setText("优惠券售价");
                et_input.setHint("请输入优惠券售价");
                // Without the decimal flag the price keyboard offers digits only, unlike types 121
                // and 122; up to 18 characters.
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                break;
            case 121:
                tv_title.setText("优惠券优惠金额");
                et_input.setHint("请输入优惠券优惠金额");
                // The decimal flag allows a point. The 8-character cap counts it, so "12345.67"
                // fills the limit.
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case 122:
                tv_title.setText("优惠券最低消费金额");
                et_input.setHint("请输入优惠券最低消费金额");
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case 123:
                tv_title.setText("优惠券数量");
                et_input.setHint("请输入优惠券数量");
                // Quantity takes whole digits only, up to 18 characters.
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                break;
        }
        String inputGet = getIntent().getStringExtra("input");
        // Prefill happens only for a non-empty extra, and the cursor is placed at the end, e.g.
        // "12.5" puts it at index 4.
        if (!TextUtils.isEmpty(inputGet)) {
            et_input.setText(inputGet);
            et_input.setSelection(et_input.getText().toString().length());
        }
        // 左侧返回键
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // 右侧键

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.global_yes));
        String input = getIntent().getStringExtra("input");
        // Reads the same extra again; non-empty text is set once more and the cursor again lands
        // at its end.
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

        complete();
    }

    @Event(R.id.ibtn_left)
    private void onSearchClick1(View view) {

        // The left button also confirms, so leaving through it with non-empty text returns that
        // text as a result.
        complete();
    }

    /**
     * Empty text shows a toast and keeps the page open; any other text, including a number left
     * unchanged, is returned.
     */
    private void complete() {
        input = et_input.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            // The incoming Intent is reused as the result, so the caller gets its original extras,
            // including "input_type", with "input" replaced.
            getIntent().putExtra("input", input);
            setResult(ConstantsResult.MERCHANT_COUPON_ADD_SUCCESS, getIntent());
            goHome(ibn_left);
        } else {
            ToastUtil.showToast(GlobalEditInputMerchantCouponActivity.this, "请输入！");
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
        // The back button leaves without calling complete, so no result is set here.
        goHome(view);
    }

}
