/*
 * Lets the user set a gesture password by drawing the same pattern twice, then sends it to the
 * server. The drawing callback drives the flow. The first valid pattern is kept in mFirstPassword
 * and shown on the LockIndicator. The second pattern is compared with it, and only a match starts
 * the request whose answer arrives in onXutilsSuccess. mIsFirstInput is shared between that
 * callback and the reset button, which sends the user back to the first draw.
 */
package com.nornevel.fund;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;
import com.nornevel.fund.widget.GestureContentView;
import com.nornevel.fund.widget.GestureDrawline;
import com.nornevel.fund.widget.LockIndicator;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.activity.myself.MyInfoActivity;
import org.garnoza.yunzhifu.activity.myself.MyInfoGesturePwdActivity_1;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.ActiivtyUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;

/**
 * 设置手势密码页面
 *
 */
public class GestureEditActivity extends BaseActivity
        implements View.OnClickListener, IXutilsBack {
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

    private RelativeLayout ll_title;
    private TextView tv_title;
    private ImageButton ibn_left;
    private Button btn_left;
    private TextView tv_left;
    private ImageButton ibn_right;
    private Button btn_right;
    private TextView tv_right;
    private EditText et_psw;
    /**
     * 用户加锁时输入的手势密码
     */
    @SuppressWarnings("unused")
	private String mParamSetUpcode = null;
    private boolean mIsFirstInput = true;
    /**
     * Holds the first valid pattern. Later draws are compared with it, it is passed as both
     * request arguments, and on server success it is the value stored locally.
     */
    private String mFirstPassword = null;
    private String mConfirmPassword = null;
    private String mParamPhoneNumber;
    private int mParamIntentCode;
    private TextView mTextTitle;// //提示：请绘制解锁图案、与上一次绘制不一致，请重新绘制、请再次绘制解锁图案
    private TextView mTextCancel, mTextReset;
    private LockIndicator mLockIndicator;// 手势锁
    private TextView mTextTip;// 顶部提示 : 跟上一次绘制的一样...        
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);

        setUpViews();
        setUpListeners();
        et_psw.requestFocus();
    }

    private void setUpViews() {
        //获取标题及控件
        ll_title = (RelativeLayout) findViewById(R.id.global_top_ll);
        tv_title = (TextView) findViewById(R.id.global_top_title);
        ibn_left = (ImageButton) findViewById(R.id.global_top_left_ibn);
        btn_left = (Button) findViewById(R.id.global_top_left_btn);
        tv_left = (TextView) findViewById(R.id.global_top_left_tv);
        ibn_right = (ImageButton) findViewById(R.id.global_top_right_ibn);
        btn_right = (Button) findViewById(R.id.global_top_right_btn);
        tv_right = (TextView) findViewById(R.id.global_top_right_tv);
        et_psw = (EditText) findViewById(R.id.et_psw);
        //设置标题名称
        tv_title.setText(getResources().getString(R.string.my_info_gesture_psw));
        ibn_left.setVisibility(View.VISIBLE);//显示返回按钮
        ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
        ibn_left.setOnClickListener(this);

        mTextTitle = (TextView) findViewById(R.id.text_title);// 提示信息 ： 请输入手势密码
        mTextCancel = (TextView) findViewById(R.id.text_cancel);// 取消
        mTextReset = (TextView) findViewById(R.id.text_reset);// 重新设置
        mTextReset.setClickable(false);// 首先不可点击
        mLockIndicator = (LockIndicator)
                findViewById(R.id.lock_indicator);
        mTextTip = (TextView) findViewById(R.id.text_tip);// 小提示 ： 跟上一次绘制一样
        mGestureContainer = (FrameLayout)
                findViewById(R.id.gesture_container);
        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, false,
                "", new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {

                // A code shorter than 4 characters is rejected and the board is cleared at once.
                // The early return leaves mIsFirstInput unchanged. For example, "123" fails and
                // "1235" passes.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setText("最少链接4个点, 请重新输入");
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }

                // First stage: keep the pattern, show it on the indicator and enable the reset
                // text so the user can start over.
                if (mIsFirstInput) {
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    mTextReset.setClickable(true);
                    mTextReset.setText(getString(R.string.reset_gesture_code));
                } else {
                    if (inputCode.equals(mFirstPassword)) {
                    	// On a match, a progress dialog is shown and request type 0 is sent with
                    	// this activity as callback. The dialog is closed in onXutilsSuccess or
                    	// onXutilsError.
                    	showProgressDialog(GestureEditActivity.this, loadingStr, false);
                        RequestData.resetGesturePwdByPassword(0, 
                                mFirstPassword, mFirstPassword, GestureEditActivity.this);
                    } else {
                        // On a mismatch mIsFirstInput stays false, so the next draw is again
                        // compared with the first pattern rather than replacing it.
                        mTextTip.setText("与上一次绘制不一致，请重新绘制");
                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(
                                GestureEditActivity.this, R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                        // 保持绘制的线，1.3秒后清除
                        mGestureContentView.clearDrawlineState(1300L);
                    }
                }
                // Runs after either stage, so after one valid draw every later draw goes to the
                // compare branch until reset sets the flag back to true.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }
        });

        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);
        updateCodeList("");
    }
    private void setUpListeners() {
        mTextCancel.setOnClickListener(this);
        mTextReset.setOnClickListener(this);
    }
    /**
     * 更新手势区域排布
     *
     * @param inputCode
     */
    private void updateCodeList(String inputCode) {
        // 更新选择的图案
        mLockIndicator.setPath(inputCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.global_top_left_ibn:
                finish();
                break;
            // Reset keeps mFirstPassword, but the next valid draw overwrites it because
            // mIsFirstInput is true again.
            case R.id.text_reset:
                mIsFirstInput = true;
                updateCodeList("");
                mTextTip.setText(getString(R.string.set_gesture_pattern));
                break;
            // 取消设置 ---> 直接返回
            case R.id.text_cancel:
                finish();
                break;
        }
    }

    /**
     * TextUtils.isEmpty also covers null, so length() is only reached on a non-null string.
     */
    private boolean isInputPassValidate(String inputPassword) {
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }

        return true;
    }
	/**
	 * 第三方框架请求错误的返回
	 */
	@Override
	public void onXutilsError(int type, String result) {
		// Every request type is handled the same way: the dialog is closed and the framework's
		// error text is shown.
		switch (type) {
		default:
			dismissProgressDialog();
			ToastUtil.showToast(this, result);
			break;
		}
	}
	/**
	 * 第三方框架请求成功的返回
	 */
	@Override
	public void onXutilsSuccess(int type, String result) {
		ReturnMsg returnMsg;
		switch (type) {
		case 0:

			// 请求成功
			returnMsg = gson.fromJson(result, ReturnMsg.class);
			// Only a response whose is() value equals "1" counts as success. Only then is the new
			// pattern saved through UserStateDao.
			if ("1".equals(returnMsg.is())) {		
				UserStateDao.setGesturePwd(GestureEditActivity.this, mFirstPassword);
				// When the gestureverifyforget extra is true, the user goes home and the two
				// gesture screens are closed. Otherwise MyInfoActivity is opened.
				if (getIntent().getBooleanExtra("gestureverifyforget",false)) {
					ToastUtil.showToast(this, returnMsg.getMsg());
					goHome(ibn_left);
					ActiivtyUtils.finishActivity(MyInfoGesturePwdActivity_1.class);
					ActiivtyUtils.finishActivity(GestureVerifyActivity.class);
				} else {
					ToastUtil.showToast(this, returnMsg.getMsg());
					ActiivtyUtils.goActivity(MyInfoActivity.class);
				}
			} else {
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			// Runs after both success and failure, so the board is cleared and the dialog closed
			// whatever the server answers.
			mGestureContentView.clearDrawlineState(0L);
			dismissProgressDialog();
			break;


		case 1:

			//请求成功
			returnMsg = gson.fromJson(result, ReturnMsg.class);
			// For type 1 only a failure message is shown; besides that, the dialog is closed in
			// either case.
			if ("1".equals(returnMsg.is())) {

			} else {
				ToastUtil.showToast(this, returnMsg.getMsg());
			}
			dismissProgressDialog();
			break;
		}
	}
}
