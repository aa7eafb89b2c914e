/*
 * Forwards a tap to the owning adapter's callback with the position and ImageView captured at bind
 * time. It reads the adapter's listener field at tap time, so a callback set after binding is
 * still used.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;
import android.widget.ImageView;

class PublishImageClickListener implements View.OnClickListener {

	private final PublishImageAdapter adapter;
	private final int position;
	private final ImageView imageView;
	
	PublishImageClickListener(PublishImageAdapter adapter, int position, ImageView imageView) {
		this.adapter = adapter;
		this.position = position;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onImageClick(position, imageView);
	}

}
