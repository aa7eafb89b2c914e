/*
 * Handles messages for FavoriteDetailScreen. what 1 refreshes the list. what 2 decodes the image
 * at the bundle's "addr" path, shows it in photoView, and rewires the back button to close the
 * preview.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;

class DetailHandler extends Handler {
	final FavoriteDetailScreen screen;

	DetailHandler(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if( msg.what == 1){
			screen.adapter.notifyDataSetChanged();
		} else if (msg.what == 2) {
			String add = (String) msg.getData().get("addr");
			// The shorter screen side bounds the decode; a 720x1280 display gives 720.
			int bigSize = Math.min(screen.screenWidth, screen.screenHeight);
			screen.photo = BitmapUtils.decodeBitmap(add, bigSize );
			screen.photoView.setImageBitmap( screen.photo );
			screen.photoView.setVisibility( View.VISIBLE);
			
			screen.topBar.getLeftBtn().setOnClickListener( new FavoritePreviewCloseListener(this));
			screen.cancelInProgress();
		}
	}
}
