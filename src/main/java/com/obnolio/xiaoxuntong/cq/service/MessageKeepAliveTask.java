/*
 * Scheduled task that asks the message service to check its login state.
 */
package com.obnolio.xiaoxuntong.cq.service;

class MessageKeepAliveTask implements Runnable {
    final MessageService service;

    MessageKeepAliveTask(MessageService messageService) {
        this.service = messageService;
    }

    @Override
    public void run() {
        service.checkLoginState2();
    }
}
