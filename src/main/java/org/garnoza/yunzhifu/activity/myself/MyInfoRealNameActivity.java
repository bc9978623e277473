/*
 * Shows the user's real-name verification (name and identity number) and lets them submit it. On
 * create it requests the user record (request code 2). On success the record is saved through
 * UserStateDao, and setUserUI shows either masked read-only text or editable fields, depending on
 * the stored real-name status. Text watchers on both fields call setState to enable or disable the
 * submit button. Submitting sends request code 0; on success it closes RealNameActivity and
 * fetches the user again, which redraws the screen. onResume also calls setUserUI, drawing from
 * the cached state before any response arrives.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.RealNameActivity;
import org.garnoza.yunzhifu.activity.homepage.BaseLocationActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_info_real_name)
public class MyInfoRealNameActivity extends BaseLocationActivity implements IXutilsBack {
    @ViewInject(R.id.tv_real_name)
    private TextView tv_real_name;
    @ViewInject(R.id.et_real_name)
    private EditText et_real_name;
    @ViewInject(R.id.tv_identity)
    private TextView tv_identity;
    @ViewInject(R.id.et_identity)
    private EditText et_identity;
    @ViewInject(R.id.tv_my_info_safe_save)
    public TextView tv_my_info_safe_save;
    /**
     * Hold the values read in sure(). realName is reused to refill the name field when the status
     * is 3.
     */
    String realName, identity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Watchers are added before getDate, so the setText calls made when a response fills the
        // fields also recompute the button state.
        initEvent();
        initValue();
        initState();
        getDate();
    }

    /**
     * Shows a cancelable loading dialog and requests the user with request code 2, so the reply is
     * handled by case 2 of onXutilsSuccess.
     */
    public void getDate() {
        showProgressDialog(this, getResources().getString(R.string.tag_loading), true);
        RequestData.getUser(2, 3, "", this);
    }

    /**
     * Both watchers only act after a change: every edit, including programmatic setText, goes
     * through setState.
     */
    private void initState() {
        et_real_name.addTextChangedListener(new TextWatcher() {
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
        et_identity.addTextChangedListener(new TextWatcher() {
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

    // Submitting is disabled once approved (1) or under review (2), otherwise both fields are required
    private void setState() {
        // For statuses 1 and 2 the button stays disabled whatever the fields hold. This matters
        // because setUserUI fills the hidden edit fields in those states too.
        if (UserStateDao.getStatusRealname(MyApplication._instance) == 1 || UserStateDao.getStatusRealname(MyApplication._instance) == 2) {
            tv_my_info_safe_save.setEnabled(false);
        } else {
            // The button is enabled only when both fields are non-empty. For example, a name "A"
            // with an empty identity leaves it disabled.
            if (!TextUtils.isEmpty(et_real_name.getText().toString()) && !TextUtils.isEmpty(et_identity.getText().toString())) {
                tv_my_info_safe_save.setEnabled(true);
            } else {
                tv_my_info_safe_save.setEnabled(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("实名认证");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));


    }

    /**
     * Reads everything from UserStateDao, so it shows whatever was last saved and can be called
     * again after each save.
     */
    public void setUserUI() {
        setErrorGone(null);

        if (UserStateDao.getStatusRealname(MyApplication._instance) == 2) {
            tv_real_name.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(UserStateDao.getUserName(MyApplication._instance))) {
                if (UserStateDao.getUserName(MyApplication._instance).length() > 1) {
                    // Hides only the first character: "ABC" becomes "*BC". A one-character name is
                    // shown unmasked, and an empty name leaves the text view unchanged.
                    tv_real_name.setText("*" + UserStateDao.getUserName(MyApplication._instance).substring(1, UserStateDao.getUserName(MyApplication._instance).length()));
                } else {
                    tv_real_name.setText(UserStateDao.getUserName(MyApplication._instance));
                }
            }
            et_real_name.setVisibility(View.GONE);
            tv_identity.setVisibility(View.VISIBLE);
            tv_identity.setText(StringUtils.separateFourEncrypt(UserStateDao.getIdentity(MyApplication._instance)));
            et_identity.setVisibility(View.GONE);
            tv_my_info_safe_save.setText("审核中");
            tv_my_info_safe_save.setEnabled(false);
        } else if (UserStateDao.getStatusRealname(MyApplication._instance) == 1) {
            tv_real_name.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(UserStateDao.getUserName(MyApplication._instance))) {
                if (UserStateDao.getUserName(MyApplication._instance).length() > 1) {
                    tv_real_name.setText("*" + UserStateDao.getUserName(MyApplication._instance).substring(1, UserStateDao.getUserName(MyApplication._instance).length()));
                } else {
                    tv_real_name.setText(UserStateDao.getUserName(MyApplication._instance));
                }
            }
            et_real_name.setVisibility(View.GONE);
            tv_identity.setVisibility(View.VISIBLE);
            tv_identity.setText(StringUtils.separateFourEncrypt(UserStateDao.getIdentity(MyApplication._instance)));
            et_identity.setVisibility(View.GONE);
            // Only the approved branch sets the button visible here; the under-review branch
            // leaves its visibility as it was.
            tv_my_info_safe_save.setVisibility(View.VISIBLE);
            tv_my_info_safe_save.setText("已通过审核");
            tv_my_info_safe_save.setEnabled(false);
        } else if (UserStateDao.getStatusRealname(MyApplication._instance) == 3) {
            // Status 3 shows the "review failed" error and switches back to editable fields so the
            // user can resubmit.
            setError(null, "审核未通过");
            tv_real_name.setVisibility(View.GONE);
            et_real_name.setVisibility(View.VISIBLE);
            // realName is null until sure() has run in this activity. Either way, the block after
            // the if-chain replaces this value when a stored name exists.
            et_real_name.setText(realName);
            et_real_name.setSelection(et_real_name.getText().toString().length());
            tv_identity.setVisibility(View.GONE);
            et_identity.setVisibility(View.VISIBLE);
            // This masked identity is replaced by the raw stored identity below whenever that is
            // non-empty.
            et_identity.setText(StringUtils.separateFourEncrypt(UserStateDao.getIdentity(MyApplication._instance)));
            tv_my_info_safe_save.setText("提交审核");
            tv_my_info_safe_save.setVisibility(View.VISIBLE);
        } else {
            tv_real_name.setVisibility(View.GONE);
            et_real_name.setVisibility(View.VISIBLE);
            tv_identity.setVisibility(View.GONE);
            et_identity.setVisibility(View.VISIBLE);
            tv_my_info_safe_save.setText("提交审核");
            tv_my_info_safe_save.setVisibility(View.VISIBLE);
        }

        // Runs for every status and fills the edit fields even when they are hidden. The
        // setSelection calls put the cursor at the end of the text.
        String strName = UserStateDao.getUserName(this);
        if (!TextUtils.isEmpty(strName)) {
            et_real_name.setText(strName);
            et_real_name.setSelection(et_real_name.getText().toString().length());
        }

        String strIdentity = UserStateDao.getIdentity(this);
        if (!TextUtils.isEmpty(UserStateDao.getIdentity(this))) {
            et_identity.setText(strIdentity);
            et_identity.setSelection(et_identity.getText().toString().length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws from cached state right away. getDate's reply later saves the fresh record and
        // calls this again.
        setUserUI();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Event(value = {R.id.tv_my_info_safe_save})
    private void onSureClick(View v) {
        sure();
    }

    @Event(value = {R.id.ibn_left})
    private void onReturnClick(View v) {
        goHome(v);
    }

    /**
     * Checks the name before the identity, so only the first missing field is reported.
     */
    private void sure() {
        realName = et_real_name.getText().toString();
        identity = et_identity.getText().toString();

        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showToast(this, "请输入真实姓名！");
        } else if (TextUtils.isEmpty(identity)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_info_safe_identity_hint));
        } else {
            showProgressDialog(this, loadingStr, false);
            // Uses request code 0, handled in case 0 of onXutilsSuccess. Unlike getDate, the
            // dialog here is not cancelable.
            RequestData.submitUser(0, identity, realName, "", "", this);
        }
    }


    @Override
    public void onXutilsError(int what, String error) {
        // Every request code takes the default branch: the dialog is dismissed and the error text
        // is shown as a toast.
        switch (what) {
            default:
                dismissProgressDialog();
                ToastUtil.showToast(this, error);
                break;
        }
    }

    @Override
    public void onXutilsSuccess(int what, String result) {
        ReturnMsg rtnMsg;
        switch (what) {
            case 0:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                // A value of "1" from is() means success. Any other value shows the server message
                // and leaves the form as it was.
                if ("1".equals(rtnMsg.is())) {
                    tv_my_info_safe_save.setVisibility(View.VISIBLE);
                    // Closes RealNameActivity, then calls getDate again, so case 2 saves the new
                    // status and redraws this screen.
                    ActiivtyUtils.finishActivity(RealNameActivity.class);
                    getDate();
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 2:
                rtnMsg = gson.fromJson(result, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // getData() is serialized back to JSON and parsed again to turn it into a
                    // typed LoginUserBean.
                    LoginUserBean loginUserBean = gson.fromJson(gson.toJson(rtnMsg.getData()), LoginUserBean.class);
                    if (loginUserBean != null) {
                        // Saved before setUserUI because setUserUI reads only from UserStateDao. A
                        // null bean skips both the save and the redraw.
                        UserStateDao.saveLoginUserMe(MyApplication._instance, loginUserBean);
                        setUserUI();
                    }
                } else {
                    ToastUtil.showToast(MyApplication._instance, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
        }
    }

}
