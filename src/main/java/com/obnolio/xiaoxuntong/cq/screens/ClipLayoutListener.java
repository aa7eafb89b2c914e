/*
 * Runs the clip screen's matrix setup after the image view is laid out, removing itself first so
 * it runs only once.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.ViewTreeObserver;

class ClipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PortraitClipScreen owner;

	ClipLayoutListener(PortraitClipScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		owner.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		owner.initImageMatrix();
	}

}
