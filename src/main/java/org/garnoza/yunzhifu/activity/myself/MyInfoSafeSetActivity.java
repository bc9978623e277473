/*
 * Shows and edits the signed-in user's profile: login name, nickname, sex, email, region and head
 * picture. Values are read from UserStateDao, and changes come back from child activities that
 * onActivityResult routes into the text views, while a broadcast receiver stores the chosen
 * province, city and region for onResume to turn into a label and an area level. Text watchers
 * keep the save control enabled only while the nickname is non-empty and the email passes
 * StringUtils.isEmail. Saving sends nickname, sex and email with request type 1, and
 * onXutilsSuccess writes those same values to UserStateDao only after the server answers "1". The
 * receiver registered in initValue is unregistered in onDestroy.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.friends.BigHeadPortraitActivity;
import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.Province;
import org.garnoza.yunzhifu.constants.ConstantRequest;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.broadcast.RegionReceiver;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.DisplayUtil;
import org.garnoza.yunzhifu.utils.JsonUtil;
import org.garnoza.yunzhifu.utils.StringUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.global_activity_my_info_safe_set)
public class MyInfoSafeSetActivity extends BaseRefeshLoadmoreActivity implements IXutilsBack {
    @ViewInject(R.id.global_top_title)
    private TextView tv_title;
    @ViewInject(R.id.global_top_left_ibn)
    private ImageButton ibn_left;
    @ViewInject(R.id.global_top_ll)
    private RelativeLayout ll_title;
    @ViewInject(R.id.global_top_left_btn)
    private Button btn_left;
    @ViewInject(R.id.global_top_left_tv)
    private TextView tv_left;
    @ViewInject(R.id.global_top_right_btn)
    private Button btn_right;
    @ViewInject(R.id.global_top_right_tv)
    private TextView tv_right;

    @ViewInject(R.id.global_top_right_ibn)
    private ImageButton ibn_right;

    @ViewInject(R.id.all_icon)
    private LinearLayout all_icon;
    @ViewInject(R.id.all_nick_name)
    private LinearLayout all_nick_name;

    @ViewInject(R.id.all_email)
    private LinearLayout all_email;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.et_nick_name)
    private TextView et_nick_name;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.et_email)
    private TextView et_email;
    @ViewInject(R.id.tv_my_info_safe_save)
    private TextView tv_my_info_safe_save;
    @ViewInject(R.id.iv_myinfo_next1)
    private View iv_myinfo_next1;


    @ViewInject(R.id.all_Personal_information_area)
    private LinearLayout all_Personal_information_area;

    /**
     * Set only by the region broadcast receiver and null until a broadcast arrives; together with
     * city and region it decides the area level in onResume.
     */
    Province province;

    Province city;

    Province region;

    @ViewInject(R.id.et_area)
    public TextView et_area;
    /**
     * Registered in initValue and unregistered in onDestroy, so it lives exactly as long as this
     * screen.
     */
    RegionReceiver receiverArea;

    /**
     * Snapshots taken in sure() just before the request, so saveUserSao stores exactly what was
     * sent even if the fields change while the request is running.
     */
    String nickName;
    String email;
    /**
     * Sex code from UserStateDao or from the SexTypeActivity reply; it is sent as is by sure() and
     * saved after a successful edit.
     */
    int sex = 0;

    /**
     * Depth of the chosen area: 0 none, 1 province, 2 city, 3 region; areaId holds the id of that
     * deepest level.
     */
    int isArea = 0;
    long areaId = 0L;
    @ViewInject(R.id.my_info_head11)
    private ImageView my_info_head11;


    /**
     * Only the head picture and login name are loaded here; nickname, sex and email are filled in
     * initValue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateInfo();

    }

    /**
     * Runs every time the screen comes back, for example after ProvinceActivity, and picks the
     * deepest level the receiver stored. Example: province and city set, region null gives isArea
     * 2, areaId city.id and a label of the province name followed by the city name; load() is then
     * called.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (region != null || city != null || province != null) {
            if (region != null) {
                isArea = 3;
                areaId = region.id;
                et_area.setText(province.areaName + city.areaName + region.areaName);
            } else if (city != null) {
                isArea = 2;
                areaId = city.id;
                et_area.setText(province.areaName + city.areaName);
            } else if (province != null) {
                isArea = 1;
                areaId = province.id;
                et_area.setText(province.areaName);
            }
            load();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fills the fields from UserStateDao; an empty stored nickname, email or login name leaves the
     * layout's own text in place.
     */
    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.my_info_safe_set));

        ibn_left.setVisibility(View.VISIBLE);
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        if (!TextUtils.isEmpty(UserStateDao.getLoginName(this))) {
            tv_name.setText(UserStateDao.getLoginName(this));
        }

        if (!TextUtils.isEmpty(UserStateDao.getNickName(this))) {
            et_nick_name.setText(UserStateDao.getNickName(this));
        }

        // The field always takes the stored code, but the label changes only when it matches the
        // female or male code.
        sex = UserStateDao.getSex(this);
        if (UserStateDao.getSex(this) == ConstantsResult.SEX_FEMALE) {
            tv_sex.setText(getResources().getString(R.string.global_female));
        } else if (UserStateDao.getSex(this) == ConstantsResult.SEX_MALE) {
            tv_sex.setText(getResources().getString(R.string.global_male));
        }

        if (!TextUtils.isEmpty(UserStateDao.getEmail(this))) {
            et_email.setText(UserStateDao.getEmail(this));
        }

        // The receiver only stores the three extras; the label and areaId are computed later in
        // onResume, so the broadcast has to arrive before this screen resumes.
        receiverArea = new RegionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyInfoSafeSetActivity.this.province = (Province) intent.getSerializableExtra(ConstantsResult.PROVINCE);
                MyInfoSafeSetActivity.this.city = (Province) intent.getSerializableExtra(ConstantsResult.CITY);
                MyInfoSafeSetActivity.this.region = (Province) intent.getSerializableExtra(ConstantsResult.REGION);
            }
        };

        RegionReceiver.registerReceiver(this, receiverArea);
    }

    /**
     * The chosen region comes back through the RegionReceiver broadcast; onActivityResult never
     * checks TO_PROVINCE_CITY_COUNTY_SET.
     */
    @Event(R.id.all_Personal_information_area)
    private void setCity(View view) {
        Intent intent = new Intent(this, ProvinceActivity.class);
        intent.putExtra(ConstantsResult.FROM_CLOUND_PERSONAL_INFORMATION, true);
        startActivityForResult(intent, ConstantsResult.TO_PROVINCE_CITY_COUNTY_SET);
    }

    /**
     * The picker's RESULT_SELUSERICO reply is recognised in onActivityResult by result code alone
     * and starts the upload.
     */
    @Event(R.id.all_icon)
    private void setIcon(View view) {
        Intent intent = new Intent(getActivity(), SelectPicActivityNewChangeHeadIcon.class);
        startActivityForResult(intent, ConstantsResult.RESULT_CHANGEUSERINFO);
    }

    /**
     * Opens the stored head picture path in BigHeadPortraitActivity for full-size viewing.
     */
    @Event(R.id.my_info_head11)
    private void checkIcon(View view) {
        Intent intent = new Intent(getActivity(), BigHeadPortraitActivity.class);
        intent.putExtra(ConstantsResult.RESULT_CHANGEUSERINFO1, UserStateDao.getHeadPic(MyApplication._instance));
        startActivity(intent);
    }

    /**
     * Passes the current nickname so the editor starts from it; the SET_NICK_NAME_RESULT reply is
     * applied by setNickName(int, int, Intent).
     */
    @Event(R.id.all_nick_name)
    private void setNickName(View view) {
        Intent intent = new Intent(getActivity(), SetNickNameActivity.class);
        intent.putExtra(ConstantsResult.SET_NICK_NAME_STRING, et_nick_name.getText().toString());
        startActivityForResult(intent, ConstantRequest.SET_NICK_NAME_REQUEST_NUMBER);
    }

    /**
     * Same editor as the nickname row, reached from the arrow view.
     */
    @Event(R.id.iv_myinfo_next1)
    private void setNickName2(View view) {
        Intent intent = new Intent(getActivity(), SetNickNameActivity.class);
        intent.putExtra(ConstantsResult.SET_NICK_NAME_STRING, et_nick_name.getText().toString());
        startActivityForResult(intent, ConstantRequest.SET_NICK_NAME_REQUEST_NUMBER);
    }


    /**
     * Passes the current email to the editor; the SET_EMAIL_RESULT reply is applied by
     * setEmail(int, int, Intent).
     */
    @Event(R.id.all_email)
    private void setEmail(View view) {
        Intent intent = new Intent(getActivity(), SetEmailActivity.class);
        intent.putExtra(ConstantsResult.SET_EMAIL_STRING, et_email.getText().toString());
        startActivityForResult(intent, ConstantRequest.SET_EMAIL_REQUEST_NUMBER);
    }


    /**
     * A second view opens the same email editor with the same request code.
     */
    @Event(2131624419)
    private void setEmail1(View view) {
        Intent intent = new Intent(getActivity(), SetEmailActivity.class);
        intent.putExtra(ConstantsResult.SET_EMAIL_STRING, et_email.getText().toString());
        startActivityForResult(intent, ConstantRequest.SET_EMAIL_REQUEST_NUMBER);
    }


    /**
     * Both watchers call setState after every change, including setText from onActivityResult, so
     * the save control always follows the current field contents.
     */
    @Override
    @TargetApi(23)
    public void initEvent() {
        super.initEvent();
        et_nick_name.addTextChangedListener(new TextWatcher() {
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
        et_email.addTextChangedListener(new TextWatcher() {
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
     * Enables saving only when the nickname is non-empty and the email is non-empty and valid; for
     * example nickname "a" with email "" disables it.
     */
    private void setState() {

        String email = et_email.getText().toString();
        if (!TextUtils.isEmpty(et_nick_name.getText().toString()) && !TextUtils.isEmpty(email) && StringUtils.isEmail(email)) {

            tv_my_info_safe_save.setEnabled(true);
        } else {

            tv_my_info_safe_save.setEnabled(false);
        }
    }

    /**
     * The save control only calls sure(), which repeats the field checks before sending.
     */
    @Event(R.id.tv_my_info_safe_save)
    private void onSureClick(View view) {
        sure();
    }

    /**
     * 左上角的返回按钮
     *
     * @param view
     */
    @Event(R.id.global_top_left_ibn)
    private void onReturnClick(View view) {
        goHome(view);
    }

    /**
     * Hides the soft keyboard before opening SexTypeActivity.
     */
    @Event(R.id.all_sex)
    private void onSexClick(View view) {
        DisplayUtil.hindInputMethod(view, this);
        Intent intent = new Intent(this, SexTypeActivity.class);
        startActivityForResult(intent, ConstantsResult.TO_SEX_TYPE_SET);
    }

    /**
     * Sex replies are matched on both request and result code, picture replies on result code
     * only; the nickname and email helpers then always run and each checks its own codes, so any
     * reply is applied by whichever branch matches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MyInfoSafeSetActivity", "onActivityResult--  " + requestCode + " -- " + resultCode);
        if (requestCode == ConstantsResult.TO_SEX_TYPE_SET && resultCode == ConstantsResult.TO_SEX_TYPE_SET_SUCCESS) {
            // Falls back to 0 when the reply has no sex extra; the label changes only for the male
            // or female code.
            sex = data.getIntExtra(ConstantsResult.SEX, 0);
            if (sex == ConstantsResult.SEX_MALE) {
                tv_sex.setText(getResources().getString(R.string.global_male));
            } else if (sex == ConstantsResult.SEX_FEMALE) {
                tv_sex.setText(getResources().getString(R.string.global_female));
            }
            setState();
        } else if (resultCode == ConstantsResult.RESULT_SELUSERICO) {
            Log.e("MyInfoSafeSetActivity", "onActivityResult--RESULT_SELUSERICO");
            String file = data.getStringExtra("file");
            /**
             * 在此上传图像
             *
             */
            UploadHead(file);

        }
        setNickName(requestCode, resultCode, data);
        setEmail(requestCode, resultCode, data);
    }

    private void setEmail(int requestCode, int resultCode, Intent data) {
        if (requestCode == ConstantRequest.SET_EMAIL_REQUEST_NUMBER && resultCode == ConstantsResult.SET_EMAIL_RESULT) {
            String email = data.getStringExtra(ConstantsResult.SET_EMAIL_STRING);
            et_email.setText(email);
        }
    }

    private void setNickName(int requestCode, int resultCode, Intent data) {
        if (requestCode == ConstantRequest.SET_NICK_NAME_REQUEST_NUMBER && resultCode == ConstantsResult.SET_NICK_NAME_RESULT) {
            String nickname = data.getStringExtra(ConstantsResult.SET_NICK_NAME_STRING);
            et_nick_name.setText(nickname);
        }
    }

    /**
     * Uses its own callback, so the upload reply never reaches this activity's onXutilsSuccess;
     * the dialog is dismissed on both the error and success paths.
     */
    private void UploadHead(String path) {
        showProgressDialog(this, "上传头像中", true);
        RequestData.uploadUserHeadPic(1, path, new IXutilsBack() {
            @Override
            public void onXutilsError(int type, String str) {
                ToastUtil.showToast(getActivity(), str);
                dismissProgressDialog();
            }

            @Override
            public void onXutilsSuccess(int type, String str) {
                ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    // The new path is read from the "url" key of the reply's data, after turning
                    // that data back into JSON text.
                    String headPic = JsonUtil.getJsonValueByKey(gson.toJson(rtnMsg.getData()), "url");

                    ToastUtil.showToast(getActivity(), rtnMsg.getMsg());
                    UserStateDao.setHeadPic(getActivity(), headPic);
                    setState();

                } else {
                    ToastUtil.showToast(getActivity(), rtnMsg.getMsg());
                }
                // Reloads the picture from the stored path whether or not the upload succeeded, so
                // a rejected upload leaves the old picture showing.
                Xutils3.getImage(my_info_head11, Xutils3.getImageOptions(imageOptions, 0), IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(MyApplication._instance));
                dismissProgressDialog();
            }
        });

    }

    /**
     * Stores the nickName and email captured by sure() and the current sex; it is called only
     * after the server accepts the edit.
     */
    public void saveUserSao() {
        UserStateDao.setNickName(this, nickName);
        UserStateDao.setSex(this, sex);
        UserStateDao.setEmail(this, email);
    }

    /**
     * Reads both fields, stops with a toast on the first failed check, and otherwise sends the
     * edit with type 1 and this activity as callback, so the reply arrives in onXutilsSuccess case
     * 1.
     */
    private void sure() {
        nickName = et_nick_name.getText().toString();
        email = et_email.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showToast(this, "请输入个性签名！");
            return;
        }
        if (!StringUtils.isEmail(email)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_info_safe_email_remind));
            return;
        }

        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(this, getResources().getString(R.string.my_info_safe_email_hint));
            return;
        }


        showProgressDialog(this, loadingStr, false);
        showProgressDialog(this, loadingStr, false);

        RequestData.editUserInfo(1, nickName, sex, email, this);
    }

    /**
     * Every request type ends the same way: the dialog is dismissed and the error text is shown.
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
     * Type 0 replies only show the server message; type 1 is the reply to sure(), which saves
     * locally and leaves through goHome on "1" and otherwise shows the server message.
     */
    @Override
    public void onXutilsSuccess(int type, String str) {
        switch (type) {
            case 0:
                ReturnMsg rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            case 1:

                rtnMsg = gson.fromJson(str, ReturnMsg.class);
                if ("1".equals(rtnMsg.is())) {
                    saveUserSao();

                    goHome(ibn_left);

                } else {
                    ToastUtil.showToast(this, rtnMsg.getMsg());
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The picture URL is BASE_URL, a slash and the stored path, so a stored "a.png" loads
     * BASE_URL/a.png; the tv_name null check lets this run even before the views are injected.
     */
    public void updateInfo() {
        Xutils3.getImage(my_info_head11, Xutils3.getImageOptions(imageOptions, 0), IConstants.UrlAds.BASE_URL + "/" + UserStateDao.getHeadPic(MyApplication._instance));
        if (!TextUtils.isEmpty(UserStateDao.getLoginName(MyApplication._instance)) && tv_name != null) {
            tv_name.setText(UserStateDao.getLoginName(MyApplication._instance));
        }

    }

    public void Uploading() {
        my_info_head11.setImageResource(R.mipmap.heading);
    }

    /**
     * Returns the activity field inherited from the base class, used as the Context for intents
     * and toasts.
     */
    public Activity getActivity() {
        return activity;

    }

    /**
     * Unregisters the receiver from initValue so that it does not outlive this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        RegionReceiver.unregisterReceiver(this, receiverArea);
    }

}
