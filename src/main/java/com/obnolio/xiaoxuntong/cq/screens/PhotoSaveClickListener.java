/*
 * Save button listener that hands PhotoSaveScreen.savePhoto the bitmap fixed when the listener was
 * built; onResume builds a new one each time, so the latest loaded picture is the one saved.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.graphics.Bitmap;
import android.view.View;

class PhotoSaveClickListener implements View.OnClickListener {

	final PhotoSaveScreen screen;
	private final Bitmap bitmap;
	
	PhotoSaveClickListener(PhotoSaveScreen screen, Bitmap bitmap) {
		this.screen = screen;
		this.bitmap = bitmap;
	}

	@Override
	public void onClick(View v) {
		screen.savePhoto(bitmap);
	}
}
