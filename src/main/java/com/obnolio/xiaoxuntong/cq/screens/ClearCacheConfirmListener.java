/*
 * Dialog button handler that runs the settings screen's full cache wipe and logout, then dismisses
 * the dialog it belongs to.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final GeneralSettingsScreen screen;

    ClearCacheConfirmListener(GeneralSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.clearCacheAndLogout();
        dialog.dismiss();
    }
}
