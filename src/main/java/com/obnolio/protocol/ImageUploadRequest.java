/*
 * Sends one image as a UTF suffix string, an int byte count and the raw bytes; imageSuffix and
 * image must both be non-null.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 图片上传请求帧
 * 
 */
public class ImageUploadRequest extends EmptyPacket {

	private static final long serialVersionUID = -8226499691679509670L;

	public String imageSuffix;
	public byte[] image;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeUTF(imageSuffix);
		dos.writeInt(image.length);
		dos.write(image);
	}
}
