/*
 * Opens the contact sync dialog through screen.showSyncContactDialog when the button is tapped.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ProgressButtonClickListener implements View.OnClickListener {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	ProgressButtonClickListener(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.showSyncContactDialog();
	}

}
