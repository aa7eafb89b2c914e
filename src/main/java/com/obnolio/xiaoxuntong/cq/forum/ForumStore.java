/*
 * Keeps a local copy of forum topics, comments and image URLs in an SQLCipher database, plus an
 * in-memory page of topics for the current forumId. saveTopics writes each server Topic together
 * with its comments and image URLs in one transaction. loadTopics and loadMoreTopics read topics
 * back newest first, ten at a time, and each topic then fetches its own images and comments with
 * further queries. The one shared instance comes from getInstance, which also refreshes the static
 * user id that the delete and count queries filter by. setForumId should be called before loading
 * or saving topics, because both use forumId. Topic and comment deletions can be queued in the id
 * lists and applied together by deletePendingTopics.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.protocol.Comment;
import com.obnolio.protocol.Topic;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ForumStore {

	// 是否正在同步
	private boolean syncing;
	// 是否需要刷新
	private boolean needRefresh;
	// 论坛标题
	private String title;
	// 论坛id
	private long forumId;
	// id of the topic the detail screen shows
	private long currentTopicId;
	/**
	 * Page of topics for forumId, newest first: loadTopics replaces it, loadMoreTopics appends
	 * older ones, and getTopics returns this same list rather than a copy.
	 */
	private List<ForumTopic> topics = null;
	private static ForumStore instance = null;

	/**
	 * Taken once from DatabaseHelper when the single instance is built; every query and write in
	 * this class goes through it.
	 */
	private SQLiteDatabase database = null;

	/**
	 * Only exposed through getPendingIds; nothing in this class reads or changes it.
	 */
	private List<Long> pendingIds;
	private List<Long> deletedTopicIds;// 待删除的topic id
	private List<Long> deletedCommentIds;// 待删除的comment id
	/**
	 * Static and overwritten on every getInstance call from the current session; deleteTopic,
	 * countTopicsByAuthor and deletePendingTopics filter by it.
	 */
	private static long userId = 0;// 用户id

	private ForumStore() {
		this.pendingIds = new ArrayList<Long>();
		this.deletedCommentIds = new ArrayList<Long>();
		this.deletedTopicIds = new ArrayList<Long>();
		topics = new ArrayList<ForumTopic>();
		database = DatabaseHelper.getDatabase();
	}

	public List<ForumTopic> getTopics() {
		return topics;
	}

	/**
	 * Creates the instance on first use. Every call, not just the first, reads the session user
	 * id, so the session must exist whenever this runs.
	 */
	public static ForumStore getInstance() {
		if (instance == null) {
			instance = new ForumStore();
		}

		userId = UserDirectoryManager.getInstance().getSession().getUserId();
		return instance;
	}

	public boolean isSyncing() {
		return syncing;
	}

	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	public long getForumId() {
		return forumId;
	}

	public void setTopicId(long topicId) {
		this.currentTopicId = topicId;
	}

	public long getCurrentTopicId() {
		return currentTopicId;
	}

	/**
	 * Returns the address field of the contact cached for uid, or null when ContactCache has none;
	 * saveTopic and saveComments use a non-null result instead of the name sent by the server.
	 */
	public String lookupAuthorName(long uid) {
		ContactInfo ci = ContactCache.getInstance().findContactById(uid);
		if (ci != null)
			return ci.getAddress();
		return null;
	}

	/**
	 * Appends one ForumImage per image row of the topic, in ascending image id order, passing the
	 * thumbnail URL first and the full URL second; the stored local paths are read but not passed
	 * on.
	 */
	private void loadImages(ForumTopic forumTopic) {
		Cursor cursor = database
				.rawQuery(
						"select * from forum_image_table where forum_topic_id=?order by forum_image_id asc ",
						new String[] { "" + forumTopic.getId() });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String imageUrl = cursor.getString(2);
				String imagePath = cursor.getString(3);
				String thumbUrl = cursor.getString(4);
				String thumbPath = cursor.getString(5);

				ForumImage image = new ForumImage(thumbUrl, imageUrl);
				forumTopic.getImages().add(image);
			}
			cursor.close();
		}
	}

	/**
	 * Appends every comment of the topic, oldest id first, to its list; the stored time text is
	 * parsed with the same pattern that saveComment and saveComments write.
	 */
	private void loadComments(ForumTopic forumTopic) {
		Cursor cursor = database
				.rawQuery(
						"select * from forum_comment_table where forum_topic_id=?order by forum_comment_id asc ",
						new String[] { "" + forumTopic.getId() });

		ForumComment comment = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long commentId = cursor.getLong(0);
				long authorId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				long replyId = cursor.getLong(4);
				String replyName = cursor.getString(5);
				String content = cursor.getString(6);
				String time = cursor.getString(7);

				comment = new ForumComment(commentId, authorId, authorName,
						replyId, replyName, content, CqUtils.parseDate(time,
								"yyyy-MM-dd HH:mm:ss"));

				forumTopic.getComments().add(comment);
			}
			cursor.close();
		}
	}

	/**
	 * Adds the comment row with this id to the topic's list without checking whether it is already
	 * there; if no row matches, nothing is added.
	 */
	public void loadCommentInto(ForumTopic forumTopic, long commentId) {
		Cursor cursor = database.rawQuery(
				"select * from forum_comment_table where forum_comment_id=?",
				new String[] { "" + commentId });

		ForumComment comment = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long authorId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				long replyId = cursor.getLong(4);
				String replyName = cursor.getString(5);
				String content = cursor.getString(6);
				String time = cursor.getString(7);

				comment = new ForumComment(commentId, authorId, authorName,
						replyId, replyName, content, CqUtils.parseDate(time,
								"yyyy-MM-dd HH:mm:ss"));
				forumTopic.getComments().add(comment);
			}

			cursor.close();
		}
	}

	// Refresh new data, keep 10 records at most.
	public void loadTopics() {
		// topics is cleared only after the query returns a cursor, so the old page survives a null
		// cursor; column 6 is never read.
		Cursor cursor = database
				.rawQuery(
						"select * from forum_topic_table where forum_id=? order by forum_topic_id desc limit 0 , ?",
						new String[] { "" + forumId, "10" });

		ForumTopic forumTopic = null;
		if (cursor != null) {
			topics.clear();
			while (cursor.moveToNext()) {
				long topicId = cursor.getLong(0);
				long authorId = cursor.getLong(1);
				long forumId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				String authorUrl = cursor.getString(4);

				String content = cursor.getString(5);
				String time = cursor.getString(7);
				String type = cursor.getString(8);

				// The type column is stored as text and must parse as a byte (-128..127),
				// otherwise Byte.parseByte throws NumberFormatException and loading stops.
				byte tp = Byte.parseByte(type);

				forumTopic = new ForumTopic(topicId, authorId, forumId,
						authorName, authorUrl, content, CqUtils.parseDate(time,
								"yyyy-MM-dd HH:mm:ss"), tp);
				loadImages(forumTopic);
				loadComments(forumTopic);
				topics.add(forumTopic);
			}
			cursor.close();
		}
	}

	/**
	 * Keyset paging: it fetches up to ten topics older than the last entry of topics and appends
	 * them. For example, with ids 30..21 loaded, the query asks for forum_topic_id<21. topics must
	 * not be empty, since its last element supplies the bound.
	 */
	public int loadMoreTopics() {
		Cursor cursor = database
				.rawQuery(
						"select * from forum_topic_table where forum_id=? and forum_topic_id<? order by forum_topic_id desc limit 0 , ?",
						new String[] {
								"" + forumId,
								"" + topics.get(topics.size() - 1).getId(),
								"10" });

		ForumTopic forumTopic = null;
		int count = 0;
		if (cursor != null) {
			// The row count is taken before iterating and is returned, so 0 tells the caller there
			// are no older topics.
			count = cursor.getCount();
			while (cursor.moveToNext()) {
				long topicId = cursor.getLong(0);
				long authorId = cursor.getLong(1);
				long forumId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				String authorUrl = cursor.getString(4);

				String content = cursor.getString(5);
				String time = cursor.getString(7);
				String type = cursor.getString(8);

				byte tp = Byte.parseByte(type);

				forumTopic = new ForumTopic(topicId, authorId, forumId,
						authorName, authorUrl, content, CqUtils.parseDate(time,
								"yyyy-MM-dd HH:mm:ss"), tp);
				loadImages(forumTopic);
				loadComments(forumTopic);
				topics.add(forumTopic);
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * Looks the topic up by id alone, ignoring forumId, and returns null when no row matches; the
	 * result is not added to topics.
	 */
	public ForumTopic loadTopic(long topicId) {
		Log.notice("dcc", "getTopicInfoByTopicId");
		Cursor cursor = database.rawQuery(
				"select * from forum_topic_table where forum_topic_id=?",
				new String[] { "" + topicId });

		ForumTopic forumTopic = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long authorId = cursor.getLong(1);
				long forumId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				String authorUrl = cursor.getString(4);

				String content = cursor.getString(5);
				String time = cursor.getString(7);
				String type = cursor.getString(8);

				byte tp = Byte.parseByte(type);

				forumTopic = new ForumTopic(topicId, authorId, forumId,
						authorName, authorUrl, content, CqUtils.parseDate(time,
								"yyyy-MM-dd HH:mm:ss"), tp);
				loadImages(forumTopic);
				loadComments(forumTopic);
			}

			cursor.close();
		}
		return forumTopic;
	}

	/**
	 * Removes only the database row; any ForumComment already held in memory stays where it is.
	 */
	public void deleteComment(long commentId) {
		database.execSQL("delete from forum_comment_table where forum_comment_id=?", new String[]{""+commentId});
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * replace inserts the row, or overwrites an existing row with the same key, so saving the same
	 * topic twice keeps one copy. The forum id comes from this store, not from the Topic.
	 */
	public void saveTopic(Topic t) {
		ContentValues cv = new ContentValues();
		cv.put("forum_topic_id", t.id);
		cv.put("forum_id", forumId);
		cv.put("forum_topic_author_id", t.author);
		// A locally cached contact takes precedence over the author name the server sent.
		String name = lookupAuthorName(t.author);
		if (name == null) {
			name = t.authorName;
		}
		cv.put("forum_topic_author_name", name);
		cv.put("forum_topic_author_url", t.authorURL);
		cv.put("forum_topic_content", t.content);
		cv.put("forum_topic_imgCount", t.imgCount);
		// Times are stored as text in the same pattern that the load methods parse back into
		// dates.
		cv.put("forum_topic_time",
				CqUtils.formatDateWithPattern(t.time, "yyyy-MM-dd HH:mm:ss"));
		cv.put("forum_topic_type", t.type);

		database.replace("forum_topic_table", null, cv);
	}

	/**
	 * For each topic in list order, it saves the topic row, then its comments, then its images,
	 * all inside a single transaction so the whole batch is committed together.
	 */
	public void saveTopics(List<Topic> list) {
		database.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			Topic t = list.get(i);
			saveTopic(t);
			saveComments(t.id, t.comments);
			saveImages(t.id, t.imgUrl, t.thumbUrl);
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Takes the topic id from the ForumComment itself and stores both names exactly as given, with
	 * no contact lookup, unlike saveComments.
	 */
	public void saveComment(ForumComment cm) {
		ContentValues cv = new ContentValues();
		cv.put("forum_comment_id", cm.getCommentId());
		cv.put("forum_topic_id", cm.getTopicId());
		cv.put("forum_comment_author_id", cm.getAuthorId());
		cv.put("forum_comment_author_name", cm.getAuthorName());
		cv.put("forum_comment_reply_id", cm.getReplyId());
		cv.put("forum_comment_reply_name", cm.getReplyName());
		cv.put("forum_comment_content", cm.getContent());
		cv.put("forum_comment_time", CqUtils.formatDateWithPattern(
				cm.getTime(), "yyyy-MM-dd HH:mm:ss"));

		database.replace("forum_comment_table", null, cv);
	}

	/**
	 * Opens no transaction of its own; when saveTopics calls it, the writes join that batch. The
	 * start and end log lines carry millisecond timestamps.
	 */
	public void saveComments(long topicId, List<Comment> cl) {
		Log.notice("dcc", "saveCommentData start "
				+ CqUtils.formatDateWithPattern(new Date(), "HH:mm:ss SSS"));
		for (int j = 0; j < cl.size(); j++) {
			Comment c = cl.get(j);
			ContentValues cv = new ContentValues();
			cv.put("forum_comment_id", c.id);
			cv.put("forum_topic_id", topicId);
			cv.put("forum_comment_author_id", c.author);

			String name = lookupAuthorName(c.author);
			if (name == null)
				name = c.authorName;
			cv.put("forum_comment_author_name", name);
			cv.put("forum_comment_reply_id", c.replier);

			// The replied-to user's name is resolved the same way as the author's: the cached
			// contact first, then the server value.
			String replyName = lookupAuthorName(c.replier);
			if (replyName == null)
				replyName = c.replyName;
			cv.put("forum_comment_reply_name", replyName);

			cv.put("forum_comment_content", c.content);
			cv.put("forum_comment_time", CqUtils.formatDateWithPattern(c.time,
					"yyyy-MM-dd HH:mm:ss"));

			database.replace("forum_comment_table", null, cv);

		}
		Log.notice("dcc", "saveCommentData end "
				+ CqUtils.formatDateWithPattern(new Date(), "HH:mm:ss SSS"));
	}

	/**
	 * Pairs imgUrls[i] with thumbUrls[i], so thumbUrls must be at least as long as imgUrls.
	 * Nothing is written if either array is null. Local paths are stored empty.
	 */
	public void saveImages(long topicId, String[] imgUrls, String[] thumbUrls) {
		if (imgUrls != null && thumbUrls != null) {
			for (int i = 0; i < imgUrls.length; i++) {
				ContentValues cv = new ContentValues();
				// The image id is built by joining text, not by adding numbers: topic 42 with i=0
				// gives "421", and i=1 gives "422".
				cv.put("forum_image_id", "" + topicId + (i + 1));
				cv.put("forum_topic_id", topicId);
				cv.put("forum_image_url", imgUrls[i]);
				cv.put("forum_image_path", "");
				cv.put("forum_image_thumb_url", thumbUrls[i]);
				cv.put("forum_image_thumb_path", "");
				database.replace("forum_image_table", null, cv);
			}
		}
	}

	/**
	 * Applies the new name to topics by this author, comments by this author, and comments
	 * replying to this author. The userId parameter hides the static field here.
	 */
	public void renameAuthor(long userId, String newName) {
		updateTopicAuthorName(userId, newName);
		updateCommentAuthorName(userId, newName);
		updateCommentReplyName(userId, newName);
	}

	public void updateTopicAuthorName(long userId, String newName) {
		ContentValues cv = new ContentValues();
		cv.put("forum_topic_author_name", newName);
		database.update("forum_topic_table", cv,
				"forum_topic_author_id=?", new String[]{""+userId});
	}

	public void updateCommentAuthorName(long userId, String newName) {
		ContentValues cv = new ContentValues();
		cv.put("forum_comment_author_name", newName);
		database.update("forum_comment_table", cv,
				"forum_comment_author_id=?", new String[]{""+userId});
	}

	public void updateCommentReplyName(long userId, String newName) {
		ContentValues cv = new ContentValues();
		cv.put("forum_comment_reply_name", newName);
		database.update("forum_comment_table", cv,
				"forum_comment_reply_id=?", new String[]{""+userId});
	}

	/**
	 * Removes the topic's images, comments and topic row, then the current user's notice entry for
	 * that topic.
	 */
	public void deleteTopic(long topicId) {
		database.execSQL("delete from forum_image_table where forum_topic_id=?", new String[]{""+topicId});
		database.execSQL("delete from forum_comment_table where forum_topic_id=?", new String[]{""+topicId});
		database.execSQL("delete from forum_topic_table where forum_topic_id=?", new String[]{""+topicId});
		database.execSQL("delete from forum_notice_topic_table where forum_notice_topic_id=? and userId=?", new String[]{""+topicId,""+userId});
	}
	
	// count the topics of this author in the current user's forums
	public int countTopicsByAuthor(long authorId){
		Cursor cursor = database.rawQuery("select forum_topic_id from forum_topic_table a , forum_table b  where a.forum_topic_author_id=?  and b.userId=? and  a.forum_id=b.forum_id"
				,new String[]{authorId+"",userId+""});
		int count = 0;
		if(cursor!=null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Applies every queued topic deletion (images, comments, topic row, notice entry) and every
	 * queued comment deletion in one transaction. The queues are left unchanged afterwards.
	 */
	public void deletePendingTopics() {
		database.beginTransaction();
		//delete topics
		for (int i = 0; i < deletedTopicIds.size(); i++) {			
			database.execSQL("delete from forum_image_table where forum_topic_id=?", new String[]{""+deletedTopicIds.get(i)});
			database.execSQL("delete from forum_comment_table where forum_topic_id=?", new String[]{""+deletedTopicIds.get(i)});
			database.execSQL("delete from forum_topic_table where forum_topic_id=?", new String[]{""+deletedTopicIds.get(i)});
			database.execSQL("delete from forum_notice_topic_table where forum_notice_topic_id=? and userId=?", new String[]{""+deletedTopicIds.get(i),""+userId});
		}
		//delete comments
		for (int i = 0; i < deletedCommentIds.size(); i++) {
			database.execSQL("delete from forum_comment_table where forum_comment_id=?", new String[]{""+deletedCommentIds.get(i)});
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public List<Long> getDeletedTopicIds() {
		return deletedTopicIds;
	}

	public List<Long> getDeletedCommentIds() {
		return deletedCommentIds;
	}

	public List<Long> getPendingIds() {
		return pendingIds;
	}

}
