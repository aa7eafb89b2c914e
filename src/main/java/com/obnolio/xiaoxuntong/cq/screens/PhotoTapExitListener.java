/*
 * Closes the avatar screen when the user taps the photo, by calling popScreen on the screen's
 * engine.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapExitListener implements PhotoViewAttacher.OnPhotoTapListener {

	final AvatarViewScreen screen;
	
	PhotoTapExitListener(AvatarViewScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onPhotoTap(View view, float x, float y) {
		//这里处理退出界面的逻辑
		screen.engine.popScreen();
	}
}
