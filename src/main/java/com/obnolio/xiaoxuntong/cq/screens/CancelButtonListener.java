/*
 * Closes the save popup without saving; popupWindow is non-null because showSavePopup builds it
 * before attaching this listener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {

	final AvatarViewScreen screen;
	
	CancelButtonListener(AvatarViewScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.popupWindow.dismiss();
	}
}
