/*
 * Dialog button handler that only closes the dialog that invoked it and leaves the screen's state
 * unchanged.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	DismissDialogClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
