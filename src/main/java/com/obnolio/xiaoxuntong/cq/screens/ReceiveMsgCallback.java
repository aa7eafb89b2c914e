package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;

import com.obnolio.xiaoxuntong.cq.service.DownloadListener;

class ReceiveMsgCallback implements DownloadListener {
    final PhoneNumberScreen screen;

    ReceiveMsgCallback(PhoneNumberScreen phoneNumberScreen) {
        this.screen = phoneNumberScreen;
    }

    /**
     * Broadcasts RECV_MSG with msg 2 through the screen's context once the avatar is downloaded;
     * the argument is not read.
     */
    public void onDownloadFinished(String str) {
        Intent intent = new Intent();
        intent.setAction("com.obnolio.xiaoxuntong.cq.action.RECV_MSG");
        intent.putExtra("msg", 2);
        this.screen.context.sendBroadcast(intent);
    }
}
