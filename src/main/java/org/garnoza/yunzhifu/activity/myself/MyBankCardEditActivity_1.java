/*
 * First step of adding a bank card: the user types a card number, which is formatted with spaces
 * as they type, and the confirm button is enabled only while the field is non-empty. Confirming
 * strips the spaces and sends a tag 0 lookup; a successful result opens
 * MyBankCardEditActivity_Fast with the returned BankCard. Creating the screen also sends a tag 1
 * merchant query whose statusPermit decides whether the add-account link is shown. onXutilsSuccess
 * and onXutilsError route by these tags, and tv_sure stays disabled from the request until its
 * response arrives.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.bean.myself.BankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IChoicePop;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The annotation binds the layout, and onCreate also inflates it into parent for the base class.
 */
@ContentView(R.layout.global_activity_my_bank_card_edit_1)
public class MyBankCardEditActivity_1 extends BaseActivity implements IXutilsBack, IChoicePop {

    @ViewInject(R.id.et_bank_card)
    private EditText et_bank_card;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;

    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //向这个框架文件基类加载布局
        parent = getLayoutInflater().inflate(R.layout.global_activity_my_bank_card_edit_1, null);
        // initValue attaches the space formatter before initState adds the watcher that toggles
        // tv_sure.
        initValue();// 1 参数初始化
        initEvent();// 2 参数初始化
        initState();
        // 查询认证
        getData();// 3 查询认证
    }

    /**
     * 3 查询认证
     */
    public void getData() {
        // 网络请求
        RequestData.getMerchant(1, "", 3, this);
    }

    /**
     * 设置状态
     */
    private void initState() {
        // Re-checks the enabled state after every edit, including edits made by the space
        // formatter.
        et_bank_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the final text matters, so the other two callbacks stay empty.
                setState();
            }
        });
    }

    /**
     * 设置能否添加
     */
    private void setState() {
        // Empty text disables confirm; before the first edit, tv_sure keeps whatever state the
        // layout gives it.
        if (TextUtils.isEmpty(et_bank_card.getText().toString())) {
            tv_sure.setEnabled(false);
        } else {
            tv_sure.setEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the base class.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        // 标题
        tv_title.setText(getResources().getString(R.string.my_bank_card_del));
        // 返回按钮
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        // 格式器
        EditTextUtil.bankCardNumAddSpace(et_bank_card);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the real-name status is not 1, the keyboard is hidden 100 ms after resuming, posted
        // on the field so it runs once the view is ready.
        if (UserStateDao.getStatusRealname(MyApplication._instance) != 1) {
            et_bank_card.postDelayed(new Runnable() {
                public void run() {
                    DisplayUtil.hindInputMethod(et_bank_card, MyBankCardEditActivity_1.this);
                }
            }, 100);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs every time the window gains focus, including on return from the screens this one
        // opens.
        if (hasFocus) {
            popVerifyBank();
        }
    }

    /**
     * 1 银行卡的真实性
     */
    @Override
    public void next(String bankCard) {
        // 打开等待框
        showProgressDialog(this, loadingStr, false);
        // 网络请求
        RequestData.getBankCardInfo(0, bankCard, this);
        // Disabled so a second tap cannot send a duplicate lookup; both the tag 0 success and
        // error paths enable it again.
        setViewEnableFalse(tv_sure);
    }

    // 疑问
    @Event(value = {R.id.tv_question})
    private void onQuestionClick(View view) {
        showActivity(this, MyBankCardEditActivity_Question.class);
    }

    // 添加银行
    @Event(value = {R.id.tv_sure})
    private void onSureClick(View view) {
        // Removes the spaces the formatter inserts, so only the digits typed are checked and sent.
        String bankCard = StringUtils.DeleteBlank(et_bank_card.getText().toString());
        if (TextUtils.isEmpty(bankCard)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_bank_card_add_account_hint));
        } else {
            // 网络查询真实性
            next(bankCard);
        }
    }

    /**
     * 3 添加账户
     *
     * @param view
     */
    @Event(value = {R.id.tv_add})
    private void onAddClick(View view) {
        // Opens the add-account screen shown through tv_add.
        showActivity(this, MyBankCardEditActivity_BroughtAccount.class);
    }


    /**
     * 返回按钮点击事件
     */
    @Event(value = {R.id.ibn_left})
    private void onReturnClick(View view) {
        // 调用基类方法实现返回以及按物理返回键
        goHome(view);
    }

    @Override
    public void onXutilsError(int type, String message) {
        switch (type) {
            // Only lookup failures are handled; a failed tag 1 query leaves tv_add as the layout
            // set it.
            case 0:
                // 关闭等待框
                dismissProgressDialog();
                setViewEnableTrue(tv_sure);
                ToastUtil.showToast(this, message);
                break;
            default:
                break;
        }

    }

    @Override
    public void onXutilsSuccess(int type, String response) {
        // 成功
        switch (type) {
            // Card lookup response.
            case 0: {
                // json解析
                ReturnMsg rtnMsg = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // Data comes back as a generic object, so it is turned back into JSON and
                    // parsed as a BankCard.
                    BankCard bankCard = gson.fromJson(gson.toJson(rtnMsg.getData()), BankCard.class);
                    // Without card data the user stays here; only the dialog and the button are
                    // reset.
                    if (bankCard != null) {
                        // 跳转到下一步
                        Intent intent = new Intent(this, MyBankCardEditActivity_Fast.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable(ConstantsResult.BANK_CARD_NEXT, bankCard);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                setViewEnableTrue(tv_sure);
            }
            break;
            // Merchant query response; statusPermit 1 shows tv_add, and anything else, including
            // missing data, makes it INVISIBLE, which keeps its space in the layout.
            case 1: {
                // json解析
                ReturnMsg rtnMsg = gson.fromJson(response, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    CloundBusinessCircle cloundBusinessCircle = gson.fromJson(gson.toJson(rtnMsg.getData()), CloundBusinessCircle.class);
                    if (cloundBusinessCircle != null && cloundBusinessCircle.statusPermit == 1) {//正常
                        tv_add.setVisibility(View.VISIBLE);
                    } else {
                        tv_add.setVisibility(View.INVISIBLE);
                    }
                }
            }
            break;
            default:
                break;
        }
    }
}
