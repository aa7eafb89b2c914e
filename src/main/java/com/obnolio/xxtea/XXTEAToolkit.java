package com.obnolio.xxtea;

/**
 * Plain XXTEA (corrected block TEA) over whole 32-bit little-endian words. The data is zero-padded
 * to a multiple of 4 bytes, at least 8, and no length word is added: the frame codecs carry the
 * pad length themselves and strip it after decrypt, which returns the padded block.
 */
public final class XXTEAToolkit {
	private static final int DELTA = 0x9E3779B9;

	private XXTEAToolkit() {
	}

	public static byte[] encrypt(byte[] data, byte[] key) {
		int[] v = toInts(data, true);
		int[] k = toKey(key);
		int n = v.length;
		int rounds = 6 + 52 / n;
		int sum = 0, z = v[n - 1], y;
		while (rounds-- > 0) {
			sum += DELTA;
			int e = (sum >>> 2) & 3;
			for (int p = 0; p < n; p++) {
				y = v[(p + 1) % n];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
		}
		return toBytes(v);
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		int[] v = toInts(data, false);
		int[] k = toKey(key);
		int n = v.length;
		int rounds = 6 + 52 / n;
		int sum = rounds * DELTA, y = v[0], z;
		while (sum != 0) {
			int e = (sum >>> 2) & 3;
			for (int p = n - 1; p >= 0; p--) {
				z = v[(p + n - 1) % n];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			sum -= DELTA;
		}
		return toBytes(v);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static int[] toKey(byte[] key) {
		byte[] k = new byte[16];
		System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
		return toInts(k, false);
	}

	private static int[] toInts(byte[] data, boolean pad) {
		int len = pad ? Math.max(8, (data.length + 3) & ~3) : data.length;
		int[] v = new int[len >>> 2];
		for (int i = 0; i < data.length && i < len; i++) {
			v[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
		}
		return v;
	}

	private static byte[] toBytes(int[] v) {
		byte[] b = new byte[v.length << 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
		}
		return b;
	}
}
