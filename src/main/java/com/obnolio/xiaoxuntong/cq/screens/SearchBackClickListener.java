/*
 * Leaves the contact receiver screen when the back control is clicked, by asking the engine to pop
 * the current screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {

    final ContactReceiverFragment screen;
    
    SearchBackClickListener(ContactReceiverFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.popScreen();
    }
}
