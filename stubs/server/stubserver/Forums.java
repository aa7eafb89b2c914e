// Stands in for the app's server, which cannot be had here: the class forums (one per class),
// topics with images, comments and replies, deletion, personal pages and backgrounds, topic
// counts, and the notices of new topics and replies (pushed, or kept while offline).
package stubserver;

import static com.obnolio.protocol.Commands.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.Model.ClassInfo;
import stubserver.Model.Comment;
import stubserver.Model.Forum;
import stubserver.Model.Topic;
import stubserver.Model.User;
import stubserver.StubServer.Conn;
import stubserver.StubServer.Fail;

/** Handlers of the 0x41xx commands and of UserTopicCountResponse 0x1259. */
final class Forums {
	private static final int PAGE = 10;
	private final StubServer s;
	private final Model m;
	private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	Forums(StubServer s) {
		this.s = s;
		this.m = s.m;
		s.handlers.put(FORUM_LIST, this::forums);
		s.handlers.put(FORUM_TOPIC_LIST, this::topicList);
		s.handlers.put(TOPIC_SYNC, this::personalTopics);
		s.handlers.put(TOPIC_DETAILS, this::details);
		s.handlers.put(TOPIC_POST, this::post);
		s.handlers.put(COMMENT, this::comment);
		s.handlers.put(TOPIC_DELETE, this::deleteTopic);
		s.handlers.put(COMMENT_DELETE, this::deleteComment);
		s.handlers.put(NOTICE_SUMMARY, this::notices);
		s.handlers.put(FORUM_BACKGROUND, (c, in) -> {
			Forum f = forum(c, in.readLong());
			f.background = s.store(in.readUTF(), Messages.data(in));
			return new Out(FORUM_BACKGROUND).bytes();
		});
		s.handlers.put(HOMEPAGE_BACKGROUND, (c, in) -> {
			m.user(c.userId).homepageBg = s.store(in.readUTF(), Messages.data(in));
			return new Out(HOMEPAGE_BACKGROUND).bytes();
		});
		s.handlers.put(TOPIC_COUNT, (c, in) -> {
			long id = in.readLong();
			return new Out(TOPIC_COUNT).l(id).i((int) m.topics.values().stream()
					.filter(t -> t.author == id && !t.deleted).count()).bytes();
		});
	}

	private ClassInfo classOf(Forum f) {
		return m.classById(f.classId);
	}

	/** The forum, when the user belongs to its class. */
	private Forum forum(Conn c, long id) {
		Forum f = m.forums.get(id);
		if (f == null || !m.classesOf(c.userId).contains(classOf(f)))
			throw new Fail(4, "不是该论坛的成员");
		return f;
	}

	private Topic topic(Conn c, long id) {
		Topic t = m.topics.get(id);
		if (t == null || t.deleted)
			throw new Fail(3, "话题不存在或已删除");
		forum(c, t.forumId);
		return t;
	}

	private boolean isTeacher(long userId, long forumId) {
		return Model.has(classOf(m.forums.get(forumId)).teachers, userId);
	}

	/** 0x4101 ForumListResponse: one forum per class I belong to. */
	private byte[] forums(Conn c, DataInputStream in) {
		List<Forum> l = m.forumsOf(c.userId);
		Out o = new Out(FORUM_LIST).i(l.size());
		for (Forum f : l) {
			Topic last = null;
			for (Topic t : m.topics.values())
				if (t.forumId == f.id && !t.deleted)
					last = t;
			o.l(f.id).u(f.name);
			if (last == null)
				o.l(0).u("").u("").u("");
			else
				o.l(last.author).u(m.user(last.author).name).u(m.user(last.author).avatar).u(last.content);
			o.u(f.background).i(isTeacher(c.userId, f.id) ? 1 : 2);
		}
		return o.bytes();
	}

	/**
	 * Topic ids with their operation, newest first. Refresh (mode 1): every topic at or after the
	 * anchor, deleted ones as oper 2, or the newest page when the anchor is 0. Next page (mode
	 * 2): the page before the anchor.
	 */
	private byte[] topicIds(Out o, List<Topic> all, byte mode, long anchor) {
		List<Topic> l = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0 && l.size() < 127; i--) {
			Topic t = all.get(i);
			boolean wanted;
			if (mode == 1 && anchor != 0)
				wanted = t.id >= anchor;
			else
				wanted = !t.deleted && (mode == 1 || t.id < anchor) && l.size() < PAGE;
			if (wanted)
				l.add(t);
		}
		o.b(mode).b(l.size());
		for (Topic t : l) {
			o.l(t.id).b(t.deleted ? 2 : 1).i(t.deleted ? 0 : t.comments.size());
			if (!t.deleted)
				for (Comment cm : t.comments)
					o.l(cm.id).b(cm.deleted ? 2 : 1);
		}
		return o.bytes();
	}

	private List<Topic> topicsIn(List<Long> forums, long author) {
		List<Topic> l = new ArrayList<>();
		for (Topic t : m.topics.values())
			if (forums.contains(t.forumId) && (author == 0 || t.author == author))
				l.add(t);
		return l;
	}

	/** 0x4103 ForumTopicList: forumId, mode, anchor topic id. */
	private byte[] topicList(Conn c, DataInputStream in) throws IOException {
		Forum f = forum(c, in.readLong());
		byte mode = in.readByte();
		return topicIds(new Out(FORUM_TOPIC_LIST), topicsIn(List.of(f.id), 0), mode, in.readLong());
	}

	/** 0x4115 TopicSyncRequest: as 0x4103, for one user's topics in the given forums (none: all mine). */
	private byte[] personalTopics(Conn c, DataInputStream in) throws IOException {
		List<Long> forums = new ArrayList<>();
		for (int n = in.readInt(); n > 0; n--)
			forums.add(forum(c, in.readLong()).id);
		if (forums.isEmpty())
			for (Forum f : m.forumsOf(c.userId))
				forums.add(f.id);
		byte mode = in.readByte();
		long anchor = in.readLong();
		return topicIds(new Out(TOPIC_SYNC), topicsIn(forums, in.readLong()), mode, anchor);
	}

	/** 0x4121 TopicListResponse: full topics for the ids asked; mode echoed. */
	private byte[] details(Conn c, DataInputStream in) throws IOException {
		int n = in.readByte();
		List<Topic> l = new ArrayList<>();
		byte mode = n > 0 ? in.readByte() : 0;
		for (int i = 0; i < n; i++) {
			Topic t = m.topics.get(in.readLong());
			if (t != null && !t.deleted && m.forumsOf(c.userId).contains(m.forums.get(t.forumId)))
				l.add(t);
		}
		Out o = new Out(TOPIC_DETAILS).b(l.size());
		if (!l.isEmpty())
			o.b(mode);
		for (Topic t : l) {
			User a = m.user(t.author);
			o.l(t.id).b(t.type).l(t.author).u(a.name).u(a.avatar).u(t.content).b(t.images.length);
			for (int i = 0; i < t.images.length; i++)
				o.u(t.thumbs[i]).u(t.images[i]);
			List<Comment> cl = new ArrayList<>();
			for (Comment cm : t.comments)
				if (!cm.deleted)
					cl.add(cm);
			o.u(time.format(new Date(t.time))).i(cl.size());
			for (Comment cm : cl) {
				o.l(cm.id).l(cm.author).u(m.user(cm.author).name);
				if (cm.replyTo == null)
					o.l(0).l(0).u("");
				else
					o.l(cm.replyTo.id).l(cm.replyTo.author).u(m.user(cm.replyTo.author).name);
				o.u(cm.content).u(time.format(new Date(cm.time)));
			}
			o.l(t.forumId);
		}
		return o.bytes();
	}

	/** 0x4105 TopicPostRequest: type, forumId, text, image suffixes, images. */
	private byte[] post(Conn c, DataInputStream in) throws IOException {
		Topic t = new Topic();
		t.type = in.readByte();
		Forum f = forum(c, in.readLong());
		t.content = in.readUTF();
		String[] suffixes = new String[in.readInt()];
		for (int i = 0; i < suffixes.length; i++)
			suffixes[i] = in.readUTF();
		int n = in.readInt();
		t.images = new String[n];
		for (int i = 0; i < n; i++)
			t.images[i] = s.store(i < suffixes.length ? suffixes[i] : "jpg", Messages.data(in));
		t.thumbs = t.images.clone();
		if (t.content.trim().isEmpty() && n == 0)
			throw new Fail(3, "话题内容不能为空");
		t.id = m.nextId();
		t.forumId = f.id;
		t.author = c.userId;
		t.time = System.currentTimeMillis();
		m.topics.put(t.id, t);
		for (long member : m.members(classOf(f))) {
			if (member == c.userId)
				continue;
			s.later(() -> {
				if (!s.push(member, new Out(PUSH_TOPIC).l(f.id).l(t.id).bytes()))
					m.user(member).topicNotices.add(new long[] { f.id, t.id });
			});
		}
		return new Out(TOPIC_POST).bytes();
	}

	/** ReplyNotice / ForumComment layout of a new comment. */
	private Out notice(Out o, Comment cm) {
		Topic t = cm.topic;
		User a = m.user(cm.author);
		long repliedAuthor = cm.replyTo == null ? t.author : cm.replyTo.author;
		return o.l(a.id).u(a.name).u(a.avatar).l(t.forumId).l(t.id).z(t.images.length > 0).u(t.content)
				.l(cm.replyTo == null ? 0 : cm.replyTo.id).l(repliedAuthor).u(m.user(repliedAuthor).name).l(cm.id)
				.u(cm.content).l(cm.time);
	}

	/** 0x4107 CommentRequest: forumId, topicId, replied comment id (0: the topic), text. */
	private byte[] comment(Conn c, DataInputStream in) throws IOException {
		in.readLong();
		Comment cm = new Comment();
		cm.topic = topic(c, in.readLong());
		long replyTo = in.readLong();
		cm.content = in.readUTF();
		if (replyTo != 0) {
			cm.replyTo = m.comments.get(replyTo);
			if (cm.replyTo == null || cm.replyTo.deleted || cm.replyTo.topic != cm.topic)
				throw new Fail(3, "评论不存在或已删除");
		}
		if (cm.content.trim().isEmpty())
			throw new Fail(3, "评论内容不能为空");
		cm.id = m.nextId();
		cm.author = c.userId;
		cm.time = System.currentTimeMillis();
		cm.topic.comments.add(cm);
		m.comments.put(cm.id, cm);
		List<Long> to = new ArrayList<>(List.of(cm.topic.author));
		if (cm.replyTo != null && !to.contains(cm.replyTo.author))
			to.add(cm.replyTo.author);
		to.remove(c.userId);
		for (long id : to)
			s.later(() -> {
				if (!s.push(id, notice(new Out(PUSH_REPLY_NOTICE), cm).bytes()))
					m.user(id).replyNotices.add(cm);
			});
		return new Out(COMMENT).l(cm.id).bytes();
	}

	/** 0x4111 TopicIdRequest: the author or a teacher of the class deletes a topic. */
	private byte[] deleteTopic(Conn c, DataInputStream in) throws IOException {
		Topic t = topic(c, in.readLong());
		if (t.author != c.userId && !isTeacher(c.userId, t.forumId))
			throw new Fail(4, "只能删除自己的话题");
		t.deleted = true;
		return new Out(TOPIC_DELETE).bytes();
	}

	/** 0x4113 CommentIdRequest: the author, the topic's author or a teacher deletes a comment. */
	private byte[] deleteComment(Conn c, DataInputStream in) throws IOException {
		Comment cm = m.comments.get(in.readLong());
		if (cm == null || cm.deleted)
			throw new Fail(3, "评论不存在或已删除");
		topic(c, cm.topic.id);
		if (cm.author != c.userId && cm.topic.author != c.userId && !isTeacher(c.userId, cm.topic.forumId))
			throw new Fail(4, "只能删除自己的评论");
		cm.deleted = true;
		return new Out(COMMENT_DELETE).bytes();
	}

	/** 0x4109 NoticeSummary: topic and reply notices kept while I was offline, oldest first. */
	private byte[] notices(Conn c, DataInputStream in) throws IOException {
		User me = m.user(c.userId);
		int topics = Math.min(Math.max(0, (int) in.readByte()), me.topicNotices.size());
		int replies = Math.max(0, (int) in.readByte());
		Out o = new Out(NOTICE_SUMMARY).i(me.topicNotices.size() - topics).b(topics);
		for (int i = 0; i < topics; i++) {
			long[] n = me.topicNotices.remove(0);
			o.l(n[0]).l(n[1]);
		}
		replies = Math.min(replies, me.replyNotices.size());
		o.i(me.replyNotices.size() - replies).b(replies);
		for (int i = 0; i < replies; i++)
			notice(o, me.replyNotices.remove(0));
		return o.bytes();
	}
}
