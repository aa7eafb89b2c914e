package com.obnolio.xiaoxuntong.cq.service;

/**
 * Declares nothing of its own, so it behaves exactly as MessageService.
 */
public class MessageServiceCompat extends MessageService {
    
}
