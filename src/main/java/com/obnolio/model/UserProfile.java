/*
 * Requests a profile by user id and decodes the reply: three strings, three privacy flags, then a
 * role byte that decides which lists follow. Role 2 is followed by a list of child class entries,
 * and role 1 by a count of teacher entries, each split across four parallel arrays. Any other role
 * value ends the read with no lists.
 */
package com.obnolio.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.obnolio.protocol.Packet;

public class UserProfile extends Packet {
	private static final long serialVersionUID = -328577818152012145L;

	public long userID;
	public String userName;
	public String avatarURL;
	public String homepageBackgroundURL;

	public boolean bAddFriendCheck;
	public boolean bSearchPhoneCheck;
	public boolean bTeacherPhoneShow;

	public byte role;// 1：教师，2：家长
	public String[] childClassInfos;
	public String[] schoolNames;
	public String[] leadClassNames;
	public String[] teachClassNames;
	public String[] subjectNames;

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeLong(userID);

	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		userID = in.readLong();
		userName = in.readUTF();
		avatarURL = in.readUTF();
		homepageBackgroundURL = in.readUTF();

		bAddFriendCheck = in.readBoolean();
		bSearchPhoneCheck = in.readBoolean();
		bTeacherPhoneShow = in.readBoolean();

		role = in.readByte();
		// Role 2 reads n strings; when n is zero or negative, childClassInfos is left as it was,
		// which is null on a fresh object.
		if (role == 0x02) {
			int n = in.readInt();
			if (n > 0) {
				List<String> infos = new ArrayList<String>();
				for (int i = 0; i < n; i++) {
					infos.add(in.readUTF());
				}
				childClassInfos = infos.toArray(new String[infos.size()]);
			}
		} else if (role == 0x01) {
			int n = in.readInt();
			if (n > 0) {
				List<String> schools = new ArrayList<String>();
				List<String> leadClasses = new ArrayList<String>();
				List<String> teachClasses = new ArrayList<String>();
				List<String> subjects = new ArrayList<String>();

				// Each teacher entry is four strings in school, lead class, taught class, subject
				// order, so index i of all four arrays describes the same entry; with n = 2 the
				// stream holds eight strings.
				for (int i = 0; i < n; i++) {
					schools.add(in.readUTF());
					leadClasses.add(in.readUTF());
					teachClasses.add(in.readUTF());
					subjects.add(in.readUTF());
				}

				schoolNames = schools.toArray(new String[schools.size()]);
				leadClassNames = leadClasses.toArray(new String[leadClasses.size()]);
				teachClassNames = teachClasses.toArray(new String[teachClasses.size()]);
				subjectNames = subjects.toArray(new String[subjects.size()]);
			}
		}
	}
}
