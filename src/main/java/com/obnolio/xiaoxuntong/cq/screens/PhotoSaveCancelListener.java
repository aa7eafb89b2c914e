/*
 * Cancel button listener for PhotoSaveScreen that leaves with engine.switchState(73, false) and
 * saves nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class PhotoSaveCancelListener implements View.OnClickListener {

	final PhotoSaveScreen screen;
	
	PhotoSaveCancelListener(PhotoSaveScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.engine.switchState(73, false);
	}
}
