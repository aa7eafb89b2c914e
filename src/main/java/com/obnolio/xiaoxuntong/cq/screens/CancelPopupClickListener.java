/*
 * Closes the personal page's upload popup directly, with none of the checks the camera and gallery
 * listeners make.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class CancelPopupClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	CancelPopupClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.uploadPopup.dismiss();
	}
}
