/*
 * Defines the chats table, one row per message or friend request, by handing its columns to
 * TableProvider. Columns with defaults (read 0, subscription 4, eventtype 4) take those values
 * when an insert leaves them out; 4 is the value XXService uses for normal messages and for
 * one-to-one chat.
 */
package org.garnoza.yunzhifu.db;

import android.net.Uri;

/**
 * 聊天消息库（单聊、群聊、好友请求、系统消息都在chats表里）
 * content://com.justep.yunpay.provider.Chats/chats，单条为 chats/_id；
 * 分页的limit跟在排序后面（"date DESC limit 20 offset 0"）
 */
public class ChatProvider extends TableProvider {

	private static final String AUTHORITY = "com.justep.yunpay.provider.Chats";
	private static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	public ChatProvider() {
		super(AUTHORITY, TABLE_NAME, "chat.db", "chat", "date INTEGER,"
				+ "from_me INTEGER,"
				+ "jid TEXT,"
				+ "message TEXT,"
				+ "read INTEGER DEFAULT 0,"
				+ "pid TEXT,"
				+ "myid TEXT,"
				+ "media TEXT,"
				+ "msgjson TEXT,"
				+ "subscription INTEGER DEFAULT 4,"
				+ "eventtype INTEGER DEFAULT 4,"
				+ "isshowtime INTEGER DEFAULT 0,"
				+ "isshowrecent INTEGER DEFAULT 0,"
				+ "messageremind INTEGER DEFAULT 0,"
				+ "jsonid TEXT,"
				+ "reciept INTEGER DEFAULT 0");
	}
}
