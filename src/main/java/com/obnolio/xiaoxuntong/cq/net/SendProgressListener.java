/*
 * Turns Netty write progress for one message into NetClient progress reports tagged with that
 * message id, ending at 100 on success.
 */
package com.obnolio.xiaoxuntong.cq.net;

import com.obnolio.xiaoxuntong.cq.util.Log;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureProgressListener;

class SendProgressListener implements ChannelFutureProgressListener {
    final NetClient client;
    long msgId;

    public SendProgressListener(NetClient client, long msgId) {
        this.client = client;
        this.msgId = msgId;
    }

    @Override
    public void operationComplete(ChannelFuture future) {
        // On failure nothing is reported, so the last percentage stays in place.
        if (!future.isSuccess()) {
            Log.info("peng", "send failed");
            return;
        }
        client.reportProgress(msgId, 100);
        Log.info("peng", "send finish");
    }

    @Override
    public void operationProgressed(ChannelFuture future, long amount, long current, long total) {
        Log.info("peng", amount + "  " + current + "  " + total);
        // Percentage of bytes written, computed in long before the cast: 512 of 2048 gives
        // 100*512/2048 = 25.
        client.reportProgress(msgId, (int) (100 * current / total));
    }
}
