/*
 * Dialog button listener that only closes the dialog it belongs to; the stored screen reference is
 * not used by the click.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final TopicDetailScreen screen;

    DismissDialogListener(TopicDetailScreen topicDetailScreen) {
        screen = topicDetailScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
