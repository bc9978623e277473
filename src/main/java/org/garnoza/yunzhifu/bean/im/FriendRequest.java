/*
 * Serializable record of one friend request, set entirely in the constructor and read through
 * getters. isSubscription has no getter, so only code in this package can read it through the
 * package-private field.
 */
package org.garnoza.yunzhifu.bean.im;

import java.io.Serializable;

/**
 * 一条好友请求：请求人的头像、昵称、账号、jid，订阅状态和验证信息
 */
public class FriendRequest implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	String photo;
	String nickName;
	String usetId;
	String jid;
	int isSubscription;
	String validation;

	public FriendRequest(String photo, String nickName, String usetId, String jid, int isSubscription,
			String validation) {
		this.photo = photo;
		this.nickName = nickName;
		this.usetId = usetId;
		this.jid = jid;
		this.isSubscription = isSubscription;
		this.validation = validation;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUsetId() {
		return usetId;
	}

	public String getJid() {
		return jid;
	}

	public String getValidation() {
		return validation;
	}
}
