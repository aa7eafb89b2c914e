/*
 * Base64-encodes data through an Encoder. encode sizes the output array exactly from the input
 * length and the encoder's padding, line-wrap and CRLF settings, then has the encoder fill it in
 * one pass. encodeToString wraps that array as a US-ASCII string.
 */
package com.obnolio.xiaoxuntong.cq.util;

import java.io.UnsupportedEncodingException;

/**
 * Utility class for Base64 encoding.
 */
public class Base64 {

    /** This class is never instantiated. */
    private Base64() {
    }

    /**
     * Base64-encodes the given data and returns a newly allocated String with the result.
     *
     * @param input  the data to encode
     * @param offset the position within the input array at which to start
     * @param len    the number of bytes of input to encode
     * @param flags  controls certain features of the encoded output.
     */
    public static String encodeToString(byte[] input, int offset, int len, int flags) {
        try {
            return new String(encode(input, offset, len, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

    /**
     * Base64-encodes the given data and returns a newly allocated byte[] with the result.
     *
     * @param input  the data to encode
     * @param offset the position within the input array at which to start
     * @param len    the number of bytes of input to encode
     * @param flags  controls certain features of the encoded output.
     */
    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Encoder encoder = new Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.padding) {
            // Padded output rounds a partial group up to 4 characters: 10 bytes give 3*4 + 4 = 16.
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            // Unpadded output adds 2 characters for 1 leftover byte and 3 for 2 leftover bytes: 10
            // bytes give 12 + 2 = 14.
            switch (len % 3) {
                case 0:
                    break;
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }

        // Account for the newlines, if any (one per 57 input bytes).
        if (encoder.lineWrap && len > 0) {
            // Counts every line that is started, so 57 bytes give 1 line and 58 give 2. Each line
            // adds one byte, or two with CRLF.
            int lines = (len - 1) / 57 + 1;
            if (encoder.crlf) {
                output_len += 2 * lines;
            } else {
                output_len += lines;
            }
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        // Checked only when assertions are enabled; it confirms the encoder wrote exactly the
        // predicted number of bytes.
        assert encoder.op == output_len;

        return encoder.output;
    }
}
