/*
 * Button handler for the add-result dialog shown when adding fails: clears the pending message and
 * sets type 0, then refreshes the list screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;

class AddFavoriteDoneListener implements DialogInterface.OnClickListener{

	final AddFavoriteConfirmListener owner;
	AddFavoriteDoneListener(AddFavoriteConfirmListener sc){
		owner=sc;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		FavoriteManager.getInstance().setListener((MessageItem) null);
		// With type 0 the list screen's add prompt condition (type 1 or 2) no longer matches, so
		// the prompt is not offered again.
		FavoriteManager.getInstance().setType((byte) 0);
		owner.owner.refresh(false);
	}

}
