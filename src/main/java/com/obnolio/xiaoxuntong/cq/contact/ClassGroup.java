/*
 * Contact group with groupType 0, built from an id, a display name and a sort key.
 */
package com.obnolio.xiaoxuntong.cq.contact;

public class ClassGroup extends ContactGroup {

	public ClassGroup(long groupId, String groupName, String sortName) {
		super(groupId, groupName, (byte) 0, sortName);
	}

}
