/*
 * Confirms deleting the selected comment. With a network it requests deletion of selectedCommentId
 * and closes the popup; offline, the popup stays open.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ConfirmActionClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	ConfirmActionClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		if (screen.checkNetConnected()) {
			screen.requestDeleteComment(screen.selectedCommentId);
			screen.deleteCommentPopup.dismiss();
		}
	}
}
