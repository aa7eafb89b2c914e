package com.obnolio.xiaoxuntong.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.TestDatabase;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favorite groups and their messages in favorite_table, favorite_msg_table and favorite_detail_table. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {
	private static final Date TIME = new Date(1400000000000L);
	private SQLiteDatabase db;

	@Before
	public void openStore() {
		db = TestDatabase.open(7);
		FavoriteManager.instance = null;
	}

	/**
	 * The server's list: group 1 holds a text (10) and a picture (11); group 2 holds the same
	 * picture.
	 */
	private static FavoriteOperation serverList() throws Exception {
		FavoriteOperation op = new FavoriteOperation();
		op.operaType = 2;
		op.favoriteIDs = new long[] { 1, 2 };
		op.favoriteNames = new String[] { "默认", "作业" };
		op.favoritePreset = new byte[] { 1, 0 };
		op.messageIDs = new long[][] { { 10, 11 }, { 11 } };
		op.messageUserIdentitys = new byte[][] { { 1, 1 }, { 1 } };
		op.contactUserIDs = new long[][] { { 0, 0 }, { 0 } };
		op.contactUserAvatarURLs = new String[][] { { "", "" }, { "" } };
		op.contactUserAlias = new String[][] { { "", "" }, { "" } };
		op.types = new byte[][] { { 1, 2 }, { 2 } };
		op.contentLengths = new int[][] { { 0, 0 }, { 0 } };
		op.dateTimes = new Date[][] { { TIME, TIME }, { TIME } };
		byte[] picture = "http://localhost/a/p.jpg#http://localhost/b/t.jpg".getBytes("UTF-8");
		op.contents = new byte[][][] { { "你好".getBytes("UTF-8"), picture }, { picture } };
		return op;
	}

	private int rows(String table) {
		Cursor c = db.rawQuery("select * from " + table + " where userId=?", new String[] { "7" });
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void syncedGroupsShareOneStoredMessageAndComeBackAfterReload() throws Exception {
		FavoriteManager manager = FavoriteManager.getInstance();
		manager.applyFavoriteSync(serverList());
		manager.applyFavoriteSync(serverList());
		assertEquals(2, rows("favorite_table"));
		assertEquals(2, rows("favorite_msg_table"));
		assertEquals(3, rows("favorite_detail_table"));

		String picDir = UserDirectoryManager.getInstance().getPicDir();
		for (int pass = 0; pass < 2; pass++) {
			assertEquals(2, manager.getFavoriteCount());
			FavoriteMsgGroup homework = manager.findFavoriteByName("作业");
			assertEquals(1, homework.getItemCount());
			assertEquals(11, homework.getItemId(0));
			assertEquals(2, manager.findFavoriteById(1).getItemCount());
			assertEquals("你好", manager.findMessageById(10).getContent());
			FavoriteMessage picture = manager.findMessageById(11);
			assertEquals("http://localhost/a/p.jpg", picture.getUrl());
			assertEquals("http://localhost/b/t.jpg", picture.getThumbUrl());
			assertEquals(picDir + "p.jpg", picture.getLocalPath());
			assertEquals(picDir + "t.jpg", picture.getLocalThumbPath());
			assertEquals(TIME, picture.getTime());
			// the next start reads it all back from the tables
			manager.reset();
			manager = FavoriteManager.getInstance();
		}
	}

	@Test
	public void groupMissingAMessageOfTheServerListIsResynced() throws Exception {
		FavoriteManager manager = FavoriteManager.getInstance();
		manager.applyFavoriteSync(serverList());

		manager.findMissingIds(new long[] { 1, 2, 3 }, new long[][] { { 10, 11 }, { 11, 12 }, null });
		assertEquals("[3, 2]", manager.getMissingIds().toString());
	}

	@Test
	public void deletedGroupMessagesLeaveTheStore() throws Exception {
		FavoriteManager manager = FavoriteManager.getInstance();
		manager.applyFavoriteSync(serverList());
		FavoriteMsgGroup homework = manager.findFavoriteById(2);

		homework.deleteItemsFromDb(db);
		manager.removeFavorite(homework);
		assertEquals(0, homework.getItemCount());
		assertEquals(1, rows("favorite_msg_table"));
		assertNull(manager.findFavoriteByName("作业"));

		manager.reset();
		assertNull(FavoriteManager.getInstance().findMessageById(11));
		assertEquals("你好", FavoriteManager.getInstance().findMessageById(10).getContent());
	}
}
