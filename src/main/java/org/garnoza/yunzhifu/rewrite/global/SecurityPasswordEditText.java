/*
 * Builds a password entry from an inflated layout that holds an EditText and a row of boxes. A
 * TextWatcher on the EditText redraws the boxes after every edit and calls the listener whenever
 * the text is exactly six characters long. A subclass chooses the layout through getLayoutId,
 * which runs inside this constructor.
 */
package org.garnoza.yunzhifu.rewrite.global;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

/**
 * 六位支付密码输入框：每输入一位点亮一个格子，输满六位时把密码交给监听者
 */
public class SecurityPasswordEditText extends LinearLayout {
	/** 支付密码位数 */
	private static final int PWD_LENGTH = 6;
	private EditText mEditText;
	private ViewGroup mBoxes;
	private SecurityEditCompleListener mListener;

	public SecurityPasswordEditText(Context context) {
		this(context, null);
	}

	public SecurityPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 本控件被要求获得焦点时，焦点交给里面的输入框
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		// getLayoutId is called during construction, so an override runs before the subclass
		// fields are set. The layout must provide security_edit and a security_boxes group whose
		// children are all TextViews.
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		mBoxes = (ViewGroup) findViewById(R.id.security_boxes);
		mEditText = (EditText) findViewById(R.id.security_edit);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwd = s.toString();
				showDots(pwd.length());
				// This fires on every edit that leaves exactly six characters, not only the first.
				// Shorter or longer text only updates the boxes.
				if (pwd.length() == PWD_LENGTH && mListener != null) {
					mListener.onNumCompleted(pwd);
				}
			}
		});
	}

	/** 格子和输入框的布局，白色款换一个 */
	protected int getLayoutId() {
		return R.layout.view_security_password;
	}

	public interface SecurityEditCompleListener {
		void onNumCompleted(String num);
	}

	public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
		this.mListener = listener;
	}

	/** 清空已输入的密码 */
	public void clearSecurityEdit() {
		// The watcher runs for this change too, so all boxes are blanked.
		mEditText.setText("");
	}

	private void showDots(int count) {
		// Boxes at or beyond count are blanked. A count larger than the number of boxes fills them
		// all.
		for (int i = 0; i < mBoxes.getChildCount(); i++) {
			((TextView) mBoxes.getChildAt(i)).setText(i < count ? "●" : "");
		}
	}
}
