/*
 * Handles the back button on the new-contact screen by asking that screen's engine to go back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ContactBackListener implements View.OnClickListener {

	final NewContactScreen homeScreen;
	
	ContactBackListener(NewContactScreen screen) {
		homeScreen = screen;
	}
	
	@Override
	public void onClick(View view) {
		homeScreen.engine.goBack();
	}
	
}
