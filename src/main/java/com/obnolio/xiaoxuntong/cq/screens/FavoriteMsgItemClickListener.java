/*
 * Opens a tapped favorite message: the row position is mapped through the current favorite to a
 * message id, the message is looked up, stored as the manager's current message, and the engine
 * switches to state 62.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;

class FavoriteMsgItemClickListener implements AdapterView.OnItemClickListener{

	final FavoriteMsgListScreen owner;
	FavoriteMsgItemClickListener(FavoriteMsgListScreen sc){
		owner = sc;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		long messageId = owner.messageManager.getCurrentFavorite().getItemId(position);
		FavoriteMessage msg = owner.messageManager.findMessageById(messageId);
		// A position whose message cannot be found is ignored, so the state does not change.
		if (msg == null)
			return;
		// Stored before the switch so the message is already in place when state 62 starts.
		owner.messageManager.setCurrentMessage(msg);
		owner.engine.switchState(62);
	}

}
