/*
 * Handles the top bar's back button on the change-name screen by asking the screen's engine to
 * return to the previous screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Back button handler for ChangeUserNameScreen.
 */
class ChangeNameBackListener implements OnClickListener {
    final ChangeUserNameScreen screen;

    ChangeNameBackListener(ChangeUserNameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.goBack();
    }
}
