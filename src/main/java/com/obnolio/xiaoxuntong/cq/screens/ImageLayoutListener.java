package com.obnolio.xiaoxuntong.cq.screens;

import android.view.ViewTreeObserver;

class ImageLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {
    final PortraitClipScreen2 owner;

    ImageLayoutListener(PortraitClipScreen2 portraitClipScreen2) {
        owner = portraitClipScreen2;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removes itself first so the matrix is set up only once, not on every later layout pass.
        owner.srcImage.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        owner.initImageMatrix2();
    }

}
