/*
 * Exposes one SQLite table through a ContentProvider; subclasses supply only the authority, table,
 * file name, MIME suffix and column list. The constructor registers two URI shapes, and onCreate
 * builds the DatabaseHelper. query, update and delete pass the URI through whereOf and argsOf, so
 * a row URI narrows any caller selection to one _id. Writes notify observers of the changed URI,
 * and query cursors watch the URI they were opened on.
 */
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
 * 一张SQLite表的ContentProvider：content://AUTHORITY/TABLE 为整表，TABLE/_id 为单条；改动时通知观察者
 */
public abstract class TableProvider extends ContentProvider {

	/**
	 * Only a version change calls onUpgrade, which drops and recreates the table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final int ROWS = 1;
	private static final int ROW_ID = 2;

	private final String tableName;
	private final Uri contentUri;
	private final String databaseName;
	private final String type;
	private final String columns;
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Created in onCreate; the database file is opened on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	private SQLiteOpenHelper mOpenHelper;

	/**
	 * @param type    MIME类型的名字（vnd.yunpay.后面的部分）
	 * @param columns 建表时_id之后的列
	 */
	protected TableProvider(String authority, String table, String databaseName, String type, String columns) {
		tableName = table;
		contentUri = Uri.parse("content://" + authority + "/" + table);
		this.databaseName = databaseName;
		this.type = type;
		this.columns = columns;
		// The '#' pattern matches only a numeric last segment, so table/12 maps to ROW_ID while
		// table/abc matches nothing and is rejected by match().
		uriMatcher.addURI(authority, table, ROWS);
		uriMatcher.addURI(authority, table + "/#", ROW_ID);
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ROWS:
			return "vnd.android.cursor.dir/vnd.yunpay." + type;
		case ROW_ID:
			return "vnd.android.cursor.item/vnd.yunpay." + type;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Both URI shapes are accepted here; an unknown URI makes whereOf throw
		// IllegalArgumentException.
		Cursor cursor = mOpenHelper.getReadableDatabase().query(tableName, projection, whereOf(uri, selection),
				argsOf(uri, selectionArgs), null, null, sortOrder);
		// Registering the request URI lets the notifyChange calls from insert, update and delete
		// refresh cursors open on the table.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts go only to the table URI, because AUTOINCREMENT chooses the row id.
		if (uriMatcher.match(uri) != ROWS) {
			throw new IllegalArgumentException("Cannot insert into URI: " + uri);
		}
		long rowId = mOpenHelper.getWritableDatabase().insert(tableName, null, values);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, so the caller gets null
		// and no observer is notified.
		if (rowId < 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(tableName, values, whereOf(uri, selection),
				argsOf(uri, selectionArgs));
		// Observers are told only when at least one row changed, using the URI the caller passed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(tableName, whereOf(uri, selection),
				argsOf(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * 单条的uri在条件前加上 _id = ?
	 */
	private String whereOf(Uri uri, String selection) {
		if (match(uri) == ROWS) {
			return selection;
		}
		// For table/7 with selection "read = 0" this gives "_id = ? AND (read = 0)"; the
		// parentheses keep an OR in the caller's selection from escaping the _id test.
		return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private String[] argsOf(Uri uri, String[] selectionArgs) {
		if (match(uri) == ROWS) {
			return selectionArgs;
		}
		// The row id always fills the first placeholder, matching whereOf; for table/7 with args
		// {"a"} the result is {"7", "a"}.
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		args[0] = uri.getLastPathSegment();
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}

	/**
	 * Shared by whereOf and argsOf, so query, update and delete all fail with
	 * IllegalArgumentException on any URI that is not one of the two registered shapes.
	 */
	private int match(Uri uri) {
		int match = uriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}

	/**
	 * An inner class, so it reads the databaseName, tableName and columns set by the subclass's
	 * constructor call.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, databaseName, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// columns is spliced in after the _id key, so it must be comma-separated column
			// definitions without a leading comma.
			db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + columns + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table with all its rows before recreating it; no data
			// is carried over.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			onCreate(db);
		}
	}
}
