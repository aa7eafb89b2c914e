/*
 * Back button handler for the general settings screen that returns to the previous screen through
 * the screen's engine.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.View.OnClickListener;

class GeneralBackListener implements OnClickListener {
    final GeneralSettingsScreen screen;

    GeneralBackListener(GeneralSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.goBack();
    }
}
