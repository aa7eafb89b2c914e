/*
 * Encrypts each outgoing byte array with XXTEA under a fixed key and prefixes the padding count.
 * LengthFieldPrepender then adds the 4-byte length, giving length, count byte, ciphertext.
 */
package com.obnolio.xiaoxuntong.cq.net;

import com.obnolio.xxtea.XXTEAToolkit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;

public class XxteaFrameEncoder extends LengthFieldPrepender {
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (null == data)
            return null;
        if (null == key)
            return data;

        byte[] encrypted = XXTEAToolkit.encrypt(data, key);

        // First byte holds the number of padding bytes added by the cipher
        byte[] dataTmp = new byte[1 + encrypted.length];
        // Example: 13 plain bytes that encrypt to 16 give a count of 3, which the decoder uses to
        // trim the plaintext back to 13.
        dataTmp[0] = (byte) (encrypted.length - data.length);
        System.arraycopy(encrypted, 0, dataTmp, 1, encrypted.length);

        return dataTmp;
    }

    public XxteaFrameEncoder(int lengthFieldLength, boolean lengthIncludesLengthFieldLength) {
        super(lengthFieldLength, lengthIncludesLengthFieldLength);
    }

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        // msg must be a byte array, as NetClient writes it.
        byte[] encryptData = encrypt((byte[]) msg, "KEY_PLACEHOLDER_".getBytes());
        ChannelBuffer buff = ChannelBuffers.dynamicBuffer();
        buff.writeBytes(encryptData);
        // The dynamic buffer grows to fit the data, and super prepends its length.
        return super.encode(ctx, channel, buff);
    }
}
