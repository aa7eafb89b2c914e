/*
 * Calls goBack on the engine of the ContactDetailFragment passed in when the view is clicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ReturnClickListener implements View.OnClickListener {

    ReturnClickListener(ContactDetailFragment screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        screen.engine.goBack();
    }

    final ContactDetailFragment screen;
}
