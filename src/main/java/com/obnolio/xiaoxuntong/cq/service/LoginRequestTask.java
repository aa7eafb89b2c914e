/*
 * Builds a message-list protocol request and queues it on the message service as a ServiceRequest
 * with the arguments 1 and 0L, leaving the sending to the service's queue.
 */
package com.obnolio.xiaoxuntong.cq.service;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageList;

class LoginRequestTask implements Runnable{
    final MessageService service;

    LoginRequestTask(MessageService messageService) {
        this.service = messageService;
    }

    @Override
    public void run() {
        MessageList loginRequest = new MessageList();
        loginRequest.command = Commands.MESSAGE_LIST;
        ServiceRequest request = new ServiceRequest(1,0L,loginRequest.encode());
        service.enqueueRequest(request);
    }
}
