package com.obnolio.xiaoxuntong.cq.database;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.drawable.JobTest;

import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/**
 * Opens the app's database in the current test's application, signed in as userId, after
 * dropping the singletons an earlier test left holding the previous database or user.
 */
public final class TestDatabase {

	public static SQLiteDatabase open(long userId) {
		try {
			JobTest.resetSingletons();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		UserDirectoryManager.getInstance().getSession().setUserId(userId);
		return DatabaseHelper.openDatabase(RuntimeEnvironment.getApplication());
	}
}
