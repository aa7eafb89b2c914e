/*
 * Handles the cancel button of a dialog by dismissing it; no request is sent and no screen state
 * changes.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ContactDeleteCancelListener implements DialogInterface.OnClickListener {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	ContactDeleteCancelListener(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
