/*
 * Negative button of the contact delete confirmation: it only dismisses the dialog, and never
 * reads the stored parent.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ContactDeleteCancelClick implements DialogInterface.OnClickListener {
	final ContactDeleteClick parent;

	ContactDeleteCancelClick(ContactDeleteClick parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
