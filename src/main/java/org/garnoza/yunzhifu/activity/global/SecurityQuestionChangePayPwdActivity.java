/*
 * Puts payment-password changes behind the security question. It loads the user's question as type
 * 0, then checks the typed answer as type 1. A correct answer sends the user to SetPayPwdActivity
 * or to ChangePayPwdActivity, depending on the stored payment-password state. It shares its layout
 * and its load, check and enable flow with SecurityQuestionChangeActivity_1, but a failure to load
 * the question calls goHome instead of leaving the screen open. Replies come back through the
 * IXutilsBack callbacks keyed by the type tag, and each one closes the progress dialog opened
 * before its request.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.myself.ChangePayPwdActivity;
import org.garnoza.yunzhifu.activity.myself.SetPayPwdActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.QuestionModel;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_security_question_change_activity_1)
public class SecurityQuestionChangePayPwdActivity extends BaseActivity implements IXutilsBack {
    @ViewInject(R.id.tv_question)
    private TextView tv_question;
    @ViewInject(R.id.et_answer)
    private EditText et_answer;
    @ViewInject(R.id.ll_question)
    private LinearLayout ll_question;
    QuestionModel questionModel;
    /**
     * Holds the answer that was sent for checking, so the success branch forwards the same text to
     * ChangePayPwdActivity.
     */
    String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
        getData();
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("修改支付密码");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));

    }

    @Override
    public void initEvent() {
        super.initEvent();
        et_answer.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
    }

    private void setState() {
        // Both must be non-empty. For example, a typed answer with no loaded question keeps
        // tv_sure disabled.
        if (TextUtils.isEmpty(tv_question.getText().toString()) || TextUtils.isEmpty(et_answer.getText().toString())) {
            tv_sure.setEnabled(false);
        } else {
            tv_sure.setEnabled(true);
        }
    }

    @Event(value = R.id.ibn_left)
    private void onReturnClick(View v) {
        goHome(v);
    }

    @Event(value = R.id.tv_sure)
    private void onSaveClick(View v) {
        //需要再次请求网络确认当前问题是否正确
        answer = et_answer.getText().toString();
        if (TextUtils.isEmpty(answer)) {
            ToastUtil.showToast(this, "请输入密保问题答案");
        } else {
            showProgressDialog(this, loadingStr, false);
            // Type tag 1 routes the reply to the answer-check branch.
            RequestData.checkUserQuestion(1, answer, this);
        }
    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Type tag 0 routes the reply to the question-loading branch.
        RequestData.getUserQuestion(0, this);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        switch (type) {
            // Without its question the screen cannot proceed, so a failed type 0 load calls
            // goHome. A failed type 1 check leaves the user here to retry.
            case 0:
                goHome(ibn_left);
                break;
        }
        // Runs after the switch for every type, so the dialog closes and the message shows whether
        // or not goHome was called.
        dismissProgressDialog();
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onXutilsSuccess(int type, String msg) {
        switch (type) {
            case 0://获取用户密保问题
                ReturnMsg rtnMsg = gson.fromJson(msg, ReturnMsg.class);
                // Only status "1" counts as success. The payload is re-serialised and parsed
                // through a TypeToken into a QuestionModel.
                if ("1".equals(rtnMsg.is())) {
                    //密保问题信息
                    questionModel = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<QuestionModel>() {
                    }.getType());
                    tv_question.setText(questionModel.question);
                    setState();
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    // A non-success status on the load also calls goHome, the same as the error
                    // path.
                    goHome(ibn_left);
                }
                break;
            case 1://验证答案
                ReturnMsg rtnMsg_2 = gson.fromJson(msg, ReturnMsg.class);
                if ("1".equals(rtnMsg_2.is())) {
                    // If getPayPwd returns exactly "NO", SetPayPwdActivity opens with no extras.
                    // Any other value, including null, takes the ChangePayPwdActivity branch.
                    if ("NO".equals(UserStateDao.getPayPwd(MyApplication._instance))) {//未设置支付密码
                        showActivity(this, SetPayPwdActivity.class);
                    } else {
                        Intent intent = new Intent(this, ChangePayPwdActivity.class);
                        // The verified answer is passed under extra key "id".
                        intent.putExtra("id", answer);
                        startActivity(intent);
                    }
                    // goHome is called after either launch, on the same success path.
                    goHome(ibn_left);
                } else {
                    ToastUtil.showToast(this, rtnMsg_2.getMsg());
                }
                break;
        }
        // Runs for both types, success status or not, so the dialog never outlives a reply.
        dismissProgressDialog();
    }
}
