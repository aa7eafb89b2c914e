package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.widget.ImageView;

/**
 * Gets the image's index in the list and the tapped view.
 */
public interface PublishImageClickCallback {
	public void onImageClick(int position, ImageView view);
}
