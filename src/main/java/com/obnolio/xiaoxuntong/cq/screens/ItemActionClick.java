/*
 * On click, passes the contact bound at construction to the fragment's showPopupMenu.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class ItemActionClick implements android.view.View.OnClickListener {
	final ContactDetailFragment fragment;
	private final ContactInfo item;

	ItemActionClick(ContactDetailFragment fragment, ContactInfo item) {
		super();
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {
		fragment.showPopupMenu(item);
	}
}
