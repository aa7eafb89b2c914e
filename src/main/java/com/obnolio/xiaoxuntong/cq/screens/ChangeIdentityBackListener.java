/*
 * Top-bar back button of ChangeIdentityScreen; goes back through the engine directly, leaving the
 * keepInput flag untouched.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ChangeIdentityBackListener implements View.OnClickListener {
    final ChangeIdentityScreen screen;

    ChangeIdentityBackListener(ChangeIdentityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.goBack();
    }
}
