package com.obnolio.xiaoxuntong.cq.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.Test;

/** Frames through the app's own encoder and decoder, as PipelineFactory builds them. */
public class XxteaFrameTest {

	@Test
	public void frameRoundTripsAcrossTwoReads() {
		for (int size : new int[] { 5, 10, 100, 4097 }) {
			byte[] packet = new byte[size];
			for (int i = 0; i < size; i++) {
				packet[i] = (byte) (i * 31 + 7);
			}
			EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(
					new XxteaFrameEncoder(4, false));
			encoder.offer(packet);
			ChannelBuffer wire = encoder.poll();
			int padded = Math.max(8, (size + 3) & ~3);
			assertEquals(4 + 1 + padded, wire.readableBytes());
			assertEquals(1 + padded, wire.getInt(0));
			assertEquals(padded - size, wire.getByte(4));

			DecoderEmbedder<byte[]> decoder = new DecoderEmbedder<byte[]>(
					new XxteaFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4));
			byte[] bytes = new byte[wire.readableBytes()];
			wire.getBytes(wire.readerIndex(), bytes);
			int half = bytes.length / 2;
			decoder.offer(ChannelBuffers.copiedBuffer(bytes, 0, half));
			assertNull(decoder.peek());
			decoder.offer(ChannelBuffers.copiedBuffer(bytes, half, bytes.length - half));
			assertArrayEquals(packet, decoder.poll());
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void badPadLengthIsRefused() {
		byte[] frame = XxteaFrameEncoder.encrypt(new byte[] { 1, 2, 3, 4, 5 }, "KEY_PLACEHOLDER_".getBytes());
		frame[0] = 9;
		XxteaFrameDecoder.decrypt(frame, "KEY_PLACEHOLDER_".getBytes());
	}
}
