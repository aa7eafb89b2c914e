/*
 * Saves the shown avatar and then closes the popup, which closes even when saveImage returns
 * early.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SaveButtonListener implements View.OnClickListener {

	final AvatarViewScreen screen;
	
	SaveButtonListener(AvatarViewScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.saveImage();
		screen.popupWindow.dismiss();
	}
}
