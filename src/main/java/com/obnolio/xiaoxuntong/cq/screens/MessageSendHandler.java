package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.chat.message.ComposeManager;

/**
 * What 0 is posted by onResume when SendSmsScreen has left a text in ComposeManager. The
 * text is sent in this chat the same way as a typed one, and the pending slot is emptied so it is
 * sent once.
 */
final class MessageSendHandler extends Handler {

    final MessageListScreen screen;

    MessageSendHandler(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            String text = ComposeManager.getInstance().getPendingMessage();
            ComposeManager.getInstance().sendText(null);
            screen.inputEdit.setText(text);
            new MessageListSendClickListener(screen).onClick(screen.inputEdit);
        }
    }
}
