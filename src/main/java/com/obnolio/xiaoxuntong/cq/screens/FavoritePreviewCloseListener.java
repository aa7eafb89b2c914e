/*
 * Closes the image preview that DetailHandler opened. It recycles the decoded bitmap, hides
 * photoView, and points the back button at FavoriteDetailExitClickListener so the next back leaves
 * the screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class FavoritePreviewCloseListener implements View.OnClickListener {
	final DetailHandler handler;

	FavoritePreviewCloseListener(DetailHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		if( handler.screen.photo != null){
			handler.screen.photo.recycle();
		}
		handler.screen.photoView.setVisibility(View.GONE);
		handler.screen.topBar.getLeftBtn().setOnClickListener( new FavoriteDetailExitClickListener(handler.screen));								
	}
}
