package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DeleteConfirmListener3 implements DialogInterface.OnClickListener {

    final DeleteTopicClickListener2 owner;

    DeleteConfirmListener3(final DeleteTopicClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes the session of whichever topic is current when the button is pressed.
        owner.screen.deleteSession(owner.screen.messageManager.getCurrentTopic());
    }

}
