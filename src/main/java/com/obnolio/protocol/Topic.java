/*
 * Decodes one topic record from a topic list reply: header fields, per-image URL pairs, a time
 * string, nested comments and finally the forum ID. The read order is the wire order, so adding or
 * moving a field shifts every later one. Comments are linked to the owning TopicListResponse, not
 * to the topic.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 话题详细数据结构
 * 
 * 
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = -5493059886486514484L;

	final TopicListResponse owner;

	public long id;
	public byte type;
	public long author;
	public String authorName;
	public String authorURL;
	public String content;
	public byte imgCount;
	public String[] thumbUrl;
	public String[] imgUrl;
	public Date time;

	public List<Comment> comments;
	public long forumId;

	public Topic(TopicListResponse owner) {
		this.owner = owner;
		comments = new ArrayList<Comment>();
	}

	public void read(DataInputStream dis) throws IOException {
		id = dis.readLong();
		// topic id
		type = dis.readByte();
		// type
		author = dis.readLong();
		// author id
		authorName = dis.readUTF();
		// author name
		authorURL = dis.readUTF();
		// author avatar url
		content = dis.readUTF();
		// text content
		imgCount = dis.readByte();
		// imgCount is a signed byte, so 0 or a negative value leaves both URL arrays null. Each
		// image sends its thumbnail URL and then its full URL, so 2 images read four alternating
		// strings.
		if (imgCount > 0) {
			thumbUrl = new String[imgCount];
			imgUrl = new String[imgCount];
			for (int j = 0; j < imgCount; j++) {
				thumbUrl[j] = dis.readUTF();
				// thumbnail url
				imgUrl[j] = dis.readUTF();
				// image url
			}
		}

		final String t = dis.readUTF();
		try {
			time = TopicListResponse.dateFormat.get().parse(t);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// time

		final int commentSz = dis.readInt();
		// comment count
		if (commentSz > 0) {
			for (int i = 0; i < commentSz; i++) {
				Comment comment = new Comment(owner);
				comment.read(dis);
				comments.add(comment);
			}
		}

		forumId = dis.readLong();
		// forum id
	}
}
