/*
 * Uploads an image for a forum as forum id, file suffix, byte length, then the raw bytes. The
 * length prefix tells the receiver how many bytes to read, and nothing is read back.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ImageUpload extends Packet {
	private static final long serialVersionUID = -7387757387146065057L;

	public long forumId;
	public String imageSuffix;
	public byte[] image;

	@Override
	protected void readBody(DataInputStream in) {
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeLong(forumId);
		out.writeUTF(imageSuffix);
		out.writeInt(image.length);
		out.write(image);
	}

}
