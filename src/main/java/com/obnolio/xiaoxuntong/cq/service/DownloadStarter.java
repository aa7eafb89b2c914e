/*
 * Runs the service's startDownload on its own thread, so file preparation leaves the caller free.
 */
package com.obnolio.xiaoxuntong.cq.service;

class DownloadStarter extends Thread {
    final DownloadBinder binder;

    DownloadStarter(DownloadBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        binder.service.startDownload();
    }
}
