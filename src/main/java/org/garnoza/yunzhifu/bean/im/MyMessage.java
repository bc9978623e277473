/*
 * Payload of a group chat message, which RecentChatAdapter parses from JSON with Gson. isEmpty is
 * the check callers use before trusting a parse.
 */
package org.garnoza.yunzhifu.bean.im;

import android.text.TextUtils;

/**
 * 群聊消息的内容（以json发送）：发送人的jid、昵称、头像，以及消息本身
 * （文字，或图片地址、语音、视频、红包的json）
 */
public class MyMessage {
	String jid;
	String msg;
	String name;
	String photo;

	public MyMessage(String jid, String msg, String name, String photo) {
		this.jid = jid;
		this.msg = msg;
		this.name = name;
		this.photo = photo;
	}

	public String getJid() {
		return jid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	/**
	 * 没有消息或消息内容为空
	 */
	public static boolean isEmpty(MyMessage myMessage) {
		// A null object and a null or empty msg both count as empty.
		return myMessage == null || TextUtils.isEmpty(myMessage.getMsg());
	}
}
