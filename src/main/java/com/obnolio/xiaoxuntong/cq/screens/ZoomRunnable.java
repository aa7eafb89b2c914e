/*
 * Animates the clip image's scale up to a target: each run multiplies it by at most 1.07,
 * recentres the image, and reposts itself 16 ms later while the scale is still below the target.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.util.Log;

class ZoomRunnable implements Runnable {
	final PortraitClipScreen owner;
	private float mCurrentScale;
	private float mTargetScale;
	private final float SCALE_STEP = 1.07f;

	public ZoomRunnable(PortraitClipScreen owner, final float currentScale, final float targetScale) {
		this.owner = owner;
		mCurrentScale = currentScale;
		mTargetScale = targetScale;
	}

	@Override
	public void run() {
		float deltaScale = SCALE_STEP;
		Log.notice("clipdbg", "mCurrentScale=" + mCurrentScale + ", mTargetScale=" + mTargetScale);
		if (null != owner.imageView) {
			// Clamps the last step so the target is hit exactly, e.g. going from 1.40 to 1.44 uses
			// a factor of about 1.029 instead of 1.07.
			if (mCurrentScale * deltaScale > mTargetScale) {
				deltaScale = mTargetScale / mCurrentScale;
			}
			owner.imageMatrix.postScale(deltaScale, deltaScale);
			owner.imageView.setImageMatrix(owner.imageMatrix);

			mCurrentScale = owner.getCurrentScale();
			owner.centerImage();

			if (mCurrentScale < mTargetScale) {
				owner.imageView.postDelayed(this, 16);
			}
		}
	}
}
