package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
class ChatTopicTitleLockedDismissListener implements DialogInterface.OnClickListener {

    final TopicDetailScreen2 screen;

    ChatTopicTitleLockedDismissListener(final TopicDetailScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
