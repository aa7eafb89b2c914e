/*
 * Dialog button that deletes the selected topic. Only when connected does it request deletion of
 * selectedTopicId and dismiss the dialog; otherwise nothing happens.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	ConfirmDialogClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		if (screen.checkNetConnected()) {
			screen.requestDeleteTopic(screen.selectedTopicId);
			dialog.dismiss();
		}
	}
}
