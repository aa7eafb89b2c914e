/*
 * One-shot global layout listener: on the first layout pass it unregisters itself, then runs
 * initImageMatrix2, which needs the measured sizes of the image and clip views.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.ViewTreeObserver;

class ImageLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {
    final TeacherPortraitClipScreen owner;

    ImageLayoutListener(TeacherPortraitClipScreen teacherPortraitClipScreen) {
        owner = teacherPortraitClipScreen;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        owner.srcImage.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        owner.initImageMatrix2();
    }

}
