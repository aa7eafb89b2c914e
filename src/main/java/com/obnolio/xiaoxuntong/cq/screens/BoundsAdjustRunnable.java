package com.obnolio.xiaoxuntong.cq.screens;

class BoundsAdjustRunnable implements Runnable {

    final PortraitClipScreen2 owner;
    private final float distance;

    public BoundsAdjustRunnable(
            PortraitClipScreen2 portraitClipScreen2) {
        owner = portraitClipScreen2;
        // Pixels corrected per step.
        distance = 15;
    }

    @Override
    public void run() {
        boolean isMoveFinished = owner.keepInBounds(distance);
        if (!isMoveFinished) {
            // Reposts every 16 ms until keepInBounds reports the image is within bounds.
            owner.srcImage.postDelayed(this, 16);
        }

    }

}
