/*
 * Runnable that enlarges the clip screen's image matrix by at most 1.07 per run, re-centres the
 * image, and re-posts itself on srcImage every 16 ms until the current scale reaches the target.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.util.Log;

class ScaleAnimator implements Runnable {

	final TeacherPortraitClipScreen screen;
	
	private float currentScale;
	private final float scaleStep = 1.07f;
	private float targetScale;
	
	/**
	 * 构造缩放动画器 
	 * @param currentScale 当前图片缩放比例
	 * @param targetScale 目标缩放比例
	 */
	public ScaleAnimator(TeacherPortraitClipScreen screen, float currentScale, float targetScale) {
		this.screen = screen;
		this.currentScale = currentScale;
		this.targetScale = targetScale;
	}
	
	@Override
	public void run() {
		
		Log.notice("dcc", "mCurrentScale=" + this.currentScale 
				+ ", mTargetScale=" + this.targetScale);
		
		if (screen.srcImage != null) {
			float scale = scaleStep;
			// The last step is clamped. Going from 1.4026 toward 1.5, 1.4026 × 1.07 ≈ 1.5007 would
			// overshoot, so the factor becomes 1.5 / 1.4026 ≈ 1.0694.
			if (currentScale * scaleStep > targetScale) {
				scale = targetScale / currentScale;
			}
			screen.imageMatrix.postScale(scale, scale);
			screen.srcImage.setImageMatrix(screen.imageMatrix);

			currentScale = screen.getCurrentScale();
			screen.centerImage();
			
			if (currentScale < targetScale) {
				screen.srcImage.postDelayed(this, 16L);
			}
		}
	}

}
