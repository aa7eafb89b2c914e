/*
 * Positive button of the group delete confirmation: it passes the chosen group to deleteGroup,
 * which returns early when offline, and dismisses the dialog in either case.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;

class GroupDeleteConfirmClick implements DialogInterface.OnClickListener {
	final ContactGroupFragment fragment;
	private final ContactGroup group;

	GroupDeleteConfirmClick(ContactGroupFragment fragment, ContactGroup group) {
		super();
		this.fragment = fragment;
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.deleteGroup(group);
		dialog.dismiss();
	}
}
