/*
 * Button handler for the success dialog after a single message is added: clearing the pending
 * message and setting type 0 stops the prompt from returning, and the refresh shows the new item.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.chat.message.MessageItem;

class AddFavoriteSuccessListener implements DialogInterface.OnClickListener{

	final AddFavoriteConfirmListener owner;
	AddFavoriteSuccessListener(AddFavoriteConfirmListener sc){
		owner=sc;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.messageManager.setListener((MessageItem) null);
		owner.owner.messageManager.setType((byte) 0);
		owner.owner.refresh(false);		
	}

}
