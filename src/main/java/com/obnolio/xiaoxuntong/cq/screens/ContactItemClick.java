/*
 * On click, passes the contact bound at construction to the fragment's sendFile, so each contact
 * needs its own listener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class ContactItemClick implements View.OnClickListener {
	final ContactDetailFragment fragment;
	private final ContactInfo item;
	
	
	

	ContactItemClick(ContactDetailFragment fragment, ContactInfo item) {
		super();
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		fragment.sendFile(item);
	}

}
