/*
 * Positive-button handler for the add-to-favorite prompt: it files the pending message or messages
 * into the manager's current favorite, then shows a result dialog whose button clears the pending
 * state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class AddFavoriteConfirmListener implements DialogInterface.OnClickListener{

	final FavoriteMsgListScreen owner;
	AddFavoriteConfirmListener(FavoriteMsgListScreen sc){
		owner = sc;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Type 1 means one pending message held as the manager's listener; type 2 means a vector
		// of messages, as SendFavoriteClickListener sets up.
		if((owner.messageManager.getListener() != null && owner.messageManager.getType() == 1)){
			int flag = owner.addFavoriteMsg(owner.messageManager.getCurrentFavorite());
			// addFavoriteMsg returns -1 on success; any other value is handed to setMessage as a
			// string resource id describing the outcome.
			if (flag == -1) {
				new AlertDialog.Builder(owner.context).setTitle(StringRes.tip).setMessage(StringRes.favorite_msg_suceess).setNegativeButton(StringRes.confirm, new AddFavoriteSuccessListener(this)).show();
			}else {
				new AlertDialog.Builder(owner.context).setTitle(StringRes.tip).setMessage(flag).setNegativeButton(StringRes.confirm, new AddFavoriteDoneListener(this)).show();
			}
		} else if ((owner.messageManager.getMessages() != null && owner.messageManager.getMessages().size() > 0 && owner.messageManager.getType() == 2)) {
			// Moves the pending messages from the previous favorite into the current one.
			owner.reAllotFavoriteMsg(owner.messageManager.getPreviousFavorite(), owner.messageManager.getCurrentFavorite());
			new AlertDialog.Builder(owner.context).setTitle(StringRes.tip).setMessage(StringRes.favorite_msg_suceess).setNegativeButton(StringRes.confirm, new ReallotFavoriteDoneListener(this)).show();
		}
	}
}
