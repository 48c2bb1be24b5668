/*
 * Keeps one access-time string in a single-row SQLite table. open() must run first, because every
 * data method goes through the database it opens. createAccessTime inserts the row under a fixed
 * id, updateAccessTime and deleteAccessTime target that same id, and fetchAllAccessTime returns
 * every row.
 */
package com.talsara.xsync.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XSyncDbAdapter {

	public static final String KEY_ID = "_id";
	public static final String KEY_ACCESS = "access";

	/**
	 * Every write uses id 1, so the table holds at most one row. A second createAccessTime call
	 * conflicts with the primary key, and insert then returns -1.
	 */
	private static final int ROW_ID = 1;
	private static final String DATABASE_NAME = "xsync.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "xsync_tbl_access";
	private static final String DATABASE_CREATE = "create table xsync_tbl_access( " +
			"\t_id integer primary key, " +
			"\taccess text not null); ";

	private Context ctx = null;
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase xSyncDb = null;

	public XSyncDbAdapter(Context ctx) {
		this.ctx = ctx;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change drops the table and recreates it, which discards the stored access
			// time.
			db.execSQL("DROP TABLE IF EXISTS xsync_tbl_access");
			onCreate(db);
		}

	}

	protected void open() throws SQLException {
		dbHelper = new DatabaseHelper(ctx);
		xSyncDb = dbHelper.getWritableDatabase();
	}

	protected void close() {
		if (null != dbHelper) {
			dbHelper.close();
		}
	}

	protected long createAccessTime(String accessTime) {
		ContentValues val = new ContentValues();
		val.put(KEY_ID, ROW_ID);
		val.put(KEY_ACCESS, accessTime);
		return this.xSyncDb.insert(DATABASE_TABLE, null, val);
	}

	protected Cursor fetchAllAccessTime() {
		return this.xSyncDb.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_ACCESS }, null, null, null, null, null);
	}

	protected boolean updateAccessTime(String accessTime) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_ACCESS, accessTime);
		// Returns true only when a row with id 1 exists. It stays false until createAccessTime has
		// succeeded.
		return this.xSyncDb.update(DATABASE_TABLE, cv, KEY_ID + "=" + 1, null) > 0;
	}

	protected boolean deleteAccessTime() {
		return this.xSyncDb.delete(DATABASE_TABLE, KEY_ID + "=" + 1, null) > 0;
	}

}
