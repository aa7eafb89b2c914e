/*
 * Request that sends a single comment ID as its whole body.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 携带评论ID的请求协议帧
 * 
 */
public class CommentIdRequest extends Packet {

	private static final long serialVersionUID = 301543946636906523L;

	public long commentId;

	/**
	 * Nothing is read here, so a decoded reply carries only the header fields set by
	 * Packet.decode.
	 */
	@Override
	protected void readBody(DataInputStream dis) {
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(commentId);
	}
}
