/*
 * Asks for topic and comment notices, sending both page sizes as bytes. The reply has two sections
 * in fixed order, topics first and then comments. Each section is a remaining count, a byte count
 * and that many records, each parsed by its own class.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 主题和评论提醒
 */

public class NoticeSummary extends EmptyPacket {
	private static final long serialVersionUID = -1881663596244648616L;
	
	public byte				topicCount = 10;
	public int				topicRemain = 0;
	public TopicNotice[]	topicNotices = null;
	
	public byte				commentCount = 10;
	public int				commentRemain = 0;
	public ForumComment[]	commentNotices = null;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		int nums;
		topicRemain = dis.readInt();
		// A count of zero or less leaves that array null, and the comment section is still read
		// after it.
		nums = dis.readByte();
		if (nums > 0) {
			topicNotices = new TopicNotice[nums];
			for(int i=0;i<nums;++i){
				topicNotices[i] = new TopicNotice();
				topicNotices[i].readFrom(dis);
			}
		}
		else {
			topicNotices = null;
		}
		
		commentRemain = dis.readInt();
		nums = dis.readByte();
		if (nums > 0) {
			commentNotices = new ForumComment[nums];
			for(int i=0;i<nums;++i){
				commentNotices[i] = new ForumComment();
				commentNotices[i].readFromStream(dis);;
			}
		}
		else {
			commentNotices = null;
		}
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(topicCount);
		dos.writeByte(commentCount);
	}

}
