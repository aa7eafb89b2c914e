/*
 * Calls goBack on the engine of the ContactDetailFragment passed in whenever the view is clicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    CloseClickListener(ContactDetailFragment screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        screen.engine.goBack();
    }

    final ContactDetailFragment screen;
}
