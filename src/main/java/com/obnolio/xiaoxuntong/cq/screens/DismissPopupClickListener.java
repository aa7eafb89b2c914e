/*
 * Closes the delete-comment popup without sending any request, unlike ConfirmActionClickListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	DismissPopupClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.deleteCommentPopup.dismiss();
	}
}
