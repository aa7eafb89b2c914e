/*
 * Adapter delete callback that passes the row index on to the screen, which builds the
 * delete-topic dialog for that index.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.adapter.DeleteCallback;

class IntCallback implements DeleteCallback {
	final ForumPersonalPageScreen screen;
	
	IntCallback(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onDelete(int index) {
		screen.createDeleteTopicDialog(index);
	}
}
