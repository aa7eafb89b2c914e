/*
 * Sends a new topic: a type byte that defaults to 1, the forum ID, the text, a list of image
 * suffixes and a list of length-prefixed image byte arrays.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class TopicPostRequest extends EmptyPacket {

	private static final long serialVersionUID = -6673157225147178192L;
	public byte type = 1;
	public long forumId;
	public String text;
	public String[] imageSuffixs;
	public byte[][] image;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(type);
		dos.writeLong(forumId);
		if (text == null) {
			dos.writeUTF("");
		}
		else {
			dos.writeUTF(text);
		}
		if (imageSuffixs == null) {
			dos.writeInt(0);
		}
		else {
			dos.writeInt(imageSuffixs.length);
			for (int i = 0; i < imageSuffixs.length; i++) {
				dos.writeUTF(imageSuffixs[i]);
			}
		}
		// The suffix and image counts are written separately; two images of 100 and 50 bytes give
		// int 2, int 100, 100 bytes, int 50, 50 bytes.
		if (image == null) {
			dos.writeInt(0);
		}
		else {
			dos.writeInt(image.length);
			for (int i = 0; i < image.length; i++) {
				dos.writeInt(image[i].length);
				dos.write(image[i]);
			}
		}
	}
}
