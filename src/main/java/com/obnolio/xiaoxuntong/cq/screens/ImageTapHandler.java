/*
 * Tap listener for a PhotoView page that ignores the tap coordinates and calls onBack on the
 * screen that owns the given DraftImagePagerAdapter.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class ImageTapHandler implements PhotoViewAttacher.OnPhotoTapListener {

	final DraftImagePagerAdapter adapter;
	
	ImageTapHandler(DraftImagePagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onPhotoTap(View view, float x, float y) {
		adapter.screen.onBack();
	}
}
