/*
 * Confirm button of ChangeChildInfoScreen's success dialog: dismisses the dialog first, then asks
 * the shared engine to go back to the previous screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ChildInfoSuccessListener implements DialogInterface.OnClickListener {
    final ChangeChildInfoScreen screen;

    ChildInfoSuccessListener(ChangeChildInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        screen.engine.goBack();
    }
}
