/*
 * The same password box with a different layout. Only getLayoutId changes, and because it is read
 * during the parent constructor it returns a plain constant.
 */
package org.garnoza.yunzhifu.rewrite.global;

import android.content.Context;
import android.util.AttributeSet;

import com.justep.yunpay.R;

/**
 * 白色款六位支付密码输入框，用法与SecurityPasswordEditText相同，只是格子样式不同
 */
public class SecurityPasswordWhiteEditText extends SecurityPasswordEditText {

	public SecurityPasswordWhiteEditText(Context context) {
		super(context);
	}

	public SecurityPasswordWhiteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_security_password_white;
	}
}
