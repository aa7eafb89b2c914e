/*
 * Splits the inbound stream into length-prefixed frames and decrypts each one into a byte array.
 * Each frame body is one byte giving the padding count, followed by XXTEA ciphertext. decrypt
 * removes the count byte, deciphers the rest with a fixed key and drops that many trailing bytes.
 * This mirrors XxteaFrameEncoder.
 */
package com.obnolio.xiaoxuntong.cq.net;

import com.obnolio.xxtea.XXTEAToolkit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public class XxteaFrameDecoder extends LengthFieldBasedFrameDecoder {
    /**
     * A null key returns data untouched, without removing the count byte.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        if (null == data)
            return null;
        if (null == key)
            return data;

        if (data.length < 1)
            throw new IllegalArgumentException("frame too short");

        byte padLen = data[0];

        // Everything after the count byte.
        byte[] dataTmp = new byte[data.length - 1 - 0];
        System.arraycopy(data, 1, dataTmp, 0, dataTmp.length);

        data = XXTEAToolkit.decrypt(dataTmp, key);

        if (0 == padLen)
            return data;
        // A count that is negative or larger than the plaintext is rejected before it can produce
        // a negative array size.
        if (padLen < 0 || padLen > data.length)
            throw new IllegalArgumentException("invalid padding length");
        // Example: a 17-byte frame whose first byte is 3 leaves 16 bytes to decrypt; if 16 bytes
        // come back, the first 13 are kept.
        dataTmp = new byte[data.length - padLen];
        System.arraycopy(data, 0, dataTmp, 0, dataTmp.length);

        return dataTmp;
    }

    public XxteaFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment,
                             int initialBytesToStrip) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        // super returns null until a whole frame has arrived; that null is passed on so Netty
        // waits for more bytes.
        ChannelBuffer buf = (ChannelBuffer) super.decode(ctx, channel, buffer);
        if (buf != null) {
            byte[] decode = decrypt(buf.array(), "KEY_PLACEHOLDER_".getBytes());
            return decode;
        }
        return buf;
    }

    @Override
    protected Object decodeLast(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        // Frames still buffered when the channel closes are decoded the same way.
        return decode(ctx, channel, buffer);
    }

}
