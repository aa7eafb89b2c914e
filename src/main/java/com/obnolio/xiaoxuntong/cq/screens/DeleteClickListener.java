/*
 * Delete button of FavoriteDetailScreen. When checkNetConnected passes, it stops any playing audio
 * and asks for confirmation. Confirm hands off to DeleteConfirmListener, and cancel just closes
 * the dialog. Without a connection nothing happens.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;

class DeleteClickListener implements View.OnClickListener {
	final FavoriteDetailScreen screen;

	DeleteClickListener(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View arg0) {
		if(screen.checkNetConnected()){
			FavoriteMessage cur = screen.messageManager.getCurrentMessage();
			if (screen.playingId != -1) {
				screen.stopPlaying(cur);
			}			
			new AlertDialog.Builder(arg0.getContext())
		    .setTitle(StringRes.tip)
		    .setMessage(StringRes.del_favorite_msg_tip)
		    .setPositiveButton(StringRes.confirm, new DeleteConfirmListener(this))
		    .setNegativeButton(StringRes.cancel, null)
		    .show();			
		}
	}
}
