/*
 * Serializable, mutable bean for a group chat room, filled through setters. There is no explicit
 * constructor, so jid and name start as null and occupants as 0 until they are set.
 */
package org.garnoza.yunzhifu.bean.im;

import java.io.Serializable;

/**
 * 群组（多人聊天室）：jid、名称、在线人数
 */
public class MucRoom implements Serializable {
	private static final long serialVersionUID = 1L;

	String jid;
	String name;
	int occupants;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOccupants() {
		return occupants;
	}

	public void setOccupants(int occupants) {
		this.occupants = occupants;
	}
}
