/*
 * Closes the about screen: a click on the top bar's left button asks the screen's engine to pop
 * the current screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {

    final AboutScreen screen;

    AboutBackClickListener(AboutScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.popScreen();

    }

}
