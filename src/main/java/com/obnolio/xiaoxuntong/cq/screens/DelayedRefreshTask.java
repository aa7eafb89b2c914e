/*
 * A runnable that adds itself to the screen's checkStatusList when built; when run, it marks the
 * send at its time as failed, removes itself and refreshes.
 */
package com.obnolio.xiaoxuntong.cq.screens;

class DelayedRefreshTask implements Runnable {
    public DelayedRefreshTask(MessageListScreen chat, long time) {
        this.chat = chat;
        this.time = time;
        chat.checkStatusList.add(this);
    }

    public void run() {
        chat.markSendFailed(time);
        chat.checkStatusList.remove(this);
        chat.refresh(false);
    }

    final MessageListScreen chat;
    long time;
}
