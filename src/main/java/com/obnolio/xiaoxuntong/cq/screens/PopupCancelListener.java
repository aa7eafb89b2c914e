/*
 * Cancel button handler inside the status popup: it dismisses the screen's popup window, which
 * showStatusPopup creates right after attaching this listener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class PopupCancelListener implements View.OnClickListener {
	PopupCancelListener(MessageStateScreen screen) {
		this.screen = screen;
	}
	
	public void onClick(View v) {
		screen.statusPopup.dismiss();
	}
	final MessageStateScreen screen;
}
