/*
 * Back button handler for the tone settings screen that returns to the previous screen through the
 * engine.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.View.OnClickListener;

class ToneSetBackListener implements OnClickListener {
    final ToneSetScreen screen;

    ToneSetBackListener(ToneSetScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.goBack();
    }
}
