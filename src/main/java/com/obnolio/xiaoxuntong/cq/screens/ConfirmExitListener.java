/*
 * Positive button of the confirm-exit dialog: it closes the dialog, then resetEditor discards the
 * draft text and images and switches engine state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ConfirmExitListener implements android.content.DialogInterface.OnClickListener {

    final TopicPublishScreen screen;

    ConfirmExitListener(TopicPublishScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        screen.resetEditor();
    }
}
