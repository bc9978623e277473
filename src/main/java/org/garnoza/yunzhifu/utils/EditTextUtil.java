/*
 * Attaches a TextWatcher that, after every edit, rebuilds the text with spaces at fixed positions
 * and puts the cursor back after the same digit. Phone numbers break before the 4th and 8th digit,
 * card numbers before every 4th digit after the first. getFocus focuses an EditText and opens the
 * keyboard 300ms later.
 */
package org.garnoza.yunzhifu.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框格式：手机号 3-4-4 分隔，银行卡号每4位分隔，获取焦点
 */
public class EditTextUtil {

	/**
	 * 手机号输入时按 "138 1234 5678" 加空格
	 */
	public static void TelSpace(EditText et_tel) {
		// Breaks at indexes 3 and 7 of the space-free text give 3-4-4: "13812345678" becomes "138
		// 1234 5678".
		et_tel.addTextChangedListener(new SpaceWatcher(et_tel, new int[] { 3, 7 }));
	}

	/**
	 * 银行卡号输入时每4位加一个空格
	 */
	public static void bankCardNumAddSpace(EditText et_bank_account) {
		et_bank_account.addTextChangedListener(new SpaceWatcher(et_bank_account, null));
	}

	/**
	 * 输入框获取焦点并弹出软键盘
	 */
	public static void getFocus(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// 界面还没显示完时软键盘弹不出来，稍等再弹
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 300);
	}

	/**
	 * 按分隔位置重排空格，光标留在原来那个字符之后
	 */
	private static class SpaceWatcher implements TextWatcher {
		private final EditText editText;
		/** 在第几个字符之后加空格；null 时每4位 */
		private final int[] breaks;

		SpaceWatcher(EditText editText, int[] breaks) {
			this.editText = editText;
			this.breaks = breaks;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// Read before the text is rebuilt; out-of-range values such as -1 fall back to the end
			// of the text.
			int cursor = editText.getSelectionEnd();
			if (cursor < 0 || cursor > text.length()) {
				cursor = text.length();
			}
			// 光标前有几个非空格字符
			int charsBefore = 0;
			for (int i = 0; i < cursor; i++) {
				if (text.charAt(i) != ' ') {
					charsBefore++;
				}
			}
			// All spaces, including any the user typed, are dropped and put back only at break
			// positions.
			String plain = text.replace(" ", "");
			StringBuilder sb = new StringBuilder();
			int newCursor = 0;
			for (int i = 0; i < plain.length(); i++) {
				if (i > 0 && isBreak(i)) {
					sb.append(' ');
				}
				sb.append(plain.charAt(i));
				// newCursor lands just after the charsBefore-th digit; e.g. typing a 4th digit
				// after "138" gives "1384", charsBefore 4, and in the rebuilt "138 4" the cursor
				// goes to 5. With charsBefore 0 it stays 0.
				if (i + 1 == charsBefore) {
					newCursor = sb.length();
				}
			}
			String formatted = sb.toString();
			if (!formatted.equals(text)) {
				// 替换后会再进来一次，那时文字已不变
				s.replace(0, s.length(), formatted);
				// Math.min keeps the selection within the text's current length, so setSelection
				// gets a valid position.
				editText.setSelection(Math.min(newCursor, editText.getText().length()));
			}
		}

		private boolean isBreak(int index) {
			if (breaks == null) {
				// Index 0 never reaches here because the caller checks i > 0; every 4th index
				// breaks, e.g. "6222333344445555" becomes "6222 3333 4444 5555".
				return index % 4 == 0;
			}
			for (int b : breaks) {
				if (b == index) {
					return true;
				}
			}
			return false;
		}
	}
}
