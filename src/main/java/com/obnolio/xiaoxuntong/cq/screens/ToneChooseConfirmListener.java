/*
 * Confirm handler for the tone chooser: stops the preview, writes the tapped tone into its slot,
 * then calls save so the new values are included, and goes back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.View.OnClickListener;

class ToneChooseConfirmListener implements OnClickListener {
    final ToneChooseScreen screen;

    ToneChooseConfirmListener(ToneChooseScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.currentRingtone != null) {
            screen.currentRingtone.stop();
        }
        screen.saveSelectedTone();
        screen.settings.save();
        screen.engine.goBack();
    }
}
