/*
 * On click, stores the captured contact as the contact manager's last contact, then switches the
 * chat page's engine to state 6. The contact is set before the switch, so it is already recorded
 * when the switch runs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class DeleteMessageClickListener implements View.OnClickListener {
	private final ContactInfo contactInfo;
	final MessageAdapter adapter;
	
	DeleteMessageClickListener( MessageAdapter adp, ContactInfo contactInfo)
	{	
		adapter = adp;
		this.contactInfo = contactInfo;
	}

	@Override
	public void onClick(View v) {
		adapter.chatPage.contactManager.setLastContact(contactInfo);
		adapter.chatPage.engine.switchState(6);
	}
}
