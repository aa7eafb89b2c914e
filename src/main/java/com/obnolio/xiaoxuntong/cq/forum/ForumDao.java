/*
 * Caches one user's forum list in memory and mirrors it to forum_table in an SQLCipher database.
 * getInstance creates the single instance lazily and, on every call, refreshes the static user id
 * from the current session; the query, load and save methods filter rows by that id. loadForums
 * fills the cache from the table, and findForum and getForums read the cache.
 * saveForums(ForumListResponse) rebuilds the cache from a server list and rewrites the user's
 * rows.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.protocol.Forum;
import com.obnolio.protocol.ForumListResponse;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ForumDao {

	private static ForumDao instance = null;

	/**
	 * Shared by all calls and set on each getInstance call, so a change of session user applies
	 * only after the next getInstance call.
	 */
	private static long userId = 0;

	private List<ForumInfo> forums = null;
	private SQLiteDatabase database = null;

	private ForumDao() {
		forums = new ArrayList<ForumInfo>();
		database = DatabaseHelper.getDatabase();
	}

	public static ForumDao getInstance() {
		if (instance == null) {
			instance = new ForumDao();
		}

		userId = UserDirectoryManager.getInstance().getSession().getUserId();
		return instance;
	}

	/**
	 * Static, and it reads the session user itself rather than the cached id, so it needs no
	 * instance; it removes every row of that user.
	 */
	public static void clearForums(SQLiteDatabase database) {
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		database.execSQL("delete from forum_table where userId=?",
				new String[] { userId + "" });
	}

	public ForumInfo findForum(long forumId) {
		for (ForumInfo f : forums) {
			if (f.getForumId() == forumId)
				return f;
		}
		return null;
	}

	/**
	 * Column 8 is read by position, so this depends on the table's column order. If several rows
	 * match, the last one wins; if none match, it returns null.
	 */
	public String queryBackgroundLocalPath(long forumId) {
		String backgroundLocalPath = null;
		Cursor cursor = database
				.rawQuery(
						"select * from forum_table where userId=? and forum_id=? order by forum_id asc",
						new String[] { userId + "", forumId + "" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				backgroundLocalPath = cursor.getString(8);
				Log.notice("dcc", "backgroundImageLocalPath="
						+ backgroundLocalPath);
			}
			cursor.close();
		}
		return backgroundLocalPath;
	}

	public void loadForums() {
		Cursor cursor = database
				.rawQuery(
						"select * from forum_table where userId=? order by forum_id asc",
						new String[] { userId + "" });
		// The cache is emptied before reading, so repeated calls do not duplicate entries.
		forums.clear();
		if (cursor != null) {

			while (cursor.moveToNext()) {
				// Columns 0 to 9 are read by index in this order; any change to the table's column
				// order would shift every field.
				long id = cursor.getLong(0);
				long forumId = cursor.getLong(1);
				String name = cursor.getString(2);
				long lastSpeakerId = cursor.getLong(3);
				String lastSpeakerName = cursor.getString(4);
				String lastSpeakerUrl = cursor.getString(5);
				String lastContent = cursor.getString(6);
				String background = cursor.getString(7);
				Log.notice("dcc", "backgroundImageUrl=" + background);
				String backgroundLocalPath = cursor.getString(8);
				Log.notice("dcc", "backgroundImageLocalPath="
						+ backgroundLocalPath);
				int role = cursor.getInt(9);

				ForumInfo forum = new ForumInfo(id, forumId, name,
						lastSpeakerId, lastSpeakerName, lastSpeakerUrl,
						lastContent, background, backgroundLocalPath, role);
				forums.add(forum);
			}
			cursor.close();
		}
		return;
	}

	/**
	 * Writes each cached forum with replace, so a row that collides on a unique constraint is
	 * overwritten rather than added again. The row id and the selected flag are not written.
	 */
	public void saveForums() {
		for (int i = 0; i < forums.size(); ++i) {
			ForumInfo info = forums.get(i);
			ContentValues value = new ContentValues();
			value.put("userId", userId);
			value.put("forum_id", info.getForumId());
			value.put("forum_name", info.getName());
			value.put("forum_last_speaker_id", info.getLastSpeakerId());
			value.put("forum_last_speaker_name", info.getLastSpeakerName());
			value.put("forum_last_speaker_url", info.getLastSpeakerUrl());
			value.put("forum_last_content", info.getLastContent());
			value.put("forum_background", info.getBackground());
			Log.notice("dcc", ("info.getBackgroundImage()="
					+ info.getBackground()));
			value.put("forum_background_local_path",
					info.getBackgroundLocalPath());
			value.put("forum_role", info.getRole());
			database.replace("forum_table", null, value);
		}

	}

	/**
	 * Replaces the stored forums by the server's list. A forum whose background did not change
	 * keeps its downloaded copy.
	 */
	public void saveForums(ForumListResponse response) {
		// The new entries go into a separate list because findForum searches the cache, which must
		// keep the old entries until every new forum has been matched.
		List<ForumInfo> fresh = new ArrayList<ForumInfo>();
		for (Forum f : response.forums) {
			ForumInfo info = new ForumInfo(0, f.forumId, f.forumName, f.lastSpeaker,
					f.lastSpeakerName, f.lastSpeakerAvatarURL, f.lastContent,
					f.backgroundImage, f.role);
			ForumInfo old = findForum(f.forumId);
			// Example: old background "a" with local path p, new background "a": p is kept. A new
			// background of "b" or null leaves the local path null.
			if (old != null && f.backgroundImage != null
					&& f.backgroundImage.equals(old.getBackground())) {
				info.setBackgroundLocalPath(old.getBackgroundLocalPath());
			}
			fresh.add(info);
		}
		forums.clear();
		forums.addAll(fresh);
		// The user's rows are deleted before the write, so forums missing from the server list
		// also leave the table.
		clearForums(database);
		saveForums();
	}

	public List<ForumInfo> getForums() {
		return forums;
	}
}
