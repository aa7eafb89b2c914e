/*
 * Click handler for a row's unselect icon. Unless the owning screen's search is active, it unflags
 * the contact and asks ReceiverSelectScreen to animate that row out at the position captured when
 * the row was built.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class ContactSelectListener implements View.OnClickListener {
	final UnselectContactAdapter adapter;
	private  final ContactInfo contact;
	private final View view;
	private final int position;

	ContactSelectListener(UnselectContactAdapter adapter,
			ContactInfo contact, View view, int position) {
		this.adapter = adapter;
		this.contact = contact;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onClick(View clicked) {		
		if(!adapter.owner.searchActive) {
			contact.setFlagged(false);	
			adapter.owner.animateExit(view, position);	
		}
	}
}
