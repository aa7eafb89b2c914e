/*
 * Client-facing controls for DownloadService: starting a download, attaching a progress callback,
 * requesting a stop and cancelling the notification, all done by writing service fields or posting
 * handler messages.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.os.Binder;

import com.obnolio.xiaoxuntong.cq.widget.ProgressCallback;

/**
 * Binder handed to clients so they can control the download.
 */
public class DownloadBinder extends Binder {
    final DownloadService service;

    public DownloadBinder(DownloadService service) {
        this.service = service;
    }

    public void startDownload() {

        // A second start is ignored while the previous download thread is still alive.
        if (service.downloadThread == null || !service.downloadThread.isAlive()) {
            service.progress = 0;
            service.showNotification();
            new DownloadStarter(this).start();
        }
    }

    public void setProgressListener(ProgressCallback listener) {
        service.progressWidget = listener;

    }

    public void stopDownload() {
        service.stopped = true;
    }

    public void cancelNotification() {
        service.handler.sendEmptyMessage(2);
    }

}
