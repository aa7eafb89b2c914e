/*
 * Runnable that pulls the clip screen's image back toward the frame by at most 15 pixels per axis,
 * re-posting itself every 16 ms until keepInBounds reports done.
 */
package com.obnolio.xiaoxuntong.cq.screens;

class BoundsAdjustRunnable implements Runnable {

    final TeacherPortraitClipScreen owner;
    private final float distance;

    public BoundsAdjustRunnable(
            TeacherPortraitClipScreen teacherPortraitClipScreen) {
        owner = teacherPortraitClipScreen;
        distance = 15;
    }

    @Override
    public void run() {
        boolean isMoveFinished = owner.keepInBounds(distance);
        if (!isMoveFinished) {
            owner.srcImage.postDelayed(this, 16);
        }

    }

}
