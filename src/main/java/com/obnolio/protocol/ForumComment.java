/*
 * Serializable record of one forum comment with its follower and topic, filled by readFromStream
 * from a fixed run of longs, UTF strings, a boolean and a timestamp. The class only reads, and the
 * statement order in readFromStream is the wire order.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

public class ForumComment implements Serializable{
	private static final long serialVersionUID = -4505884062716670926L;
	
	/** 论坛的作者的ID */
	public long followerID;
	
	/** 论坛的作者的姓名 */
	public String followerName = null;
	
	/** 论坛的作者的头像URL */
	public String followerAvatarURL = null;

	/** 论坛的ID */
	public long forumID;
	
	/** 话题的ID */
	public long topicID;
	
	/** 话题是否包含附加文件 */
	public boolean topicWithGfx = false;
	
	/** 话题的内容 */
	public String topicContent = null;
	
	/** 评论的ID */
	public long commentID;
	
	/** 评论的作者的ID */
	public long commentAuthorID;
	
	/** 评论的作者的姓名 */
	public String commentAuthorName = null;

	
	/** 这条评论回复的另外一条评论的ID */
	public long replyID;
	
	/** 本条评论的内容 */
	public String content = null;

	/** 本条评论增加的日期 */
	public Date date = null; 


	public void readFromStream(DataInputStream dis) throws IOException
	{
		followerID = dis.readLong();
		followerName = dis.readUTF();
		// Empty strings become null for the follower name, avatar URL, comment author name and
		// content, so callers test for null; topicContent keeps an empty string.
		if (followerName.equals(""))
		{
			followerName = null;
		}
		followerAvatarURL = dis.readUTF();
		if (followerAvatarURL.equals(""))
		{
			followerAvatarURL = null;
		}
		forumID = dis.readLong();
		topicID = dis.readLong();
		topicWithGfx = dis.readBoolean();
		topicContent = dis.readUTF();		
		commentID = dis.readLong();
		commentAuthorID = dis.readLong();
		commentAuthorName = dis.readUTF();
		if (commentAuthorName.equals(""))
		{
			commentAuthorName = null;
		}
		replyID = dis.readLong();
		content = dis.readUTF();
		if (content.equals(""))
		{
			content = null;
		}
		long dateCompact = dis.readLong();
		// A zero timestamp means no date and yields null; any other value is treated as
		// milliseconds for Date.
		if (dateCompact==0)
		{
			date = null;
		}else{
			date = new Date(dateCompact);
		}				
	}
}
