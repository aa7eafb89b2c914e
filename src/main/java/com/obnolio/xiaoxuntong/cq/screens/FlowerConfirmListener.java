/*
 * After the user confirms, builds a type 8 message with text "flower", the current time and the
 * session user as sender, and passes it to the host screen's sendMessage. Recipients are checked
 * here, when the user confirms, not when the tile is tapped.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;

import java.util.Date;

class FlowerConfirmListener implements android.content.DialogInterface.OnClickListener {
    final FlowerClickListener parent;

    FlowerConfirmListener(FlowerClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (parent.adapter.host.hasRecipients()) {
            MessageItem item = new MessageItem();
            item.text = "flower";
            item.sendDate = new Date(System.currentTimeMillis());
            item.msgType = 8;
            item.senderId = UserDirectoryManager.getInstance().getSession().getUserId();
            parent.adapter.host.sendMessage(item);
        }
    }
}
