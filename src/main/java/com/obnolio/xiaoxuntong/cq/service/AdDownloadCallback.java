/*
 * Turns a finished advertisement image download into a broadcast on the message service's
 * broadcast action. The broadcast carries the saved file path and the ad link that
 * AdCallbackHandler stored on the service before the download began.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.content.Intent;
import android.os.Bundle;

/**
 * Broadcasts the downloaded advertisement image and its link.
 */
class AdDownloadCallback implements DownloadListener {
    final MessageService service;

    AdDownloadCallback(MessageService service) {
        this.service = service;
    }

    @Override
    public void onDownloadFinished(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", filePath);
        bundle.putString("url", service.pendingError);

        Intent tmpIntent = new Intent();
        tmpIntent.setAction(service.broadcastAction);
        tmpIntent.putExtra("msg", 17);
        tmpIntent.putExtra("advertisement_data", bundle);
        service.sendBroadcast(tmpIntent);

    }
}
