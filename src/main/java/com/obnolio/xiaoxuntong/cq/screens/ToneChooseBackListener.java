/*
 * Back handler for the tone chooser: stops any preview still playing, then returns without writing
 * the settings, so the stored tone choice stays as it was.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.View.OnClickListener;

class ToneChooseBackListener implements OnClickListener {
    final ToneChooseScreen screen;

    ToneChooseBackListener(ToneChooseScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.currentRingtone != null) {
            screen.currentRingtone.stop();
        }
        screen.engine.goBack();
    }
}
