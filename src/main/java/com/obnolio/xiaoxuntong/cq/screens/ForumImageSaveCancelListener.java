package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Cancel button of the image popup: only closes it.
 */
class ForumImageSaveCancelListener implements View.OnClickListener {

	final ForumImageBrowseScreen screen;

	ForumImageSaveCancelListener(ForumImageBrowseScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.savePopup.dismiss();
	}
}
