/*
 * Posted to the UI thread by DownloadThread; refreshes the owning screen with the flag true.
 */
package com.obnolio.xiaoxuntong.cq.screens;

class RefreshRunnable implements Runnable {
    final DownloadThread owner;

    RefreshRunnable(DownloadThread owner) {
        this.owner = owner;
    }

    public void run() {
        owner.chat.refresh(true);
    }
}
