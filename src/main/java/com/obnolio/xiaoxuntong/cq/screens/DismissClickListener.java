package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

/**
 * Dialog button listener whose only action is to dismiss its dialog.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final ContactListScreen2 screen;

    DismissClickListener(ContactListScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
