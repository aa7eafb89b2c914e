/*
 * Sort button of FavoriteDetailScreen. When connected, it stops audio, replaces the manager's
 * message list with a one-item list holding the current message, sets type 2 and switches to state
 * 59. Without a connection nothing happens.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;

import java.util.Vector;

class SortClickListener implements View.OnClickListener {
	final FavoriteDetailScreen screen;

	SortClickListener(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		if(screen.checkNetConnected()){
			FavoriteMessage cur = screen.messageManager.getCurrentMessage();
			if (screen.playingId != -1) {
				screen.stopPlaying(cur);
			}
			Vector<FavoriteMessage> list = new Vector<FavoriteMessage>();
			list.add(screen.messageManager.getCurrentMessage());
			screen.messageManager.setMessages(list);
			screen.messageManager.setType((byte) 2);
			screen.engine.switchState(59);
		}
	}
}
