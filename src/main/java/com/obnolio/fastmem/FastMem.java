package com.obnolio.fastmem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns ARGB pixel ints into BGRA bytes and back: the ints in little-endian byte order.
 */
public final class FastMem {
	private FastMem() {
	}

	public static int[] bytes2Ints(byte[] bytes) {
		int[] ints = new int[bytes.length / 4];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(ints);
		return ints;
	}

	public static byte[] ints2Bytes(int[] ints) {
		ByteBuffer buffer = ByteBuffer.allocate(ints.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		buffer.asIntBuffer().put(ints);
		return buffer.array();
	}
}
