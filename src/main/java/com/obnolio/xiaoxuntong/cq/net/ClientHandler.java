/*
 * Last inbound stage of the channel pipeline: it hands each decoded frame to an Android Handler as
 * a message with what 4 and the byte array as obj, and it closes the channel on any error.
 */
package com.obnolio.xiaoxuntong.cq.net;

import android.os.Handler;
import android.os.Message;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class ClientHandler extends SimpleChannelHandler {

	private final Handler handler;
 
    public ClientHandler(Handler handler) {
        this.handler = handler;
    }
    
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        // Closing the channel completes its close future, which NetClient.run waits on before it
        // switches to the disconnected state and posts message 2.
        e.getChannel().close();
    }
    
    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
    	// The cast holds because XxteaFrameDecoder, placed before this handler, returns byte
    	// arrays.
    	byte[] buff = (byte[])e.getMessage();
        Message msg = this.handler.obtainMessage();
        // new packet received
        msg.what = 4;
        msg.obj = buff;
        handler.sendMessage(msg);
    }
}
