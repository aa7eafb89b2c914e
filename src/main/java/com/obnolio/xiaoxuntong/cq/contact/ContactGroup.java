/*
 * Named group of contacts with a sort key; the constructor sets list type 0 and an empty member
 * list.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import java.util.Vector;

public class ContactGroup extends BaseItem {

	public long groupId;
	public String groupName;
	public Vector<ContactInfo> contacts;
	public String sortName;
	public byte groupType;
	
	public ContactGroup(long groupId, String groupName, byte type, String sortName){
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupType = type;
		this.contacts = new Vector<ContactInfo>();
		this.sortName = sortName;
		setType(0);
	}
	/**
	 * Linear scan that returns the first member whose contactId matches, or null when none does.
	 */
	public ContactInfo findContact(long userId){
		for(ContactInfo c :  contacts)
			if(c.contactId == userId)
				return c;
		return null;
	}
}
