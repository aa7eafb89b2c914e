package com.obnolio.xiaoxuntong.cq.service;

/**
 * A concrete subclass of MessageService that adds nothing to it.
 */
public class MessageServiceParent extends MessageService {
}
