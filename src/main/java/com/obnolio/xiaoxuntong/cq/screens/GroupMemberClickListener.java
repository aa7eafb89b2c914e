/*
 * Click handler for a member cell: it stores the cell's contact as ContactCache's last contact,
 * then switches the engine to state 6 through the adapter's fragment.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class GroupMemberClickListener implements View.OnClickListener {
	final GroupMemberGridAdapter owner;
	private final ContactInfo contact;

	GroupMemberClickListener(GroupMemberGridAdapter owner, ContactInfo contact) {
		this.owner = owner;
		this.contact = contact;
	}

	@Override
	public void onClick(View view) {
		ContactCache.getInstance().setLastContact(contact);
		owner.owner.engine.switchState(6);
	}
}
