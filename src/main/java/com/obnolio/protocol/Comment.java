/*
 * Holds one comment decoded from a topic list reply: IDs and UTF strings in a fixed order, then a
 * time string parsed with the per-thread formatter shared through TopicListResponse.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class Comment implements Serializable {

	private static final long serialVersionUID = -6393095635687288829L;

	final TopicListResponse owner;

	public long id;
	public long author;
	public String authorName;
	public long replyID;
	public long replier;
	public String replyName;
	public String content;
	public Date time;

	public Comment(TopicListResponse owner) {
		this.owner = owner;
	}

	public void read(DataInputStream dis) throws IOException {
		id = dis.readLong();
		author = dis.readLong();
		authorName = dis.readUTF();
		replyID = dis.readLong();
		replier = dis.readLong();
		replyName = dis.readUTF();
		content = dis.readUTF();

		final String t = dis.readUTF();
		// The time string is already consumed, so a parse failure only prints the trace and leaves
		// time unchanged while reading goes on.
		try {
			time = TopicListResponse.dateFormat.get().parse(t);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
