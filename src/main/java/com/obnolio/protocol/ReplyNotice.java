/*
 * Decodes a reply notice about a topic comment: the follower, the topic with its image flag and
 * text, the comment and its author, the reply ID, the text and a time.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 评论回复通知<br>
 *
 */
public class ReplyNotice extends EmptyPacket {

	private static final long serialVersionUID = 3115109678467914860L;

	public long followerID;  //关注者ID
	public String followerName = null;  //关注者名称
	public String followerAvatarURL = null;  //关注者头像
	public long forumID;  //话题所在组ID
	public long topicID;  //话题ID
	public boolean topicWithGfx = false;  //是否带图片
	public String topicContent = null;  //话题内容
	public long commentID;  //评论ID
	public long commentAuthorID;  //评论者ID
	public String commentAuthorName = null;  //评论者名称
	public long replyID;  //回复ID
	public String content = null;  //评论内容
	public Date date = null;  //评论时间
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		followerID = dis.readLong();
		followerName = dis.readUTF();
		// An empty follower name, avatar, comment author name or content is stored as null, but
		// topicContent is kept even when it is empty.
		if (followerName.equals("")) {
			followerName = null;
		}
		followerAvatarURL = dis.readUTF();
		if (followerAvatarURL.equals("")) {
			followerAvatarURL = null;
		}
		forumID = dis.readLong();
		topicID = dis.readLong();
		topicWithGfx = dis.readBoolean();
		topicContent = dis.readUTF();
		commentID = dis.readLong();
		commentAuthorID = dis.readLong();
		commentAuthorName = dis.readUTF();
		if (commentAuthorName.equals("")) {
			commentAuthorName = null;
		}
		replyID = dis.readLong();
		content = dis.readUTF();
		if (content.equals("")) {
			content = null;
		}
		// A time of 0 means there is no date and leaves date null; any other value is taken as
		// epoch milliseconds.
		final long t = dis.readLong();
		date = (t == 0 ? null : new Date(t));
	}
}
