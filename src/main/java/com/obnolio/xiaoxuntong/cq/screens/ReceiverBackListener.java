/*
 * Back-button handler for GroupNameScreen; each click asks its engine to go back one screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ReceiverBackListener implements
View.OnClickListener {
	final GroupNameScreen screen;
	ReceiverBackListener(GroupNameScreen screen){
		this.screen = screen;
	}
	@Override
	public void onClick(View view) {
		screen.engine.goBack();
	}

}
