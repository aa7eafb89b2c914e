package com.obnolio.xiaoxuntong.cq.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnolio.protocol.Comment;
import com.obnolio.protocol.ReplyNotice;
import com.obnolio.protocol.Topic;
import com.obnolio.protocol.TopicReference;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.database.TestDatabase;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forum topics, comments and notices written and read back through the app's schema. */
@RunWith(RobolectricTestRunner.class)
public class ForumStoreTest {

	private static final long USER = 7, FORUM = 5, AUTHOR = 9;
	// whole seconds: the tables keep "yyyy-MM-dd HH:mm:ss"
	private final Date time = new Date(1700000000000L);

	@Before
	public void forumOfUser() {
		TestDatabase.open(USER);
		DatabaseHelper.getDatabase().execSQL(
				"insert or replace into forum_table(userId, forum_id, forum_name) values (?,?,?)",
				new Object[] { USER, FORUM, "class" });
		ForumDao.getInstance().loadForums();
	}

	@Test
	public void topicsWithImagesAndCommentsRoundTrip() {
		Topic t = new Topic(null);
		t.id = 100;
		t.forumId = FORUM;
		t.author = AUTHOR;
		t.authorName = "teacher";
		t.content = "hello";
		t.time = time;
		t.type = 2;
		t.imgUrl = new String[] { "http://localhost/1.jpg", "http://localhost/2.jpg" };
		t.thumbUrl = new String[] { "http://localhost/1s.jpg", "http://localhost/2s.jpg" };
		Comment c = new Comment(null);
		c.id = 200;
		c.author = 11;
		c.authorName = "parent";
		c.content = "thanks";
		c.time = time;
		t.comments.add(c);

		ForumStore store = ForumStore.getInstance();
		store.setForumId(FORUM);
		store.saveTopics(Arrays.asList(t));
		store.loadTopics();
		ForumTopic got = store.getTopics().get(0);
		assertEquals(100, got.getId());
		assertEquals(FORUM, got.getForumId());
		assertEquals(AUTHOR, got.getAuthorId());
		assertEquals("hello", got.getContent());
		assertEquals(time, got.getTime());
		assertEquals(2, got.getType());
		assertEquals("http://localhost/2.jpg", got.getImages().get(1).getUrl());
		assertEquals("thanks", got.getComments().get(0).getContent());
		assertEquals(11, got.getComments().get(0).getAuthorId());

		// the author's page finds it through the session user's forums
		ForumRepository page = new ForumRepository(AUTHOR);
		page.loadTopics();
		assertEquals(100, page.getTopics().get(0).getId());
		assertEquals(FORUM, page.getTopics().get(0).getForumId());
	}

	@Test
	public void noticesSaveUnreadAndMarkRead() {
		ReplyNotice n = new ReplyNotice();
		n.replyID = 300;
		n.topicID = 100;
		n.followerID = AUTHOR;
		n.followerName = "teacher";
		n.followerAvatarURL = "http://localhost/a.png";
		n.forumID = FORUM;
		n.topicWithGfx = true;
		n.topicContent = "http://localhost/t.png";
		n.content = "nice";
		n.date = time;
		ForumNoticeCommentDao.getInstance().saveNotice(n);

		List<Post> unread = ForumNoticeCommentDao.getInstance().loadUnreadNotices(FORUM);
		assertEquals(1, unread.size());
		Post p = unread.get(0);
		// what ForumNoticeAdapter and ForumNoticeListScreen read from each slot
		assertEquals(300, p.getReplyCount());
		assertEquals(100, p.getStartTime());
		assertEquals(AUTHOR, p.getId());
		assertEquals("teacher", p.getTitle());
		assertEquals("http://localhost/a.png", p.getAuthor());
		assertEquals("nice", p.getImageUrl());
		assertEquals("0", p.getStatus());
		assertTrue(p.isTop());
		assertEquals("http://localhost/t.png", p.getExtra());
		assertEquals(time, p.getDate());

		ForumNoticeCommentDao.getInstance().markForumRead(FORUM);
		assertEquals(0, ForumNoticeCommentDao.getInstance().loadUnreadNotices(FORUM).size());

		TopicReference ref = new TopicReference();
		ref.forumID = FORUM;
		ref.topicID = 100;
		ForumTopicNoticeDao.getInstance().saveTopicNotice(ref);
		assertEquals(1, ForumTopicNoticeDao.getInstance().countUnreadTopicNotices(FORUM));
		ForumTopicNoticeDao.getInstance().markForumTopicNoticesRead(FORUM);
		assertEquals(0, ForumTopicNoticeDao.getInstance().countUnreadTopicNotices(FORUM));
	}
}
