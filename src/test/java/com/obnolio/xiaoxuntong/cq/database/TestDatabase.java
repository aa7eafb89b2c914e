package com.obnolio.xiaoxuntong.cq.database;

import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.NewContactNoticeDao;
import com.obnolio.xiaoxuntong.chat.message.SyncSessionStore;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.UrlInfoManager;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumNoticeCommentDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopicNoticeDao;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;

import java.lang.reflect.Field;

import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/**
 * Opens the app's database in the current test's application, signed in as userId, after
 * dropping the singletons an earlier test left holding the previous database or user.
 */
public final class TestDatabase {

	public static SQLiteDatabase open(long userId) {
		clear(DatabaseHelper.class, "instance");
		clear(DatabaseHelper.class, "database");
		clear(ContactCache.class, "_this");
		clear(MessageManager.class, "instance");
		clear(NewContactNoticeDao.class, "instance");
		clear(SyncSessionStore.class, "instance");
		clear(GeneralSettings.class, "instance");
		clear(UrlInfoManager.class, "instance");
		clear(ForumTopicNoticeDao.class, "instance");
		clear(ForumNoticeCommentDao.class, "instance");
		clear(ForumDao.class, "instance");
		UserDirectoryManager.getInstance().release();
		UserDirectoryManager.getInstance().getSession().setUserId(userId);
		return DatabaseHelper.openDatabase(RuntimeEnvironment.getApplication());
	}

	private static void clear(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
