/*
 * Closes the dialog from checkModifyAllowed that says the topic title cannot be changed. No other
 * state is touched.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ChatTopicTitleLockedDismissListener implements DialogInterface.OnClickListener {

    final ChatTopicDetailScreen screen;

    ChatTopicTitleLockedDismissListener(final ChatTopicDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
