/*
 * Manages one TCP connection to host:port on a background thread and reports its life to an
 * Android Handler. connect starts run on a new thread, which connects through Netty and posts what
 * 1 on success or what 3 on failure. On success, run then blocks until the channel closes and
 * posts what 2. State moves from 10 to 11, then to 12 or 13, and from 12 to 14; sendData and
 * writeRaw write only in state 12. shutdown sets a flag that suppresses the failure and disconnect
 * messages.
 */
package com.obnolio.xiaoxuntong.cq.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.cq.util.Log;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class NetClient implements Runnable {
	
	private final Handler handler;
	private final String host;
	private final int port;
	private ChannelFuture connectFuture;
	private ChannelFuture writeFuture;
	
	private ClientBootstrap bootstrap;
	// States: 10 ready, 11 connecting, 12 connected, 13 connect failed, 14 disconnected
	private int state = 10;
	
	/**
	 * Volatile because run sets and clears it while other threads read it in sendData, writeRaw
	 * and shutdown.
	 */
	private volatile Channel channel;
	
	/**
	 * Set by shutdown so that run posts no message 2 or 3 for a closure the caller asked for.
	 */
	boolean shutdownRequested = false;
	
	public NetClient(Handler handler, final String host, final int port) {
		super();
		this.handler = handler;
		this.host = host;
		this.port = port;
	}
	
	private synchronized void setState(int state) {
		this.state = state;
	}
	
	public synchronized int getState() {
		return this.state;
	}
	
	/**
	 * Posts what 5 with the message id under "msg_id" and the percentage under "process"; sendData
	 * and SendProgressListener call it.
	 */
	public void reportProgress(long msg_id, int progress) {
		Message msg = handler.obtainMessage();
		// send progress
		msg.what = 5;
		Bundle bundle = new Bundle();
		bundle.putLong("msg_id", msg_id);
		bundle.putInt("process", progress);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * Reads state and channel once into locals so the checks and the write use one snapshot. It
	 * reports 0 before writing and attaches the listener afterwards; Netty notifies a listener at
	 * once if the write has already finished, so the final 100 is not lost.
	 */
	public void sendData(final long msg_id, byte[] data) {
		int state = getState();
		Channel ch = channel;

		if (state == 12 && ch != null) {
			Log.info("peng", "send start: pack" + data.length);
			//首先通知进度修改
			reportProgress(msg_id, 0);
			//开始发送
			writeFuture = ch.write(data);
			//最后添加监听器
			writeFuture.addListener(new SendProgressListener(this, msg_id));
		} else {
			Log.debug("LXC", "NetClient sendData state=" + state);
		}
	}

	/**
	 * Uses the same gate as sendData, but reports no progress and attaches no listener.
	 */
	public void writeRaw(byte[] data) {
		int state = getState();
		Channel ch = channel;

		if (state == 12 && ch != null) {
			ch.write(data);
		} else {
			Log.debug("LXC", "NetClient sendData state=" + state);
		}
	}
	
	/**
	 * Runs only from ready, failed or disconnected. Setting 11 before the thread starts stops a
	 * second call from launching another connection.
	 */
	public void connect(){
		int state = getState();
		
		if (state == 10 
				|| state == 13 
				|| state == 14 ) {
			setState(11);
			new Thread(this).start();
			
			shutdownRequested = false;
		}
	}
	
	/**
	 * Acts only when connected. It closes the channel, waiting at most 50 ms, then frees the
	 * bootstrap threads. The run thread then wakes from its close wait and, seeing the flag, posts
	 * nothing.
	 */
	public void shutdown() {
		shutdownRequested = true;

		int state = getState();

		Channel ch = channel;

		if (state == 12 && ch != null) {
			ch.close().awaitUninterruptibly(50);
			Log.info("LXC", "shutdown2");
			bootstrap.releaseExternalResources();
			Log.info("LXC", "shutdown3");
		} else {
			Log.debug("LXC", "NetClient shutdown state=" + state);
		}
	}
	
    @Override
    public void run() {
    	Log.info("LXC", "NetClient run()");
    	
    	// Set before the address is resolved so that IPv4 addresses are preferred.
    	System.setProperty("java.net.preferIPv4Stack", "true");
    	System.setProperty("java.net.preferIPv6Addresses", "false");
    	
        // Configure the client.
        bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),Executors.newCachedThreadPool()));

        
        // Set up the pipeline factory.
        bootstrap.setPipelineFactory(new PipelineFactory(handler));
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);
        bootstrap.setOption("soLinger", 1);

        // Start the connection attempt.
        
        Log.info("LXC", "NetClient connect to [" + host + ":" + port + "]");
        InetSocketAddress sa = new InetSocketAddress(host, port);
        // Each run builds a fresh bootstrap with its own thread pools, so a reconnect after state
        // 13 or 14 starts from scratch.
        connectFuture = bootstrap.connect(sa);

        // Wait for the connection attempt to succeed or fail.
        connectFuture.awaitUninterruptibly();
        if (!connectFuture.isSuccess()) {
        	Throwable t = connectFuture.getCause();
        	t.printStackTrace();
        	String cause = t.getMessage();
        	Log.notice("LXC", "NetClient connect failed [" + cause + "]");
        	
        	setState(13);
        	bootstrap.releaseExternalResources();
        	
        	if (!shutdownRequested) {
                Message msg = handler.obtainMessage();
                // connect failed
                msg.what = 3;
                // cause is null if the exception carried no message.
                msg.obj = cause; 
                handler.sendMessage(msg);
        	}
        } else {
        	Log.notice("LXC", "NetClient connect successed");
        	
            // The channel is published before state 12, so a sender that sees 12 also finds a
            // channel.
            channel = connectFuture.getChannel();
            
        	setState(12);
            
            Message msg = handler.obtainMessage();
            // connected
            msg.what = 1;
            handler.sendMessage(msg);
            
            // Blocks this thread for the whole connected period; the wait ends when the peer, an
            // error in ClientHandler, or shutdown closes the channel.
            channel.getCloseFuture().awaitUninterruptibly();
        	setState(14);
            // Cleared so later sends are rejected even by callers that see a stale state.
            channel = null;
            
            Log.debug("LXC", "NetClient disconncted");
        	bootstrap.releaseExternalResources();  
        	
            if (!shutdownRequested) {
                Message msg2 = handler.obtainMessage();
                // disconnected
                msg2.what = 2;
                msg2.obj = "Network is broken!!!"; 
                handler.sendMessage(msg2);
            }	
        }
    }
}
