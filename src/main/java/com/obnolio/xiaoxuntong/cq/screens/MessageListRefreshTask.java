/*
 * Runnable wrapper that calls the screen's refresh with true each time it runs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

final class MessageListRefreshTask implements Runnable {

    final MessageListScreen screen;

    MessageListRefreshTask(MessageListScreen screen) {
        this.screen = screen;
    }

    public void run() {
        screen.refresh(true);
    }

}
