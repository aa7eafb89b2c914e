/*
 * A long press on the preview opens the save popup. Returning false leaves the event unconsumed,
 * so other handlers still receive it.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class PhotoLongClickListener implements View.OnLongClickListener {
	final FavoriteDetailScreen screen;

	PhotoLongClickListener(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	
	@Override
	public boolean onLongClick(View v) {
		screen.showSavePopup();
		return false;
	}
}
