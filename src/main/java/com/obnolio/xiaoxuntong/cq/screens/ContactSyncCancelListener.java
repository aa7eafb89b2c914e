package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ContactSyncCancelListener implements DialogInterface.OnClickListener {

	final ContactListScreen2 screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	ContactSyncCancelListener(ContactListScreen2 screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog; the button index is ignored.
		dialog.dismiss();
	}

}
