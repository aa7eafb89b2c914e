/*
 * On click, calls the fragment's saveAvatar with the name and avatar path of the contact fixed
 * when the listener was created.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class ItemSendClick implements View.OnClickListener {
	final ContactDetailFragment fragment;
	private final ContactInfo item;

	ItemSendClick(ContactDetailFragment fragment, ContactInfo item) {
		super();
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		fragment.saveAvatar(item.getName(), item.getAvatarPath());
	}

}
