/*
 * Confirms a contact deletion. It builds a ContactIdQuery with the CONTACT_DELETE command and the
 * contact's user id, enqueues the encoded query on the engine as a ServiceRequest, shows a wait
 * progress dialog and closes the confirmation dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ContactIdQuery;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

class DeleteContactClickListener implements DialogInterface.OnClickListener {

	final ContactsTabScreen screen;

	private final ContactInfo contactItem;

	/**
	 * @param screen
	 *            联系人主界面
	 * @param contactItem
	 *            要删除的联系人列表项
	 */
	DeleteContactClickListener(ContactsTabScreen screen, ContactInfo contactItem) {
		this.screen = screen;
		this.contactItem = contactItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ContactIdQuery query = new ContactIdQuery();
		query.command = Commands.CONTACT_DELETE;
		// The id comes from the ContactInfo captured when this listener was built, not from the
		// current list selection.
		query.contactId = contactItem.getUserId();
		screen.engine.enqueue(new ServiceRequest(1, 0L, query.encode()));
		screen.showInProgress(StringRes.wait, true, true);
		dialog.dismiss();
	}

}
