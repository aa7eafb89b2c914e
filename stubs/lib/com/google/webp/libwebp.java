/*
 * Stand-in for libwebp's JNI binding (com.google.webp.libwebp). Pixels are BGRA bytes, four a
 * pixel, as in libwebp; the work is handed on to Android's own WebP codec through Bitmap.
 */
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class libwebp {
	public static byte[] WebPDecodeBGRA(byte[] data, long size, int[] width, int[] height) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, (int) size);
		if (bitmap == null) {
			return new byte[0];
		}
		width[0] = bitmap.getWidth();
		height[0] = bitmap.getHeight();
		int[] pixels = new int[width[0] * height[0]];
		bitmap.getPixels(pixels, 0, width[0], 0, 0, width[0], height[0]);
		ByteBuffer out = ByteBuffer.allocate(pixels.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		out.asIntBuffer().put(pixels);
		return out.array();
	}

	public static byte[] WebPEncodeBGRA(byte[] bgra, int width, int height, int stride, float quality) {
		return encode(bgra, width, height, stride, Bitmap.CompressFormat.WEBP, (int) quality);
	}

	public static byte[] WebPEncodeLosslessBGRA(byte[] bgra, int width, int height, int stride) {
		return encode(bgra, width, height, stride, Bitmap.CompressFormat.WEBP, 100);
	}

	private static byte[] encode(byte[] bgra, int width, int height, int stride,
			Bitmap.CompressFormat format, int quality) {
		ByteBuffer in = ByteBuffer.wrap(bgra).order(ByteOrder.LITTLE_ENDIAN);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			in.position(y * stride);
			in.asIntBuffer().get(pixels, y * width, width);
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		return out.toByteArray();
	}
}
