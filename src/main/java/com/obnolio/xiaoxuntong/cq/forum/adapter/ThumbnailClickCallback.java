/*
 * Receives the topic position and the tapped thumbnail's index in that topic's grid.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

public interface ThumbnailClickCallback {
	public void onThumbnailClick(int position, int pos);
}
