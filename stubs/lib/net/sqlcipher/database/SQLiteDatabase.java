/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (its natives ship for Android
 * devices only). Holds the members the app calls and hands each on to Android's own
 * android.database.sqlite.SQLiteDatabase; the data is not encrypted.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.database.Cursor;

public class SQLiteDatabase {
	final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/** The callers pass only null, so no factory of their own is needed. */
	public interface CursorFactory {
	}

	/** SQLCipher loads its native libraries here; Android's SQLite needs nothing. */
	public static void loadLibs(android.content.Context context) {
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] args) {
		db.execSQL(sql, args);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public long replace(String table, String nullColumnHack, ContentValues values) {
		return db.replace(table, nullColumnHack, values);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}
}
