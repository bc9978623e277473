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
 * 通讯录库：本人(myid)的联系人，含好友（rostertype为both）和发来好友请求的人
 * content://com.justep.yunpay.provider.Roster/roster，单条为 roster/_id
 */
public class RosterProvider extends ContentProvider {

	private static final String AUTHORITY = "com.justep.yunpay.provider.Roster";
	private static final String TABLE_NAME = "roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	private static final String DATABASE_NAME = "roster.db";
	private static final int DATABASE_VERSION = 1;

	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, CONTACTS);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", CONTACT_ID);
	}

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new RosterDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case CONTACTS:
			return "vnd.android.cursor.dir/vnd.yunpay.roster";
		case CONTACT_ID:
			return "vnd.android.cursor.item/vnd.yunpay.roster";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, projection, whereOf(uri, selection),
				argsOf(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != CONTACTS) {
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
		if (match(uri) == CONTACTS) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] argsOf(Uri uri, String[] selectionArgs) {
		if (match(uri) == CONTACTS) {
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

	private static class RosterDatabaseHelper extends SQLiteOpenHelper {

		RosterDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "jid TEXT,"
					+ "myid TEXT,"
					+ "alias TEXT,"
					+ "nickname TEXT,"
					+ "photo TEXT,"
					+ "user_id TEXT,"
					+ "gold TEXT,"
					+ "win TEXT,"
					+ "rostertype TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
