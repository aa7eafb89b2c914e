/*
 * Delayed task posted after a failed connection attempt; it asks the message service to reconnect.
 */
package com.obnolio.xiaoxuntong.cq.service;

class ConnectFailedRetry implements Runnable {
    final MessageHandler handler;

    ConnectFailedRetry(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.service.reconnect2();
    }
}
