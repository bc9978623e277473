/*
 * Carries a reply: a success flag stored as text in is, a message, an untyped data payload and a
 * code. errPsw is a fixed code value that callers can compare against code.
 */
package org.garnoza.yunzhifu.bean.global;

public class ReturnMsg {
	
	public static  final String errPsw="10001";
	public String is; //正确：true; 失败：false
	public String msg;
	public Object data;
	public String code;

	/**
	 * is() and getIs() return the same field. Because the flag is a String, callers compare text
	 * rather than a boolean.
	 */
	public String is() {
		return is;
	}

	public String getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}
	
	public void setIs(String is) {
		this.is = is;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setData(Object data) {
		this.data = data;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getIs() {
		return is;
	}

	@Override
	public String toString() {
		return "ReturnMsg{" +
				"is=" + is +
				", msg='" + msg + '\'' +
				", data=" + data +
				'}';
	}
}
