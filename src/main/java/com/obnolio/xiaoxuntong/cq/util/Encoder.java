package com.obnolio.xiaoxuntong.cq.util;

/**
 * Base64 encoder behind {@link Base64#encode}. Flags: 1 no padding, 2 no line wrap, 4 CRLF line
 * ends, 8 URL-safe alphabet. Wrapped output breaks a line after every 76 characters and ends with
 * a line break, so {@code output} must be sized as Base64.encode sizes it.
 */
class Encoder extends CodecBuffer {
	private static final char[] STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();
	private static final char[] URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
			.toCharArray();
	private static final int GROUPS_PER_LINE = 19;

	public final boolean padding;
	public final boolean lineWrap;
	public final boolean crlf;
	private final char[] alphabet;
	private int lineGroups;

	public Encoder(int flags, byte[] output) {
		this.output = output;
		padding = (flags & 1) == 0;
		lineWrap = (flags & 2) == 0;
		crlf = (flags & 4) != 0;
		alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
	}

	public boolean process(byte[] input, int offset, int len, boolean finish) {
		int end = offset + len;
		int p = offset;
		for (; p + 3 <= end; p += 3) {
			int v = (input[p] & 0xff) << 16 | (input[p + 1] & 0xff) << 8 | (input[p + 2] & 0xff);
			put(v, 4);
			if (lineWrap && ++lineGroups == GROUPS_PER_LINE) {
				newline();
			}
		}
		int rest = end - p;
		if (rest > 0) {
			int v = (input[p] & 0xff) << 16 | (rest == 2 ? (input[p + 1] & 0xff) << 8 : 0);
			put(v, rest + 1);
			if (padding) {
				for (int i = rest; i < 3; i++) {
					output[op++] = '=';
				}
			}
			lineGroups++;
		}
		if (finish && lineWrap && lineGroups > 0) {
			newline();
		}
		return true;
	}

	private void put(int v, int chars) {
		for (int i = 0; i < chars; i++) {
			output[op++] = (byte) alphabet[(v >> (18 - 6 * i)) & 0x3f];
		}
	}

	private void newline() {
		if (crlf) {
			output[op++] = '\r';
		}
		output[op++] = '\n';
		lineGroups = 0;
	}
}
