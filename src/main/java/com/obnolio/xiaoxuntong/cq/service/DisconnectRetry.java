/*
 * Delayed task posted after the connection drops; it asks the message service to reconnect.
 */
package com.obnolio.xiaoxuntong.cq.service;

class DisconnectRetry implements Runnable {
    final MessageHandler handler;

    DisconnectRetry(MessageHandler messageHandler) {
        this.handler = messageHandler;
    }

    @Override
    public void run() {
        handler.service.reconnect2();
    }
}
