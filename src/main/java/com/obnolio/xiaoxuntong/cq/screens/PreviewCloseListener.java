package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Closes the image preview and hands the left button back to FavoriteDetailExitClickListener.
 */
class PreviewCloseListener implements View.OnClickListener
{
	PreviewCloseListener(MessageItemClickListener listener) {
		this.listener=listener;
	}

	final MessageItemClickListener listener;
	
	@Override
	public void onClick(View view)
	{
		// The recycled bitmap stays referenced by photo, so it must not be drawn again.
		if (listener.screen.photo != null)
			listener.screen.photo.recycle();
		
		listener.screen.photoView.setVisibility(View.GONE);

		listener.screen.topBar.getLeftBtn().setOnClickListener(new FavoriteDetailExitClickListener(listener.screen));
	}
}
