/*
 * Handles the cancel button of the sync dialog by dismissing it; no sync is requested and no
 * screen state changes.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ContactSyncCancelListener implements DialogInterface.OnClickListener {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	ContactSyncCancelListener(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
