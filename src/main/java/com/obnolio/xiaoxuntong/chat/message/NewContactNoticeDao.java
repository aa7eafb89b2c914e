/*
 * Every query and change filters by the static userId, which getInstance reloads from the session
 * on each call. A DAO built with the public constructor uses whatever id the last getInstance call
 * stored.
 */
package com.obnolio.xiaoxuntong.chat.message;

import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 用于新联系人通知数据的插入、查询、删除操作
 * 
 *
 */
public class NewContactNoticeDao {
	private static NewContactNoticeDao instance = null;
	/**
	 * Shared by all instances, and 0 until getInstance first runs.
	 */
	private static long userId;
	private SQLiteDatabase database = null;

	public NewContactNoticeDao() {
		database = DatabaseHelper.getDatabase();
	}

	public static NewContactNoticeDao getInstance() {
		if (instance == null) {
			instance = new NewContactNoticeDao();
		}
		// Reloaded on every call, so after a user switch the next getInstance aims the queries at
		// the new user.
		userId = UserDirectoryManager.getInstance().getSession().getUserId();
		return instance;
	}

	/**
	 * 当记录不存在时，插入一条新联系人通知记录到new_contact_notice_table表中
	 * 
	 * @param mobile
	 *            新联系人id
	 */
	public void saveNoticeIfAbsent(long mobile) {

		Cursor cursor = database.rawQuery(
				"select * from new_contact_notice_table where userId=? and new_contact_id = ?",
				new String[] { userId + "", mobile + "" });
		// Inserts only when no row matches this user and contact, so repeated calls with one id
		// leave a single row.
		if (cursor.getCount() == 0) {
			Object args[] = { userId, mobile };
			database.execSQL(
					"insert into new_contact_notice_table(userId, new_contact_id) values(?,?)",
					args);
		}
		cursor.close();
	}

	public int getNoticeCount() {
		Cursor cursor = database.rawQuery(
				"select * from new_contact_notice_table where userId=?", new String[] { userId+"" });
		int count = cursor.getCount();
		cursor.close();
		Log.log("count:"+count);
		return count;
		
	}

	public void clearNotices() {
		database.execSQL("delete from new_contact_notice_table where userId=?", new String[]{userId + ""});
	}

}
