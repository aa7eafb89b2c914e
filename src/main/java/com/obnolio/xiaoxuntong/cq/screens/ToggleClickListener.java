/*
 * Shows the screen's upload popup; the camera, gallery and cancel listeners close it again.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	ToggleClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.showUploadPopup();
	}
}
