/*
 * A mutable record for one chat message: ids linking it to a topic, sender and group, its text,
 * its send time and a list of ReplyTarget entries.
 */
package com.obnolio.xiaoxuntong.chat.message;

import android.graphics.Bitmap;

import java.util.Date;
import java.util.Vector;

public class MessageItem {
	public long msgId;
	public long topicId;
	public long senderId;
	public long groupId;
	public String fileName;
	public String text;
	/**
	 * ChatTopic and ItemComparator call methods on sendDate, so it must be set before the item is
	 * added or sorted.
	 */
	public Date sendDate;
	public int position = -1;
	public Vector<ReplyTarget> attachments = new Vector<ReplyTarget>();
	public short msgType;
	public int state;
	public int index = 0;
	public int retries;
	public String summary = "";
	public byte level = 2;
	public Bitmap thumbnail = null;
	public String extra = "";
	public String tag = "";
	public String note = "";
	public String label = "";
	public String hint = "";
	public int flags = 0;
}
