/*
 * Calls goBack on the engine of the AddContactScreen passed in whenever the view is clicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    ExitClickListener(AddContactScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        screen.engine.goBack();
    }

    final AddContactScreen screen;
}
