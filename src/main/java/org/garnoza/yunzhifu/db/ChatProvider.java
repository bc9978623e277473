package org.garnoza.yunzhifu.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 聊天消息库（单聊、群聊、好友请求、系统消息都在chats表里）
 * content://com.justep.yunpay.provider.Chats/chats，单条为 chats/_id
 */
public class ChatProvider extends ContentProvider {

	private static final String AUTHORITY = "com.justep.yunpay.provider.Chats";
	private static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	private static final String DATABASE_NAME = "chat.db";
	private static final int DATABASE_VERSION = 1;

	private static final int MESSAGES = 1;
	private static final int MESSAGE_ID = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
	}

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new ChatDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			return "vnd.android.cursor.dir/vnd.yunpay.chat";
		case MESSAGE_ID:
			return "vnd.android.cursor.item/vnd.yunpay.chat";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// 分页的limit跟在排序后面（"date DESC limit 20 offset 0"）
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, projection, whereOf(uri, selection),
				argsOf(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != MESSAGES) {
			throw new IllegalArgumentException("Cannot insert into URI: " + uri);
		}
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		if (rowId < 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE_NAME, values, whereOf(uri, selection),
				argsOf(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_NAME, whereOf(uri, selection),
				argsOf(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * 单条的uri在条件前加上 _id = ?
	 */
	private static String whereOf(Uri uri, String selection) {
		if (match(uri) == MESSAGES) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] argsOf(Uri uri, String[] selectionArgs) {
		if (match(uri) == MESSAGES) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		args[0] = uri.getLastPathSegment();
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}

	private static int match(Uri uri) {
		int match = URI_MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}

	private static class ChatDatabaseHelper extends SQLiteOpenHelper {

		ChatDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "date INTEGER,"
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
					+ "reciept INTEGER DEFAULT 0);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
