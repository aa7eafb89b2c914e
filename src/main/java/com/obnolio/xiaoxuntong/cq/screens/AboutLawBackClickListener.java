/*
 * Closes the legal-notice screen: a click on the top bar's left button asks the engine to pop the
 * current screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class AboutLawBackClickListener implements View.OnClickListener {

    final AboutLawScreen screen;

    AboutLawBackClickListener(AboutLawScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.popScreen();

    }

}
