/*
 * Opens the save popup on a long press; returning false reports the long click as not consumed.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SaveImageLongClickListener implements View.OnLongClickListener {

	final AvatarViewScreen screen;
	
	SaveImageLongClickListener(AvatarViewScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public boolean onLongClick(View v) {
		screen.showSavePopup();
		return false;
	}
}
