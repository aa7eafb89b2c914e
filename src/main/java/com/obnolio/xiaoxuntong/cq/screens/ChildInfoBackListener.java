/*
 * Top-bar back button of ChangeChildInfoScreen; goes back through the engine directly, leaving the
 * keepInput flag untouched.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ChildInfoBackListener implements View.OnClickListener {
    final ChangeChildInfoScreen screen;

    ChildInfoBackListener(ChangeChildInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.goBack();
    }
}
