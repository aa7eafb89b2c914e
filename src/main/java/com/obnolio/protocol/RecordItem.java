/*
 * Holds one entry of a RecordPage, decoded as a string and then a millisecond time; a time of 0
 * gives a null date.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

/**
 * 记录条目
 */
public class RecordItem implements Serializable{

	private static final long serialVersionUID = -3805909324811724139L;

	/**
	 * Back reference to the page that created this entry, fixed when the entry is built.
	 */
	final RecordPage	parent;
	public String		content;
	public Date			date;
	
	public RecordItem(RecordPage parent){
		this.parent = parent;
		content = null;
		date = null;
	}
	
	public void readFrom(DataInputStream dis) throws IOException{
		content = dis.readUTF();
		long t = dis.readLong();
		date = t == 0 ? null : new Date(t);
	}
	
}
