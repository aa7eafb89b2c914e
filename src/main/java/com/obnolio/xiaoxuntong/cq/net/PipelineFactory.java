/*
 * Builds a fresh pipeline for each channel. Inbound bytes pass through the decoder and then
 * ClientHandler; byte arrays written to the channel pass through the encoder.
 */
package com.obnolio.xiaoxuntong.cq.net;

import android.os.Handler;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

public class PipelineFactory implements ChannelPipelineFactory {
	private final Handler handler;
	
	public PipelineFactory(Handler handler) {
		this.handler = handler;
		
	}
	
	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();
		
		// The length field sits at offset 0, is 4 bytes long and needs no adjustment; the 4 length
		// bytes are stripped, so the frame holds only the encrypted body.
		pipeline.addLast("decoder", new XxteaFrameDecoder(Integer.MAX_VALUE, 0, 4, 0,4));
		// Prepends a 4-byte length that does not count itself, which matches the decoder's
		// settings.
		pipeline.addLast("encoder", new XxteaFrameEncoder(4, false));
		pipeline.addLast("handler", new ClientHandler(handler));
		
		return pipeline;
	}
}
