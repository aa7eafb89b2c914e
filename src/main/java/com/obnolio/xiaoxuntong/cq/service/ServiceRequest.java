package com.obnolio.xiaoxuntong.cq.service;

/**
 * One encoded packet for MessageService to send. Type 0 is a chat message whose upload progress
 * is reported for msgId (NetClient.sendData); type 1 is a plain request (NetClient.writeRaw).
 */
public class ServiceRequest {
	final int type;
	final long msgId;
	final byte[] data;

	public ServiceRequest(int type, long msgId, byte[] data) {
		this.type = type;
		this.msgId = msgId;
		this.data = data;
	}
}
