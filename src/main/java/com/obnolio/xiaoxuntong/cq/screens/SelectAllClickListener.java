/*
 * Toggles the edit screen's selection between everything and nothing. It then redraws the list and
 * syncs the select-all label and the delete and send buttons.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;

class SelectAllClickListener implements View.OnClickListener {
	SelectAllClickListener(FavoriteEditScreen screen) {
		this.screen=screen;
	}

	final FavoriteEditScreen screen;
	
	@Override
	public void onClick(View view) {
		// The selection counts as full when its size equals the group's item count. Otherwise
		// every resolvable item not yet selected is added, with the adapter's count as the loop
		// bound.
		if(screen.mFavoMgr.getCurrentFavorite().getItemCount() != screen.selFavoriteMsg.size()){
			for(int i = 0 ; i < screen.adapter.getCount() ; i++){
				final long itemID =  screen.mFavoMgr.getCurrentFavorite().getItemId(i);
				FavoriteMessage msgGroup = screen.mFavoMgr.findMessageById(itemID);
				if(msgGroup != null && !screen.selFavoriteMsg.contains(msgGroup)){
					screen.selFavoriteMsg.add(msgGroup);
				}
			}
			screen.btnAllSelect.setText("取消全选");
		}else{
			screen.selFavoriteMsg.removeAllElements();
			screen.btnAllSelect.setText("全选");
		}
		screen.refresh(false);
		if(screen.selFavoriteMsg.size() > 0){
			screen.btnDelete.setEnabled(true);
			screen.btnSend.setEnabled(true);
		}else{
			screen.btnDelete.setEnabled(false);
			screen.btnSend.setEnabled(false);
		}
	}
}
