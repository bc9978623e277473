/*
 * Lets the user pick a security question from a server list and save an answer, and is also the
 * base class for SecurityQuestionChangeActivity_2. onCreate loads the question list as type 0 into
 * questionModels. tv_check passes that list to QuestionActivity for a result, and onActivityResult
 * stores the chosen QuestionModel in sureQuestionModel. setState enables tv_sure only when a
 * question is chosen and an answer is typed, and saving sends the question id and answer as type
 * 1. A successful save records the question id, may go on to PayPswActivity, and calls
 * ActiivtyUtils.finishActivity for the screens that lead here.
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

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.activity.myself.QuestionActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.QuestionModel;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.rewrite.popwindow.PopSecurityQuestionCheck;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_security_question_setting_activity)
public class SecurityQuestionSettingActivity extends BaseActivity implements IXutilsBack {
    /**
     * Public so the subclass SecurityQuestionChangeActivity_2 can read the shown question in its
     * own save handler.
     */
    @ViewInject(R.id.tv_question)
    public TextView tv_question;
    /**
     * Public so the subclass can read the typed answer.
     */
    @ViewInject(R.id.et_answer)
    public EditText et_answer;
    @ViewInject(R.id.ll_question)
    private LinearLayout ll_question;
    public PopSecurityQuestionCheck inputPop;
    /**
     * Null until the type 0 request succeeds. tv_check re-requests it whenever it is null or
     * empty.
     */
    ArrayList<QuestionModel> questionModels;
    /**
     * The chosen question. It is package-visible so SecurityQuestionChangeActivity_2 can send its
     * id, and it stays null until a choice comes back.
     */
    QuestionModel sureQuestionModel;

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
        tv_title.setText("设置密保问题");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Override
    public void initEvent() {
        super.initEvent();
        et_answer.addTextChangedListener(new TextWatcher() {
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
     * All three conditions must hold. For example, an answer typed before any question is picked
     * leaves tv_sure disabled, because sureQuestionModel is still null.
     */
    private void setState() {
        if (TextUtils.isEmpty(tv_question.getText().toString())
                || TextUtils.isEmpty(et_answer.getText().toString())
                || sureQuestionModel == null) {
            tv_sure.setEnabled(false);
        } else {
            tv_sure.setEnabled(true);
        }
    }

    @Event(value = R.id.ibn_left)
    private void onReturnClick(View v) {
        goHome(v);
    }

    @Event(value = R.id.tv_check)
    private void onCheckClick(View v) {
        // With a loaded list of, say, 5 questions, QuestionActivity opens. A null or empty list
        // shows a toast and calls getData again, so a later tap can succeed.
        if (questionModels != null && questionModels.size() > 0) {
            Intent intent = new Intent(this, QuestionActivity.class);
            Bundle bundle = new Bundle();
            // The list goes as a Serializable under key "id". onActivityResult reads the choice
            // back from ConstantsResult.QUESTION.
            bundle.putSerializable("id", questionModels);
            intent.putExtras(bundle);
            startActivityForResult(intent, ConstantsResult.TO_QUESTION_SET);
        } else {
            ToastUtil.showToast(this, "密保问题请求有误，请稍后再试！");
            getData();
        }
    }

    @Event(value = R.id.tv_sure)
    private void onSaveClick(View v) {
        String answer = et_answer.getText().toString();
        // The question is checked before the answer, so with neither filled in, the user is told
        // to choose a question first.
        if (TextUtils.isEmpty(tv_question.getText().toString()) || sureQuestionModel == null) {
            ToastUtil.showToast(this, "请选择密保问题");
        } else if (TextUtils.isEmpty(answer)) {
            ToastUtil.showToast(this, "请输入密保问题答案");
        } else {
            showProgressDialog(this, loadingStr, false);
            // Type tag 1 routes the reply to the save branch of onXutilsSuccess.
            RequestData.addUserQuestion(1, sureQuestionModel.id, answer, this);
        }
    }

    public void getData() {
        showProgressDialog(this, loadingStr, false);
        // Type tag 0 routes the reply to the list-loading branch. It is also called again from
        // onCheckClick when the list is missing.
        RequestData.listQuestion(0, this);
    }

    @Override
    public void onXutilsError(int type, String msg) {
        // Every failure closes the dialog and shows the message, and questionModels keeps its
        // previous value.
        switch (type) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, msg);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int type, String msg) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(msg, ReturnMsg.class);
                // On any status other than "1", questionModels is left as it was, so tv_check
                // falls back to re-requesting.
                if ("1".equals(rtnMsg.is())) {
                    // The payload is round-tripped through JSON so Gson builds a typed List of
                    // QuestionModel.
                    questionModels = gson.fromJson(gson.toJson(rtnMsg.getData()), new TypeToken<List<QuestionModel>>() {
                    }.getType());
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                break;
            case 1:
                // Reuses the rtnMsg variable declared in case 0, since both cases share the
                // switch's scope.
                rtnMsg = gson.fromJson(msg, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // sureQuestionModel is non-null here, because onSaveClick sends type 1 only
                    // when a question has been chosen.
                    UserStateDao.setQuestionId(MyApplication._instance, sureQuestionModel.id);
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                    //是否需要跳转设置支付密码
                    boolean isFrom = getIntent().getBooleanExtra(ConstantsResult.FROM_SECURITY_QUESTION, false);
                    // Only a caller that set FROM_SECURITY_QUESTION to true, as
                    // SecurityQuestionActivity does, together with getPayPwd returning "NO", goes
                    // on to PayPswActivity.
                    if (isFrom && "NO".equals(UserStateDao.getPayPwd(MyApplication._instance))) {
                        showActivity(this, PayPswActivity.class);
                    }
                    // Both SecurityQuestionActivity and SecurityQuestionChangeActivity_1 lead into
                    // this save flow, so finishActivity is called for each before goHome.
                    ActiivtyUtils.finishActivity(SecurityQuestionActivity.class);
                    ActiivtyUtils.finishActivity(SecurityQuestionChangeActivity_1.class);
                    goHome(ibn_left);
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                break;
        }
        // Runs for both types, with or without a success status.
        dismissProgressDialog();
    }

    private void popCheck() {
        DisplayUtil.hindInputMethod(ibn_left, this);
        if (questionModels != null && questionModels.size() > 0) {
            if (inputPop == null) {
                inputPop = new PopSecurityQuestionCheck(this, questionModels, new PopSecurityQuestionCheck.IChoicePop() {
                    @Override
                    public void onItemSure(QuestionModel questionModel) {
                        inputPop.dismiss();
                        sureQuestionModel = questionModel;
                        tv_question.setText(sureQuestionModel.question);
                        setState();
                    }

                    @Override
                    public void onItemCancel() {
                        inputPop.dismiss();
                    }
                });
            } else {
                inputPop.reset();
            }
            inputPop.setFocusable(true);
            inputPop.showAsDropDown(ll_question);
        } else {
            ToastUtil.showToast(this, "密保问题请求有误，请稍后再试！");
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the success result code must match. Any other result leaves
        // the current choice unchanged.
        if (requestCode == ConstantsResult.TO_QUESTION_SET && resultCode == ConstantsResult.TO_QUESTION_SET_SUCCESS) {
            // Replaces any earlier choice. The text and button state are then refreshed from the
            // new model.
            sureQuestionModel = (QuestionModel) data.getSerializableExtra(ConstantsResult.QUESTION);
            tv_question.setText(sureQuestionModel.question);
            setState();
        }
    }
}
