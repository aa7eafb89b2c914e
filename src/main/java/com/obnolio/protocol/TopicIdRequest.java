/*
 * Request whose body is just one topic ID; readBody reads nothing, so a reply keeps only the
 * header fields.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 携带话题ID的请求协议帧
 * 
 */
public class TopicIdRequest extends Packet {
	private static final long serialVersionUID = 1794177645955154863L;

	public long topicId;

	@Override
	protected void readBody(DataInputStream dis) {
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(topicId);
	}
}
