/*
 * Closes the identity-change success dialog and does nothing else, so the user stays on
 * ChangeIdentityScreen, unlike the child-info dialog, which also goes back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class IdentitySuccessListener implements DialogInterface.OnClickListener {
    final ChangeIdentityScreen screen;

    IdentitySuccessListener(ChangeIdentityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
