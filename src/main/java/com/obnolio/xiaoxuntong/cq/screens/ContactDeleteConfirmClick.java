/*
 * Queues a contact delete request through the engine, shows a wait indicator, then dismisses the
 * confirmation dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ContactIdQuery;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

class ContactDeleteConfirmClick implements DialogInterface.OnClickListener {
	final ContactDeleteClick parent;
	private final ContactInfo item;

	ContactDeleteConfirmClick(ContactDeleteClick parent, ContactInfo item) {
		super();
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ContactIdQuery query = new ContactIdQuery();
		// delete contact request
		query.command = Commands.CONTACT_DELETE;
		// The request uses getUserId, while the friend verify requests use getId of the last
		// contact.
		query.contactId = item.getUserId();
		parent.fragment.engine.enqueue(new ServiceRequest(
				1, 0L,
				query.encode()));
		parent.fragment.showInProgress(StringRes.wait, true, true);
		dialog.dismiss();
	}
}
