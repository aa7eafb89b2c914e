package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Back handler while the preview is open. It recycles the bitmap, hides the preview, and sets the
 * next back press to exit.
 */
class BackButtonListener2 implements View.OnClickListener {
	final DetailHandler handler;

	BackButtonListener2(DetailHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		if( handler.screen.photo != null){
			handler.screen.photo.recycle();
		}
		handler.screen.photoView.setVisibility(View.GONE);
		handler.screen.topBar.getLeftBtn().setOnClickListener( new ExitClickListener2(handler.screen));								
	}
}
