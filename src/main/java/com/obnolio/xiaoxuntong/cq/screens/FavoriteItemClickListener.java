/*
 * Toggles one list item in the edit screen's selection and redraws the list. It then syncs the
 * select-all label and the enabled state of the delete and send buttons with the new selection
 * size.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	FavoriteItemClickListener(FavoriteEditScreen screen) {
		this.screen=screen;
	}

	final FavoriteEditScreen screen;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is mapped to a message through the current group's item id. An id the
		// manager can't resolve makes the click do nothing.
		final long itemID =  screen.mFavoMgr.getCurrentFavorite().getItemId(position);
		
		FavoriteMessage msgGroup = screen.mFavoMgr.findMessageById(itemID);
		if (msgGroup == null)
			return;
		if(screen.selFavoriteMsg.contains(msgGroup)){
			screen.selFavoriteMsg.remove(msgGroup);
		}else{
			screen.selFavoriteMsg.add(msgGroup);
		}
		screen.refresh(false);
		
		if(screen.mFavoMgr.getCurrentFavorite().getItemCount() == screen.selFavoriteMsg.size()){
			screen.btnAllSelect.setText("取消全选");
		}else{
			screen.btnAllSelect.setText("全选");
		}
		if(screen.selFavoriteMsg.size() > 0){
			screen.btnDelete.setEnabled(true);
			screen.btnSend.setEnabled(true);
		}else{
			screen.btnDelete.setEnabled(false);
			screen.btnSend.setEnabled(false);
		}
	}
}
