/*
 * Runs when the delete dialog is confirmed. It asks the detail screen to delete the session of
 * whichever topic is current at the moment of the click, not when the dialog opened.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ChatTopicDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ChatTopicDeleteClickListener owner;

    ChatTopicDeleteConfirmListener(final ChatTopicDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.screen.deleteSession(owner.screen.messageManager.getCurrentTopic());
    }

}
