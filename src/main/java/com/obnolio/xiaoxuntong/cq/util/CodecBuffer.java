/*
 * Holds output and op, which Base64.encode checks against the output length.
 */
package com.obnolio.xiaoxuntong.cq.util;

abstract class CodecBuffer {
	public byte[] output;
	public int op;
}
