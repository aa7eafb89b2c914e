/*
 * Sends a phone number, password and version, and decodes a user profile in reply. readBody reads
 * the common profile fields, then a role-specific section, the favorites and the province. Every
 * field is read in sequence, so the order must match the stream exactly.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserInfo extends Packet {
	private static final long serialVersionUID = 2083129018561121920L;
	
	// 请求包
	public String phoneNumber;
	public String password;
	public int version;
	
	// 响应包
	public long userId;
	public String userName;
	public int exp;
	public int level;
	public byte sex;
	public String signature;
	public String avatarURL;
	public String birthday;
	public byte role;
	
	// 家长用多 
	public String childName;
	public byte childSex;
	public String[] childClassInfos;
	
	// 老师用多 
	public String[] schoolNames;
	public String[] leadClassNames;
	public String[] teachClassNames;
	public String[] subjectNames;
	
	public long[] favoriteIDs;
	public String[] favoriteNames;
	
	public String province;
	
	public UserInfo(){
		
	}

	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		userId = dis.readLong();
		userName = dis.readUTF();
		exp = dis.readInt();
		level = dis.readInt();
		sex = dis.readByte();
		signature = dis.readUTF();
		avatarURL = dis.readUTF();
		birthday = dis.readUTF();
		role = dis.readByte();
		// Role 2 adds a child name, sex and class strings. Role 1 adds teacher entries. Any other
		// role has no extra section.
		if(role == 2){
			childName = dis.readUTF();
			childSex = dis.readByte();
			int num = dis.readInt();
			// Here and below, a count of 0 or less leaves the array fields at whatever values they
			// held before.
			if(num > 0){
				List<String> infos = new ArrayList<String>();
				for(int i=0; i<num; i++){
					infos.add(dis.readUTF());
				}
				childClassInfos = infos.toArray(new String[infos.size()]);
			}
		}
		else if(role == 1){
			int num = dis.readInt();
			if(num > 0){
				List<String> schools = new ArrayList<String>();
				List<String> leadClasses = new ArrayList<String>();
				List<String> teachClasses = new ArrayList<String>();
				List<String> subjects = new ArrayList<String>();
				// Each teacher entry is four strings in a row: school, lead class, teaching class
				// and subject. So all four arrays have the same length, and index i describes one
				// entry.
				for(int i=0; i<num; i++){
					schools.add(dis.readUTF());
					leadClasses.add(dis.readUTF());
					teachClasses.add(dis.readUTF());
					subjects.add(dis.readUTF());
				}
				schoolNames = schools.toArray(new String[schools.size()]);
				leadClassNames = leadClasses.toArray(new String[leadClasses.size()]);
				teachClassNames = teachClasses.toArray(new String[teachClasses.size()]);
				subjectNames = subjects.toArray(new String[subjects.size()]);
			}
		}
		
		// Favorites come as pairs of a long ID and a name, split into two arrays of equal length.
		int num = dis.readInt();
		if(num > 0){
			List<Long> ids = new ArrayList<Long>();
			List<String> names = new ArrayList<String>();
			for(int i=0; i<num; i++){
				ids.add(dis.readLong());
				names.add(dis.readUTF());
			}
			favoriteIDs = new long[ids.size()];
			for(int i=0; i<favoriteIDs.length; i++){
				favoriteIDs[i] = ids.get(i);
			}
			favoriteNames = names.toArray(new String[names.size()]);
		}
		
		province = dis.readUTF();
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeUTF(phoneNumber);
		dos.writeUTF(password);
		dos.writeInt(version);
	}
	
}
