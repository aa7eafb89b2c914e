package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;

import com.obnolio.xiaoxuntong.cq.service.DownloadListener;
import com.obnolio.xiaoxuntong.cq.service.MessageService;

class ReceiveMsgCallback implements DownloadListener {
    final PhoneNumberScreen screen;

    ReceiveMsgCallback(PhoneNumberScreen phoneNumberScreen) {
        this.screen = phoneNumberScreen;
    }

    /**
     * Broadcasts the build's RECV_MSG action with msg 2 through the screen's context once the avatar
     * is downloaded; the argument is not read.
     */
    public void onDownloadFinished(String str) {
        Intent intent = new Intent();
        intent.setAction(MessageService.getBroadcastAction(this.screen.context));
        intent.putExtra("msg", 2);
        this.screen.context.sendBroadcast(intent);
    }
}
