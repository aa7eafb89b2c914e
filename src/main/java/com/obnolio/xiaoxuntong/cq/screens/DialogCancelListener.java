/*
 * Dialog button handler that only dismisses the dialog, so closing the clear-cache prompt this way
 * changes no data.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final GeneralSettingsScreen screen;

    DialogCancelListener(GeneralSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
