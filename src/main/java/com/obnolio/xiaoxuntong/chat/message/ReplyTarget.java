/*
 * One reply entry; TopicContactAdapter reads contactId, replyType and replyText.
 */
package com.obnolio.xiaoxuntong.chat.message;

public class ReplyTarget {
	public long groupId;
	public long userId;
	public long contactId;   //reply contact id
	public short replyType;
	public String replyText;
}
