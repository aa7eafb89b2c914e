package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Save button of the image popup: closes the popup and saves the current image to the album.
 */
class PopupConfirmListener implements View.OnClickListener {

	final ForumImageBrowseScreen screen;

	PopupConfirmListener(ForumImageBrowseScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.savePopup.dismiss();
		screen.saveImageToAlbum();
	}
}
