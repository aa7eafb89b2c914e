/*
 * Back button of FavoriteDetailScreen. If playingId is not -1, it stops the current message's
 * audio, then switches the engine to state 60.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;

class BackListener implements View.OnClickListener {
	final FavoriteDetailScreen screen;

	BackListener(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View arg0) {
		FavoriteMessage cur = screen.messageManager.getCurrentMessage();
		if (screen.playingId != -1) {
			screen.stopPlaying(cur);
		}
		screen.engine.switchState(60);				
	}
}
