/*
 * Negative button of the group delete confirmation: it only dismisses the dialog, leaving the
 * group and the flag untouched.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class GroupDeleteCancelClick implements DialogInterface.OnClickListener {
	final ContactGroupFragment fragment;

	GroupDeleteCancelClick(ContactGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
