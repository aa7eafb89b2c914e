/*
 * Save button of the image popup. It writes the shown image with saveImage, then dismisses the
 * popup, which stays built for reuse.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final FavoriteDetailScreen screen;

	SaveClickListener(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View arg0) {
		screen.saveImage();
		screen.savePopup.dismiss();
	}

}
