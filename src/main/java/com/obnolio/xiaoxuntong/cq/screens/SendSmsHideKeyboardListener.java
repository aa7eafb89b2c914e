/*
 * Hides the send screen's soft keyboard when the view this listener is attached to is clicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SendSmsHideKeyboardListener implements View.OnClickListener {

    final SendSmsScreen screen;

    SendSmsHideKeyboardListener(SendSmsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.hiddenKeyboard();

    }

}
