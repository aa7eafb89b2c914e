/*
 * Closes the send screen: any message delivered to this Handler pops the current screen, whatever
 * it contains.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;

class SendSmsHandler extends Handler {
    final SendSmsScreen screen;

    SendSmsHandler(SendSmsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        screen.engine.popScreen();
    }

}
