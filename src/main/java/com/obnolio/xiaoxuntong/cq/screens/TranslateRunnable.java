/*
 * Animates the clip image back inside its bounds: each run moves it at most 15 pixels and reposts
 * itself 16 ms later until moveImageInBounds reports done.
 */
package com.obnolio.xiaoxuntong.cq.screens;

class TranslateRunnable implements Runnable {
	final PortraitClipScreen owner;
	private final float maxDistance;

	public TranslateRunnable(PortraitClipScreen owner) {
		this.owner = owner;
		maxDistance = 15f;
	}

	@Override
	public void run() {
		boolean finishState = owner.moveImageInBounds(maxDistance);
		if (!finishState) {
			owner.imageView.postDelayed(this, 16);
		}
	}

}
