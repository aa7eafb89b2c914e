/*
 * Click listener for the parent privacy screen's confirm button; it sends the privacy update only
 * when checkNetConnected returns true.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ParentPrivacyConfirmListener implements View.OnClickListener {

	final ParentPrivacyScreen screen;
	
	ParentPrivacyConfirmListener(ParentPrivacyScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		if (screen.checkNetConnected()) {
			screen.sendPrivacyUpdate();
		}
	}
}
