/*
 * Send-button handler on the edit screen: it hands the checked messages to the manager as a type 2
 * batch and switches to state 59, where a favorite can be picked to receive them.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class SendFavoriteClickListener implements View.OnClickListener{

	final FavoriteEditScreen owner;
	SendFavoriteClickListener(FavoriteEditScreen sc){
		owner = sc;
	}
	
	public void onClick(View v) {
		// Nothing happens without a selection except a short toast; with a selection, the batch is
		// handed over only if checkNetConnected passes.
		if (owner.selFavoriteMsg != null && owner.selFavoriteMsg.size() > 0) {
			if (owner.checkNetConnected()) {
				owner.mFavoMgr.setMessages(owner.selFavoriteMsg);
				owner.mFavoMgr.setType((byte) 2);
				owner.engine.switchState(59);
			}
		}else {
			Toast.makeText(owner.context, StringRes.favorite_select_item_tip, Toast.LENGTH_SHORT).show();
		}
	}

}
