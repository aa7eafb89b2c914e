/*
 * A tap on the preview image calls onBack only while photoView is visible, which stops audio and
 * hides the preview without leaving the screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;

class PhotoTapListener implements
		uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
	final FavoriteDetailScreen screen;

	PhotoTapListener(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onPhotoTap(View view, float x, float y) {
		Log.notice("dcc", "onPhotoTap");
		if(screen.photoView != null && screen.photoView.getVisibility() == View.VISIBLE){
			screen.onBack();
		}
	}
}
