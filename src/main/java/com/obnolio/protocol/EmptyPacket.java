/*
 * Base packet with no body: both hooks read and write nothing, so subclasses override only the
 * direction they need.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 
 * @说明: 空包。没有包体
 * 
 */
public class EmptyPacket extends Packet {

	private static final long serialVersionUID = -5092464082938384836L;

	@Override
	protected void readBody(DataInputStream ds) throws IOException {
	}

	@Override
	protected void writeBody(DataOutputStream ds) throws IOException {
	}
}
