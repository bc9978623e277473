/*
 * Lets a user submit real-name verification (name, identity number, bank card and phone) and shows
 * the current review status. onCreate sets up input formatters and field watchers, then getDate
 * requests the user record. Each RequestData call's first integer matches a case in
 * onXutilsSuccess: 0 for the form submission from sure(), 1 for the photo upload from
 * onActivityResult, 2 for the user fetch. The type 2 branch saves the record through UserStateDao
 * and redraws with setUserUI. setUserUI and setState both read the cached realname status there,
 * so that store decides which views show and whether submitting is allowed.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.io.File;

import org.garnoza.yunzhifu.activity.global.RealNameActivity;
import org.garnoza.yunzhifu.activity.homepage.BaseLocationActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.EditTextUtil;
import org.garnoza.yunzhifu.utils.SdCardUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.im.ImageUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实名认证
 *
 */
@ContentView(R.layout.global_activity_my_info_real_name_old)
public class MyInfoRealNameOldActivity extends BaseLocationActivity implements IXutilsBack {

    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;
    @ViewInject(R.id.et_real_name)
    private EditText et_real_name;
    @ViewInject(R.id.tv_real_name)
    private TextView tv_real_name;
    @ViewInject(R.id.et_identity)
    private EditText et_identity;
    @ViewInject(R.id.tv_identity)
    private TextView tv_identity;
    @ViewInject(R.id.et_bank_account)
    private EditText et_bank_account;
    @ViewInject(R.id.et_tel)
    private EditText et_tel;
    /**
     * Bank card row; setUserUI hides it together with line_view when the status is 1 or 2, and
     * shows it for any other status.
     */
    @ViewInject(R.id.ll_bank_area)
    private LinearLayout ll_bank_area;

	@ViewInject(R.id.ll_tel)
	private LinearLayout ll_tel;

    @ViewInject(R.id.line_view_tel)
    private View line_view_tel;
    @ViewInject(R.id.line_view)
    private View line_view;
    /**
     * Both views are hidden at the start of every setUserUI call; tv_pay only reappears after a
     * successful photo upload when checkType is not 2.
     */
    @ViewInject(R.id.tv_identify_photo)
    private TextView tv_identify_photo;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;

	/**
	 * Submit button; its text, visibility and enabled flag all depend on the realname status, and
	 * setState re-enables it only for an editable form.
	 */
	@ViewInject(R.id.tv_my_info_safe_save)
	public TextView tv_my_info_safe_save;

    /**
     * Read only when an upload succeeds (type 1): 2 marks the user as under review locally, while
     * any other value hides the submit button and shows tv_pay.
     */
    int checkType;

    /**
     * Set from the name field in sure(); setUserUI puts it back into the name field when the
     * status is 3.
     */
    String realName;
    String identity;// PersonId
    
    /**
     * The watchers from initState are attached here, before onResume calls setUserUI, so the
     * values it fills in also go through setState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvent();
        initValue();
        initState();
        getDate();
    }

    /**
     * The reply arrives in onXutilsSuccess as type 2, which dismisses this progress dialog once
     * the record has been handled.
     */
    public void getDate() {
        showProgressDialog(this, getResources().getString(R.string.tag_loading), true);
        RequestData.getUser(2, 3, "", this);
    }

    /**
     * All four watchers react to programmatic setText calls as well as typing, so the button state
     * stays in step with whatever setUserUI fills in.
     */
    private void initState() {
        et_real_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
        et_identity.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
        et_bank_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });
        et_tel.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                setState();
            }
        });

    }

    
    /**
     * Status 1 or 2 always disables the button, whatever the fields hold. Otherwise every field
     * must be non-empty. For example, with status 0 and an empty phone field the button stays
     * disabled even when the other three fields are filled.
     */
    private void setState() {
        if ((UserStateDao.getStatusRealname(MyApplication._instance) == 1) || (UserStateDao.getStatusRealname(MyApplication._instance) == 2)) {
			tv_my_info_safe_save.setEnabled(false);
        } else {
            if (!TextUtils.isEmpty(et_real_name.getText().toString()) && !TextUtils.isEmpty(et_identity.getText().toString())
                    && !TextUtils.isEmpty(et_bank_account.getText().toString()) && !TextUtils.isEmpty(et_tel.getText().toString())) {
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

    /**
     * These helpers format the card and phone fields with spaces as the user types, which is why
     * sure() strips blanks before sending those values.
     */
    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText("实名认证");
        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        EditTextUtil.bankCardNumAddSpace(et_bank_account);

        EditTextUtil.TelSpace(et_tel);
    }

    /**
     * Builds the screen from the cached status: 2 shows the read-only name and masked identity
     * with "审核中", 1 shows the same with "已通过审核", 3 shows an editable form with the rejection
     * error, and any other value shows an empty editable form.
     */
    public void setUserUI() {
        // Clears any earlier rejection message, because only status 3 sets one again.
        setErrorGone(null);
        tv_identify_photo.setVisibility(View.GONE);
        tv_pay.setVisibility(View.GONE);
        if (UserStateDao.getStatusRealname(MyApplication._instance) == 2) {
            tv_real_name.setVisibility(View.VISIBLE);
            tv_real_name.setText(UserStateDao.getUserName(MyApplication._instance));
            et_real_name.setVisibility(View.GONE);

            tv_identity.setVisibility(View.VISIBLE);
            tv_identity.setText(StringUtils.separateFourEncrypt(UserStateDao.getIdentity(MyApplication._instance)));
            et_identity.setVisibility(View.GONE);

            ll_bank_area.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
			ll_tel.setVisibility(View.GONE);
            line_view_tel.setVisibility(View.GONE);
			tv_my_info_safe_save.setText("审核中");
			// The disabled state set here is kept by setState, which also disables the button for
			// status 2.
			tv_my_info_safe_save.setEnabled(false);

        } else if (UserStateDao.getStatusRealname(MyApplication._instance) == 1) {
            tv_real_name.setVisibility(View.VISIBLE);
            tv_real_name.setText(UserStateDao.getUserName(MyApplication._instance));
            et_real_name.setVisibility(View.GONE);

            tv_identity.setVisibility(View.VISIBLE);
            tv_identity.setText(StringUtils.separateFourEncrypt(UserStateDao.getIdentity(MyApplication._instance)));
            et_identity.setVisibility(View.GONE);

            ll_bank_area.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
			ll_tel.setVisibility(View.GONE);
            line_view_tel.setVisibility(View.GONE);
			tv_my_info_safe_save.setVisibility(View.VISIBLE);
			tv_my_info_safe_save.setText("已通过审核");
			tv_my_info_safe_save.setEnabled(false);
        } else if (UserStateDao.getStatusRealname(MyApplication._instance) == 3) {
            // The rejected user gets the editable form again, prefilled with the last submitted
            // name and masked identity.
            setError(null, "审核未通过");
            tv_real_name.setVisibility(View.GONE);
            et_real_name.setVisibility(View.VISIBLE);
            et_real_name.setText(realName);
            et_real_name.setSelection(et_real_name.getText().toString().length());

            tv_identity.setVisibility(View.GONE);
            et_identity.setVisibility(View.VISIBLE);
            et_identity.setText(StringUtils.separateFourEncrypt(UserStateDao.getIdentity(MyApplication._instance)));

			tv_my_info_safe_save.setText("提交审核");
			tv_my_info_safe_save.setVisibility(View.VISIBLE);
			ll_bank_area.setVisibility(View.VISIBLE);
            line_view.setVisibility(View.VISIBLE);
			ll_tel.setVisibility(View.VISIBLE);
            line_view_tel.setVisibility(View.VISIBLE);
        } else {

            tv_real_name.setVisibility(View.GONE);
            et_real_name.setVisibility(View.VISIBLE);
            tv_identity.setVisibility(View.GONE);
            et_identity.setVisibility(View.VISIBLE);
            
            tv_my_info_safe_save.setText("提交审核");
			tv_my_info_safe_save.setVisibility(View.VISIBLE);
			ll_bank_area.setVisibility(View.VISIBLE);
            line_view.setVisibility(View.VISIBLE);
			ll_tel.setVisibility(View.VISIBLE);
            line_view_tel.setVisibility(View.VISIBLE);

        }

        // This block runs for every status after the branch above, so non-empty stored values
        // replace what the branch wrote. For example, in status 3 the masked identity becomes the
        // stored identity, and the stored name replaces realName.
        String strName = UserStateDao.getUserName(this);
        if (!TextUtils.isEmpty(strName)) {
            et_real_name.setText(strName);
            et_real_name.setSelection(et_real_name.getText().toString().length());
        }
        String strIdentity = UserStateDao.getIdentity(this);
        // Each setSelection call moves the cursor to the end of the text that was just filled in.
        if (!TextUtils.isEmpty(UserStateDao.getIdentity(this))) {
            et_identity.setText(strIdentity);
            et_identity.setSelection(et_identity.getText().toString().length());
        }
        String strCardMobile = UserStateDao.getCardMobile(this);
        if (!TextUtils.isEmpty(strCardMobile)) {
            et_tel.setText(strCardMobile);
            et_tel.setSelection(et_tel.getText().toString().length());
        }
        String strCardNo = UserStateDao.getCardNo(this);
        if (!TextUtils.isEmpty(strCardNo)) {
            et_bank_account.setText(strCardNo);
            et_bank_account.setSelection(et_bank_account.getText().toString().length());
        }
    }
    

    /**
     * Redraws from the cached status each time the screen returns to the front, before any fresh
     * server reply arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
    	setUserUI();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * xUtils binds this handler to the button through the annotation.
     */
    @Event(R.id.tv_my_info_safe_save)
    private void onSureClick(View view) {
        sure();
    }
    
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view) {
        goHome(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        // Only a successful result for request 103 is handled. The photo is read from a fixed
        // temp_photo.jpg in external storage, compressed, and uploaded as type 1.
        if ((resultCode == RESULT_OK) & (requestCode == 103)) {
            if (SdCardUtil.hasSdcard()) {
                File tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
                Uri currentImageUri = Uri.fromFile(tempFile);
                path = ImageUtils.compress(tempFile.getPath());
                showProgressDialog(this, "上传中", true);
                RequestData.uploadUserIdHoldPic(1, path, this);
            } else {
                ToastUtil.showToast(this, "未找到存储卡，无法存储照片！");
            }
        }
    }

    /**
     * Copies the name and identity last read by sure() into the local user store.
     */
    public void saveUserSao() {
        UserStateDao.setUserName(this, realName);
        UserStateDao.setIdentity(this, identity);
    }

    /**
     * Checks the inputs in a fixed order and shows only the first problem: name, identity, card,
     * phone presence, then phone format. The card and phone have their display spaces removed
     * before they are checked and sent, but the identity is sent as typed.
     */
    private void sure() {
        realName = et_real_name.getText().toString();
        identity = et_identity.getText().toString();
        String account = StringUtils.DeleteBlank(et_bank_account.getText().toString());
        String tel = StringUtils.DeleteBlank(et_tel.getText().toString());
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showToast(this, "请输入真实姓名！");
        } else if (TextUtils.isEmpty(identity)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_info_safe_identity_hint));
        }else if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_info_safe_bank_hint));
        } else if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast(this, getResources().getString(R.string.regist_tel_hint));
        } else if (!StringUtils.isMobileNO(tel)) {
            ToastUtil.showToast(this, getResources().getString(R.string.regist_tel_remind));
        } else {
            showProgressDialog(this, loadingStr, false);
            // The reply is handled as type 0 in onXutilsSuccess.
            RequestData.submitUser(0, identity, realName, account, tel, this);
        }
    }

    /**
     * All request types fail the same way: the dialog closes and the error text is shown.
     */
    @Override
    public void onXutilsError(int type, String str) {
        switch (type) {
        default:
            dismissProgressDialog();
            ToastUtil.showToast(this, str);
            break;
        }
    }

    /**
     * A reply counts as successful only when is() equals "1". Every other value shows the server's
     * message, and every branch ends by dismissing the progress dialog.
     */
    @Override
    public void onXutilsSuccess(int type, String str) {
        switch (type) {
        case 0:
            final ReturnMsg rtnMsg0 = gson.fromJson(str, ReturnMsg.class);
            // After a successful submission the user record is fetched again, so the redraw
            // reflects the status the server now reports.
            if ("1".equals(rtnMsg0.is())) {
				tv_my_info_safe_save.setVisibility(View.VISIBLE);
                tv_pay.setVisibility(View.GONE);
                tv_identify_photo.setVisibility(View.GONE);
                getDate();
            } else {
                ToastUtil.showToast(this, rtnMsg0.getMsg());
            }
            dismissProgressDialog();
            break;
        case 1:
            final ReturnMsg rtnMsg1 = gson.fromJson(str, ReturnMsg.class);
            if ("1".equals(rtnMsg1.is())) {

                ToastUtil.showToast(this, rtnMsg1.getMsg());
                // Closes any open RealNameActivity once the photo upload is accepted.
                ActiivtyUtils.finishActivity(RealNameActivity.class);
				if (checkType == 2) {
					tv_my_info_safe_save.setText("审核中");
					tv_my_info_safe_save.setEnabled(false);
					tv_my_info_safe_save.setVisibility(View.VISIBLE);
					tv_identify_photo.setVisibility(View.GONE);
					tv_pay.setVisibility(View.GONE);

					// The status is set to 2 locally before setUserUI runs, so the screen switches
					// to review mode without waiting for getDate's reply.
					UserStateDao.setStatusRealname(MyApplication._instance, 2);

                    setUserUI();
                    getDate();
                } else {
	                tv_my_info_safe_save.setVisibility(View.GONE);
                    tv_identify_photo.setVisibility(View.GONE);
                    tv_pay.setVisibility(View.VISIBLE);
                }

            } else {
                ToastUtil.showToast(this, rtnMsg1.getMsg());
            }
            dismissProgressDialog();
            break;
        case 2:
            final ReturnMsg rtnMsg2 = gson.fromJson(str, ReturnMsg.class);
            if ("1".equals(rtnMsg2.is())) {
                // The data object is turned back into JSON and parsed again so that it maps onto
                // LoginUserBean, whatever type the first parse produced.
                LoginUserBean loginUserBean = gson.fromJson(gson.toJson(rtnMsg2.getData()), LoginUserBean.class);
                if (loginUserBean != null) {
                    // Saving before setUserUI matters, because setUserUI reads the status and
                    // field values from this store.
                    UserStateDao.saveLoginUserMe(MyApplication._instance, loginUserBean);
                    setUserUI();
                }
            } else {
                ToastUtil.showToast(MyApplication._instance, rtnMsg2.getMsg());
            }
            dismissProgressDialog();
            break;
        case 3:
            final ReturnMsg rtnMsg3 = gson.fromJson(str, ReturnMsg.class);
            if ("1".equals(rtnMsg3.is())) {
                // Uses the same JSON round trip to build the payment order, which is passed to the
                // inherited payment starter only if parsing gives a non-null result.
                PayOrderWhenRecharge payOrderWhenRecharge = gson.fromJson(gson.toJson(rtnMsg3.getData()), PayOrderWhenRecharge.class);
                if (payOrderWhenRecharge != null) {
                    startPayYibaoRealName(payOrderWhenRecharge);
                }

            } else {
                ToastUtil.showToast(this, rtnMsg3.getMsg());
            }
            dismissProgressDialog();
            break;
        }

    }

}
