/*
 * Runnable that calls reconnect2 on the message service, the same call the retry tasks make.
 */
package com.obnolio.xiaoxuntong.cq.service;

/**
 * 开始连接
 */
class MessageStartTask implements Runnable{
    final MessageService service;

    MessageStartTask(MessageService messageService) {
        this.service = messageService;
    }

    @Override
    public void run() {
        service.reconnect2();
    }
}
