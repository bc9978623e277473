/*
 * Defines the roster table of contacts for each logged-in account by handing its columns to
 * TableProvider, which creates roster.db on first open; every lookup in XXService filters rows on
 * both jid and myid.
 */
package org.garnoza.yunzhifu.db;

import android.net.Uri;

/**
 * 通讯录库：本人(myid)的联系人，含好友（rostertype为both）和发来好友请求的人
 * content://com.justep.yunpay.provider.Roster/roster，单条为 roster/_id
 */
public class RosterProvider extends TableProvider {

	private static final String AUTHORITY = "com.justep.yunpay.provider.Roster";
	private static final String TABLE_NAME = "roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	public RosterProvider() {
		super(AUTHORITY, TABLE_NAME, "roster.db", "roster", "jid TEXT,"
				+ "myid TEXT,"
				+ "alias TEXT,"
				+ "nickname TEXT,"
				+ "photo TEXT,"
				+ "user_id TEXT,"
				+ "gold TEXT,"
				+ "win TEXT,"
				+ "rostertype TEXT");
	}
}
