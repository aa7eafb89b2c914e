/*
 * Confirms a group deletion by handing the captured group to screen.sendDeleteGroupRequest, which
 * builds the request, and then dismissing the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;

class DeleteGroupClickListener implements DialogInterface.OnClickListener {

	final ContactsTabScreen screen;

	private final ContactGroup groupItem;

	DeleteGroupClickListener(ContactsTabScreen screen, ContactGroup groupItem) {
		this.screen = screen;
		this.groupItem = groupItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.sendDeleteGroupRequest(groupItem);
		dialog.dismiss();
	}

}
