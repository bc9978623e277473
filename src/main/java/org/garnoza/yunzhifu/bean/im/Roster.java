/*
 * Serializable contact entry. The constructor sets the identity and name fields; header, gold and
 * win start null and are filled later through setters. RecentChatAdapter shows alias first, then
 * nickName, when naming a conversation.
 */
package org.garnoza.yunzhifu.bean.im;

import java.io.Serializable;

/**
 * 联系人（通讯录的一项）：头像、昵称、账号、jid、备注，以及按拼音分组的首字母
 */
public class Roster implements Serializable {
	private static final long serialVersionUID = 1L;

	String photo;
	String nickName;
	String userId;
	String jid;
	/** 备注名，没有备注时是昵称 */
	String alias;
	/** 显示用的名字 */
	String nick;
	/** 是否是好友 */
	boolean isFriend;
	/** 拼音首字母，用于通讯录分组 */
	String header;
	/**
	 * gold and win have setters but no getters, so only code in this package reads them through
	 * the fields.
	 */
	String gold;
	String win;

	public Roster(String photo, String nickName, String userId, String jid, String alias, String nick,
			boolean isFriend) {
		// header is not set here, so it stays null until setHeader is called.
		this.photo = photo;
		this.nickName = nickName;
		this.userId = userId;
		this.jid = jid;
		this.alias = alias;
		this.nick = nick;
		this.isFriend = isFriend;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserId() {
		return userId;
	}

	public String getJid() {
		return jid;
	}

	public String getAlias() {
		return alias;
	}

	public String getNick() {
		return nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public void setWin(String win) {
		this.win = win;
	}
}
