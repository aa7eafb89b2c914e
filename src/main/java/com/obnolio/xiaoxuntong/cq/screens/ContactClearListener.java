/*
 * Clears every pending contact request in the screen's cache, then refreshes the screen so the
 * list re-reads the now-cleared pending list.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ContactClearListener implements View.OnClickListener {
	
	final NewContactScreen screen;
	
	ContactClearListener(NewContactScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.contactManager.clearPendingContacts();
		screen.refresh(false);
		
	}
	
}
