/*
 * Reuses SecurityQuestionSettingActivity's question list, picker and validation to replace an
 * existing security question. It changes only the title and the save request. The old answer from
 * SecurityQuestionChangeActivity_1 is sent with the new question id and answer as type 1, so the
 * inherited success branch handles the reply.
 */
package org.garnoza.yunzhifu.activity.global;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.Event;

public class SecurityQuestionChangeActivity_2 extends SecurityQuestionSettingActivity implements IXutilsBack {
    String oldAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate has already started the question-list request. It is needed
        // only later, at save time.
        oldAnswer = getIntent().getStringExtra("id");
    }

    @Override
    public void initValue() {
        super.initValue();
        // Replaces the title that the parent's initValue just set. The parent's onCreate calls
        // this override.
        tv_title.setText("修改密保问题");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
    }

    @Event(value = R.id.tv_sure)
    private void onSaveClick(View v) {
        String answer = et_answer.getText().toString();
        if (TextUtils.isEmpty(tv_question.getText().toString()) || sureQuestionModel == null) {
            ToastUtil.showToast(this, "请选择密保问题");
        } else if (TextUtils.isEmpty(answer)) {
            ToastUtil.showToast(this, "请输入密保问题答案");
        } else {
            showProgressDialog(this, loadingStr, false);
            // The launching intent carries no FROM_SECURITY_QUESTION flag, so the inherited
            // success branch never opens PayPswActivity on this path.
            RequestData.resetUserQuestion(1, oldAnswer, sureQuestionModel.id, answer, this);
        }
    }

}
