/*
 * Confirms a full contact sync: it shows a progress dialog with the sync message, asks the engine
 * for a contact push update, then dismisses the confirmation dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class SyncAllContactsClickListener implements DialogInterface.OnClickListener {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	SyncAllContactsClickListener(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.showInProgress(StringRes.txt_sync_all_contact, true, true);
		screen.engine.requestContactPushUpdate();
		dialog.dismiss();
	}

}
