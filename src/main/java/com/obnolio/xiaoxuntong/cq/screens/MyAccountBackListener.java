/*
 * Back button handler for the account screen that switches the engine to state 11 instead of
 * popping the previous screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.View.OnClickListener;

class MyAccountBackListener implements OnClickListener {
    final MyAccountScreen screen;

    MyAccountBackListener(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.switchState(11);
    }
}
