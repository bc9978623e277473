/*
 * Mutable holder for the remember-password flag that SettingDao persists.
 */
package org.garnoza.yunzhifu.dao.global;

public class SettingBean {
	public boolean rememberPsw;

	public boolean isRememberPsw() {
		return rememberPsw;
	}

	public void setRememberPsw(boolean rememberPsw) {
		this.rememberPsw = rememberPsw;
	}

}
