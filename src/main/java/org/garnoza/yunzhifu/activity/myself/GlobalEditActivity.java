/*
 * Provides one single-field editor for several merchant profile fields. The launching intent
 * supplies "input_type" to choose the field, "input" as the current text and "id" for address
 * edits. initValue uses the type to set the title, hint, length limit and keyboard. complete
 * validates the text and sends the matching RequestData edit, which reports back as type 107. On
 * success the submitted text is returned to the caller with result code 113.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_edit)
public class GlobalEditActivity extends BaseActivity implements IXutilsBack
{
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.et_input)
    private EditText et_input;


    /**
     * Read from the "id" extra, defaulting to 0, and sent only with address edits.
     */
    long id;

    /**
     * Read from the "input_type" extra; it picks the field setup in initValue and the request in
     * complete. Any value outside 107–113 keeps the generic title, and complete sends nothing for
     * it.
     */
    int inputType;
    /**
     * The text last submitted by complete; the success handler hands it back to the caller.
     */
    String input;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stores a freshly inflated copy of the layout in the inherited parent field, separate
        // from the view that @ContentView installs.
        parent = this.getLayoutInflater().inflate(R.layout.global_activity_edit, null);
        initValue();
        initEvent();
        // initState runs after initValue, so prefilling the field does not fire the watcher, and
        // tv_right keeps its prior enabled state until the first edit.
        initState();
    }

    private void initState()
    {

        et_input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                setState();
            }
        });
    }

    /**
     * The confirm text view is enabled only while the field is non-empty.
     */
    private void setState()
    {

        if (TextUtils.isEmpty(et_input.getText().toString()))
        {
            tv_right.setEnabled(false);
        } else
        {
            tv_right.setEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue()
    {
        super.initValue();
        tv_title.setText("编辑");
        id = this.getIntent().getLongExtra("id", 0);
        inputType = this.getIntent().getIntExtra("input_type", 0);
        // Each code sets its own title, hint and maximum length; for example, 111 (address) allows
        // 100 characters while 109 and 110 allow 20.
        switch (inputType)
        {
            case 107:
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText("商户名称只能修改一次");
                tv_title.setText("商户名称");
                et_input.setHint("请输入商户名称");
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 108:
                tv_title.setText("经营项目");
                et_input.setHint("请输入经营项目");
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 109:
                tv_title.setText("电话号码");
                et_input.setHint("请输入电话号码");
                et_input.setInputType(192);
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case 110:
                tv_title.setText("联系电话");
                et_input.setHint("请输入联系电话");
                et_input.setInputType(192);
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case 111:
                tv_title.setText("详细地址");
                et_input.setHint("请输入详细地址");
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                break;
            case 112:
                tv_title.setText("经营范围");
                et_input.setHint("请输入经营范围");
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 113:
                tv_title.setText("公司名称");
                et_input.setHint("请输入公司名称");
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
        }

        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(this.getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.global_yes));
        String input = this.getIntent().getStringExtra("input");
        if (!TextUtils.isEmpty(input))
        {
            et_input.setText(input);
            // Puts the cursor after the prefilled text; for example, "abc" gives selection 3.
            et_input.setSelection(et_input.getText().toString().length());
        }
    }


    @Event(R.id.search_layout_right_search)
    private void onSearchClick(View v)
    {
        complete();
    }

    /**
     * Empty input only toasts and sends nothing. Otherwise the request depends on inputType, and
     * every edit reports back as type 107.
     */
    private void complete()
    {
        input = et_input.getText().toString();//内容
        if (!TextUtils.isEmpty(input))
        {
            switch (inputType)
            {


                // The second argument picks the field: 107 sends 1, 109 and 110 send 2, 108 and
                // 112 send 3, and 113 sends 4.
                case 107:
                    RequestData.editMerchant(107, 1, input, this);
                    break;
                case 108:
                    RequestData.editMerchant(107, 3, input, this);
                    break;
                case 109:
                    // Code 109 accepts only a mobile number, while code 110 also accepts a
                    // landline; both send field 2.
                    if (!StringUtils.isMobileNO(input))
                    {
                        ToastUtil.showToast(this, "请输入正确的电话号码！");
                    } else
                    {
                        RequestData.editMerchant(107, 2, input, this);
                    }
                    break;

                case 110:
                    if (StringUtils.isMobileOrTelNO(input))
                    {
                        RequestData.editMerchant(107, 2, input, this);
                    } else
                    {
                        ToastUtil.showToast(this, "请输入正确的联系号码！");
                    }
                    break;
                case 111:
                    //详细地址
                    RequestData.editMerchantmAddress(107, id, input, this);
                    break;

                case 112:
                    //经营范围
                    RequestData.editMerchant(107, 3, input, this);
                    break;

                case 113:
                    RequestData.editMerchant(107, 4, input, this);
                    break;

            }

        } else
        {
            ToastUtil.showToast(this, this.getResources().getString(R.string.global_input));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initEvent()
    {
        super.initEvent();
    }


    @Override
    public void next(String bankAccount)
    {

    }

    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view)
    {
        this.goHome(view);
    }

    /**
     * Errors only dismiss the dialog and toast the message; the screen stays open so the user can
     * retry.
     */
    @Override
    public void onXutilsError(int type, String result)
    {
        dismissProgressDialog();
        ToastUtil.showToast(this, result);
    }

    @Override
    public void onXutilsSuccess(int type, String result)
    {
        ReturnMsg rtnMsg = gson.fromJson(result, ReturnMsg.class);
        if ("1".equals(rtnMsg.is()))
        {
            JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");
            ToastUtil.showToast(this, rtnMsg.getMsg());
            switch (type)
            {
                default:
                    // The text is written into this activity's own launching intent, which is then
                    // returned with result code 113 whatever field was edited. The caller reads it
                    // back under "input".
                    this.getIntent().putExtra("input", input);
                    this.setResult(113, this.getIntent());
                    this.goHome(ibn_left);
                    break;
            }
        } else
        {
            // On a failed reply the screen stays open and only the server message is shown.
            ToastUtil.showToast(this, rtnMsg.getMsg());
        }
        dismissProgressDialog();
    }
}
