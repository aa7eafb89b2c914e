/*
 * Negative-button handler for the confirm-exit dialog built by
 * TopicPublishScreen.showConfirmExitDialog: it only closes the dialog and leaves the draft
 * untouched.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class CancelExitListener implements android.content.DialogInterface.OnClickListener {

    final TopicPublishScreen screen;

    CancelExitListener(TopicPublishScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
