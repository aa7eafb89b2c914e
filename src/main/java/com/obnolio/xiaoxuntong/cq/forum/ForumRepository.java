/*
 * Keeps one user's forum topics in memory and reads and writes them in the local SQLCipher
 * database obtained from DatabaseHelper. loadTopics fills the topic list with the newest ten
 * topics by the user given to the constructor, and loadMoreTopics appends the next older ten. Each
 * topic gets its images and comments from their own tables. The save methods turn protocol Topic
 * and Comment objects into rows and prefer a name from the contact cache over the one received.
 * Ids queued in the deleted lists are removed together by deletePendingItems, while deleteTopic
 * and deleteComment act at once.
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
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ForumRepository {
	/**
	 * userId is the author whose topics are listed. It differs from the session user, which only
	 * chooses the forums through forum_table.
	 */
	private long userId = 0;
	private String nickname = "";
	private String ownerName = null;
	private String ownerUrl = null;
	private List<ForumTopic> topics = null;
	private SQLiteDatabase database = null;
	/**
	 * The getters hand these lists out as they are, so callers add ids to them directly.
	 * deletePendingItems reads the two deleted lists but leaves them filled.
	 */
	private List<Long> addedTopicIds = new ArrayList<Long>();
	private List<Long> deletedTopicIds = new ArrayList<Long>();
	private List<Long> deletedCommentIds = new ArrayList<Long>();
	private SpeakerInfoDao speakerInfo = null;

	public ForumRepository(long userId) {
		topics = new ArrayList<ForumTopic>();
		database = DatabaseHelper.getDatabase();
		speakerInfo = new SpeakerInfoDao(userId);
		this.userId = userId;
	}

	/**
	 * Appends one ForumImage for each stored row of the topic, in image id order. Each image is
	 * built from the thumbnail url in column 4 and the full url in column 2.
	 */
	private void loadImages(ForumTopic topic) {
		Cursor cursor = database
				.rawQuery(
						"select * from forum_image_table where forum_topic_id=?order by forum_image_id asc ",
						new String[] { topic.getId() + "" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String imgUrl = cursor.getString(2);
				String imgPath = cursor.getString(3);
				String tImgUrl = cursor.getString(4);
				String tImgPath = cursor.getString(5);
				ForumImage image = new ForumImage(tImgUrl, imgUrl);
				topic.getImages().add(image);
			}
			cursor.close();
		}
	}

	/**
	 * Appends the topic's stored comments in ascending comment id order. Times are parsed with the
	 * same pattern the save methods format them with, so the stored text round-trips.
	 */
	private void loadComments(ForumTopic topic) {

		Cursor cursor = database
				.rawQuery(
						"select * from forum_comment_table where forum_topic_id=?order by forum_comment_id asc ",
						new String[] { topic.getId() + "" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long commentId = cursor.getLong(0);
				long authorId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				long replierId = cursor.getLong(4);
				String replyerName = cursor.getString(5);
				String commentContent = cursor.getString(6);
				String commentTime = cursor.getString(7);
				Log.notice("dcc", "commentId=" + commentId + ", authorName="
						+ authorName + ",content=" + commentContent);
				ForumComment comment = new ForumComment(commentId, authorId,
						authorName, replierId, replyerName, commentContent,
						CqUtils.parseDate(commentTime, "yyyy-MM-dd HH:mm:ss"));
				topic.getComments().add(comment);
			}
			cursor.close();
		}
	}

	/**
	 * Looks the id up in ContactCache and returns that contact's getAddress value, or null when
	 * the contact is unknown. The save methods use this value as the display name in place of the
	 * received one.
	 */
	public String getContactName(long id) {
		ContactInfo info = ContactCache.getInstance().findContactById(id);
		if (info != null) {
			return info.getAddress();
		}
		return null;
	}

	public void loadTopics() {
		// uid is the logged-in user from the session. The join keeps only topics by userId in
		// forums listed for uid in forum_table, newest topic id first, at most 10.
		long uid = UserDirectoryManager.getInstance().getSession().getUserId();
		Cursor cusor = database
				.rawQuery(
						"select a.* from forum_topic_table a , forum_table b  where a.forum_topic_author_id=? and  b.userId=? and  a.forum_id= b.forum_id order by  a.forum_topic_id desc limit 0 , ?",
						new String[] { userId + "", uid + "", "10" });
		if (cusor != null) {

			// The list is cleared only when a cursor comes back, so a null cursor leaves the
			// earlier topics in place.
			topics.clear();
			while (cusor.moveToNext()) {
				long topicId = cusor.getLong(0);
				long forumId = cusor.getLong(1);
				long topicAuthorId = cusor.getLong(2);
				String topicAuthorName = cusor.getString(3);
				String topicAuthorUrl = cusor.getString(4);
				String topicContent = cusor.getString(5);
				String topicTime = cusor.getString(7);
				// The type column is read as text and parsed, so a non-numeric value or one
				// outside -128..127 throws NumberFormatException.
				byte type = Byte.parseByte(cusor.getString(8));
				ForumTopic topic = new ForumTopic(topicId, forumId,
						topicAuthorId, topicAuthorName, topicAuthorUrl,
						topicContent,
						CqUtils.parseDate(topicTime, "yyyy-MM-dd HH:mm:ss"),
						type);
				loadImages(topic);
				loadComments(topic);
				topics.add(topic);
			}
			cusor.close();
		}
	}

	/**
	 * Writes each comment as a row under the given topic id. Because replace is used, a comment
	 * already stored under the same key is overwritten rather than duplicated. Author and replier
	 * names come from the contact cache when it knows the id, and otherwise from the comment
	 * itself.
	 */
	public void saveComments(long topicId, List<Comment> comments) {
		for (int i = 0; i < comments.size(); i++) {
			Comment comment = comments.get(i);
			ContentValues values = new ContentValues();
			values.put("forum_comment_id", comment.id);
			values.put("forum_topic_id", topicId);
			values.put("forum_comment_author_id", comment.author);
			String localName = getContactName(comment.author);
			values.put("forum_comment_author_name",
					localName == null ? comment.authorName : localName);
			values.put("forum_comment_reply_id", comment.replier);
			localName = getContactName(comment.replier);
			values.put("forum_comment_reply_name",
					localName == null ? comment.replyName : localName);
			values.put("forum_comment_content", comment.content);
			values.put("forum_comment_time",
					CqUtils.formatDateWithPattern(comment.time, "yyyy-MM-dd HH:mm:ss"));
			database.replace("forum_comment_table", null, values);
		}
	}

	/**
	 * Returns without writing when either array is null. Otherwise it writes one row for each
	 * full-size url and pairs it with the thumbnail at the same index.
	 */
	public void saveImages(long topicId, String[] imgUrls, String[] tImgUrls) {
		if (imgUrls == null || tImgUrls == null) {
			return;
		}
		for (int i = 0; i < imgUrls.length; i++) {
			ContentValues values = new ContentValues();
			// The image id is the topic id and the 1-based position joined as text; for example,
			// topic 42's second image gets "422".
			values.put("forum_image_id", topicId + "" + (i + 1));
			values.put("forum_topic_id", topicId);
			values.put("forum_image_url", imgUrls[i]);
			values.put("forum_image_path", "");
			values.put("forum_image_thumb_url", tImgUrls[i]);
			values.put("forum_image_thumb_path", "");
			database.replace("forum_image_table", null, values);
		}
	}

	/**
	 * Writes one topic row and replaces any stored topic with the same key. Comments and images
	 * are written separately by saveComments and saveImages.
	 */
	public void saveTopic(Topic topic) {
		ContentValues values = new ContentValues();
		values.put("forum_topic_id", topic.id);
		values.put("forum_id", topic.forumId);
		values.put("forum_topic_author_id", topic.author);
		String localName = getContactName(topic.author);
		values.put("forum_topic_author_name",
				localName == null ? topic.authorName : localName);
		values.put("forum_topic_author_url", topic.authorURL);
		values.put("forum_topic_content", topic.content);
		values.put("forum_topic_imgCount", topic.imgCount);
		values.put("forum_topic_time",
				CqUtils.formatDateWithPattern(topic.time, "yyyy-MM-dd HH:mm:ss"));
		values.put("forum_topic_type", topic.type);
		database.replace("forum_topic_table", null, values);
	}

	/**
	 * Unlike saveComments, this stores names exactly as the ForumComment holds them, with no
	 * contact lookup.
	 */
	public void saveComment(ForumComment comment) {
		ContentValues values = new ContentValues();
		values.put("forum_comment_id", comment.getCommentId());
		values.put("forum_topic_id", comment.getTopicId());
		values.put("forum_comment_author_id", comment.getAuthorId());
		values.put("forum_comment_author_name", comment.getAuthorName());
		values.put("forum_comment_reply_id", comment.getReplyId());
		values.put("forum_comment_reply_name", comment.getReplyName());
		values.put("forum_comment_content", comment.getContent());
		values.put("forum_comment_time",
				CqUtils.formatDateWithPattern(comment.getTime(), "yyyy-MM-dd HH:mm:ss"));
		database.replace("forum_comment_table", null, values);
	}

	/**
	 * Looks the comment up by id alone and appends each matching row to the topic's comments. The
	 * row's own topic id is not compared with the given topic, and nothing is added when no row
	 * matches.
	 */
	public void loadCommentInto(ForumTopic topic, long commentId) {
		Cursor cursor = database.rawQuery(
				"select * from forum_comment_table where forum_comment_id=?",
				new String[] { commentId + "" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long authorId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				long replierId = cursor.getLong(4);
				String replyerName = cursor.getString(5);
				String commentContent = cursor.getString(6);
				String commentTime = cursor.getString(7);
				ForumComment comment = new ForumComment(commentId, authorId,
						authorName, replierId, replyerName, commentContent,
						CqUtils.parseDate(commentTime, "yyyy-MM-dd HH:mm:ss"));
				topic.getComments().add(comment);
			}
			cursor.close();
		}
	}

	/**
	 * All topics, with their comments and images, are written in one transaction. It is marked
	 * successful only after the loop, so the rows are committed together.
	 */
	public void saveTopics(List<Topic> topics) {
		database.beginTransaction();
		for (int i = 0; i < topics.size(); i++) {
			Topic topic = topics.get(i);
			saveTopic(topic);
			saveComments(topic.id, topic.comments);
			saveImages(topic.id, topic.imgUrl, topic.thumbUrl);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Requires a non-empty topic list, because the last loaded topic's id marks where the next
	 * page starts. For example, with ids down to 57 loaded, it fetches up to ten topics with ids
	 * below 57 and appends them. Returns the row count, or 0 when no cursor comes back.
	 */
	public int loadMoreTopics() {
		Cursor cusor = database
				.rawQuery(
						"select a.* from forum_topic_table a , forum_table b  where a.forum_topic_author_id=? and  b.userId=? and  a.forum_id=b.forum_id and a.forum_topic_id<? order by a.forum_topic_id desc limit 0 , ?",
						new String[] {
								userId + "",
								UserDirectoryManager.getInstance().getSession()
										.getUserId()
										+ "",
								topics.get(topics.size() - 1).getId() + "",
								"10" });
		if (cusor != null) {
			int count = cusor.getCount();
			while (cusor.moveToNext()) {
				long topicId = cusor.getLong(0);
				long forumId = cusor.getLong(1);
				long topicAuthorId = cusor.getLong(2);
				String topicAuthorName = cusor.getString(3);
				String topicAuthorUrl = cusor.getString(4);
				String topicContent = cusor.getString(5);
				String topicTime = cusor.getString(7);
				byte type = Byte.parseByte(cusor.getString(8));
				ForumTopic topic = new ForumTopic(topicId, forumId,
						topicAuthorId, topicAuthorName, topicAuthorUrl,
						topicContent,
						CqUtils.parseDate(topicTime, "yyyy-MM-dd HH:mm:ss"),
						type);
				loadImages(topic);
				loadComments(topic);
				topics.add(topic);
			}
			cusor.close();
			return count;
		}
		return 0;
	}

	public void deleteComment(long commentId) {
		database.execSQL("delete from forum_comment_table where forum_comment_id=?", new String[] {commentId + ""});
	}

	/**
	 * Runs every queued deletion in one transaction. For each topic it deletes the images, the
	 * comments, the topic row and this user's notice row, and then it deletes each queued comment.
	 */
	public void deletePendingItems() {
		database.beginTransaction();
		for (int i = 0; i < deletedTopicIds.size(); i++) {
			database.execSQL(
					"delete from forum_image_table where forum_topic_id=?",
					new String[] { deletedTopicIds.get(i) + "" });
			database.execSQL(
					"delete from forum_comment_table where forum_topic_id=?",
					new String[] { deletedTopicIds.get(i) + "" });
			database.execSQL(
					"delete from forum_topic_table where forum_topic_id=?",
					new String[] { deletedTopicIds.get(i) + "" });
			database.execSQL("delete from forum_notice_topic_table where forum_notice_topic_id=? and userId=?",
					new String[] { deletedTopicIds.get(i) + "", userId + "" });
		}
		for (int i = 0; i < deletedCommentIds.size(); i++) {
			Log.notice("dcc", "deletedCommentIds.get(i)="
					+ deletedCommentIds.get(i));
			database.execSQL(
					"delete from forum_comment_table where forum_comment_id=?",
					new String[] { deletedCommentIds.get(i) + "" });
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public void deleteTopic(long deletedTopicId) {
		database.execSQL("delete from forum_image_table where forum_topic_id=?",
				new String[] { deletedTopicId + "" });
		database.execSQL(
				"delete from forum_comment_table where forum_topic_id=?",
				new String[] { deletedTopicId + "" });
		database.execSQL(
				"delete from forum_topic_table where forum_topic_id=?",
				new String[] { deletedTopicId + "" });
		database.execSQL("delete from forum_notice_topic_table where forum_notice_topic_id=? and userId=?",
				new String[] { deletedTopicId + "", userId + "" });
	}

	public List<ForumTopic> getTopics() {
		return topics;
	}

	public List<Long> getDeletedTopicIds() {
		return deletedTopicIds;
	}

	public List<Long> getDeletedCommentIds() {
		return deletedCommentIds;
	}

	public List<Long> getAddedTopicIds() {
		return addedTopicIds;
	}

	public String getNickname() {
		return nickname;
	}

	public SpeakerInfoDao getSpeakerInfo() {
		return speakerInfo;
	}

}
