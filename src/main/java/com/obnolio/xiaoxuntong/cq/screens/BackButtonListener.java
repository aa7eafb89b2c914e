/*
 * Click handler for the contact list's top-bar left button that asks the screen's engine to go
 * back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final ContactListScreen screen;

	BackButtonListener(ContactListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.engine.goBack();
	}
}
