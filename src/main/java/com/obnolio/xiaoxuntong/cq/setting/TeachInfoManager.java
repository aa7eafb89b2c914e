/*
 * Keeps the current session user's teaching-class entries in memory and mirrors them to
 * teach_info_table. getInstance builds a fresh instance whenever the session user changes, and its
 * constructor fills the list from that user's rows. Callers edit the list from getItems in place,
 * then call saveItems to rewrite that user's rows.
 */
package com.obnolio.xiaoxuntong.cq.setting;

import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class TeachInfoManager {
	private static TeachInfoManager instance = null;
	/**
	 * Static and shared by every query and by saveItems; getInstance sets it before building an
	 * instance, so all SQL runs against the session's user.
	 */
	private static long userId = 0;
	
	private SQLiteDatabase database = null;
	private ArrayList<ChildClassInfo> items = null;
	
	private TeachInfoManager() {
		items = new ArrayList<ChildClassInfo>();
		database = DatabaseHelper.getDatabase();
		if (countItems() > 0) {
			loadItems();
		}
	}
	
	/**
	 * userId is refreshed from the session on every call; items are read again whenever the
	 * session's user differs from the one the instance was built for.
	 */
	public static TeachInfoManager getInstance() {
		long currentUserId = UserDirectoryManager.getInstance().getSession().getUserId();
		if (instance == null || currentUserId != userId) {
			userId = currentUserId;
			instance = new TeachInfoManager();
		}
		return instance;
	}
	
	public ArrayList<ChildClassInfo> getItems() {
		return items;
	}

	
	/**
	 * Deleting before inserting means entries removed from the list also leave the table, and
	 * repeated saves do not duplicate rows.
	 */
	public void saveItems() {
		database.execSQL("delete from teach_info_table where userId=?", new String[]{userId + ""});
		for (int i = 0; i < items.size(); ++i) {
			ChildClassInfo info = items.get(i);
			database.execSQL("insert into teach_info_table(userId, act_teacher_classes, act_course_classes, act_subjects, act_school) values(?,?,?,?,?)", info.toInsertArgs());
		}
	}
	
	public int countItems() {
		int n = 0;
		Cursor c = database.rawQuery("select * from teach_info_table where userId=?", new String[]{userId + ""});
		if (c != null) {
			n = c.getCount();
		}
		if (c != null) {
			c.close();
		}
		return n;
	}
	
	public void loadItems() {
		Cursor c = database.rawQuery("select * from teach_info_table where userId=?", new String[]{userId + ""});
		Log.notice("dcc", "cnt=" + c.getCount());
		while (c.moveToNext()) {
			// Columns are read by position 2 through 5, so changing the table's column order would
			// shift which value each constructor argument receives.
			ChildClassInfo info = new ChildClassInfo(userId, c.getString(2), c.getString(3), c.getString(4), c.getString(5));
			items.add(info);
		}
		c.close();
	}
}
