/*
 * Runs on its looper and passes the Integer obj of a what-0 message to
 * MessageListScreen.onNewMessagesLoaded; any other what value is ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;

final class MessageListCallbackHandler extends Handler {

    final MessageListScreen screen;

    MessageListCallbackHandler(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            screen.onNewMessagesLoaded((Integer) msg.obj);
            break;
        }
    }
}
