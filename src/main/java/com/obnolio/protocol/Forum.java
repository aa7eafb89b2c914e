/*
 * Holds one forum entry of a forum list reply. Fields are read in a fixed order that must match
 * the sender: ID, name, last speaker ID, name and avatar, last content, background image, then an
 * int role.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class Forum implements Serializable {

	private static final long serialVersionUID = -4858831604686220939L;

	final ForumListResponse owner;

	public long forumId;
	public String forumName;
	public long lastSpeaker;
	public String lastSpeakerName;
	public String lastSpeakerAvatarURL;
	public String lastContent;
	public String backgroundImage;
	public int role;

	public Forum(ForumListResponse owner) {
		this.owner = owner;
	}

	public void read(DataInputStream dis) throws IOException {
		forumId = dis.readLong();
		forumName = dis.readUTF();
		lastSpeaker = dis.readLong();
		lastSpeakerName = dis.readUTF();
		lastSpeakerAvatarURL = dis.readUTF();
		lastContent = dis.readUTF();
		backgroundImage = dis.readUTF();
		role = dis.readInt();
	}
}
