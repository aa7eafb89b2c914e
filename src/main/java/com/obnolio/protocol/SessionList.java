/*
 * Decodes three session lists in fixed order: private, class and group chat. Each list is an int
 * count of entries; each entry is an int length followed by that many long IDs.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessionList extends EmptyPacket {
	private static final long serialVersionUID = -3536660655545492733L;
	
	public List<long[]>			personSessions = null; // 私聊
	public List<long[]>			classSessions = null; // 班聊
	public List<long[]>			groupSessions = null; // 群聊
	
	public SessionList(){
	}
	
	private static long[] readIDs(DataInputStream dis, int m) throws IOException {
		// The array starts with at most 1024 slots and doubles up to m, so a large declared length
		// takes memory only as IDs are read. For m=3000 it grows 1024, 2048, 3000. A negative m
		// makes the allocation throw.
		long[] ids = new long[Math.min(m, 1024)];
		for(int j=0;j<m;++j){
			if(j == ids.length){
				ids = Arrays.copyOf(ids, (int)Math.min((long)m, 2L * ids.length));
			}
			ids[j] = dis.readLong();
		}
		return ids;
	}
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		// A list count of 0 or less leaves that list null.
		int n = dis.readInt();
		if(n > 0){
			personSessions = new ArrayList<long[]>();
			for(int i=0;i<n;++i){
				int m = dis.readInt();
				long[] ids = readIDs(dis, m);
				personSessions.add(ids);
			}
		}
		else {
			personSessions = null;
		}
		
		n = dis.readInt();
		if(n > 0){
			classSessions = new ArrayList<long[]>();
			for(int i=0;i<n;++i){
				int m = dis.readInt();
				long[] ids = readIDs(dis, m);
				classSessions.add(ids);
			}
		}
		else {
			classSessions = null;
		}
		
		n = dis.readInt();
		if(n > 0){
			groupSessions = new ArrayList<long[]>();
			for(int i=0;i<n;++i){
				int m = dis.readInt();
				long[] ids = readIDs(dis, m);
				groupSessions.add(ids);
			}
		}
		else {
			groupSessions = null;
		}
	}
	
}
