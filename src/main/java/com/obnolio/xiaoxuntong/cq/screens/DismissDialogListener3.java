package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
class DismissDialogListener3 implements DialogInterface.OnClickListener {

    final TopicDetailScreen2 screen;

    DismissDialogListener3(final TopicDetailScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
