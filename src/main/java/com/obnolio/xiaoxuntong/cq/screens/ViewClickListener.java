/*
 * Delegates each tap to AddContactScreen.onAddToGroupClick and passes the clicked view along.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

	final AddContactScreen screen;

	/**
	 * @param screen
	 *            添加联系人界面
	 */
	ViewClickListener(AddContactScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.onAddToGroupClick(v);
	}

}
