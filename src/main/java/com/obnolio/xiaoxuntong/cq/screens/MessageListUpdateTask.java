package com.obnolio.xiaoxuntong.cq.screens;

/**
 * Wraps loadPreviewImages in a Runnable so it can be queued.
 */
final class MessageListUpdateTask implements Runnable {

    final MessageListScreen screen;

    MessageListUpdateTask(MessageListScreen screen) {
        this.screen = screen;
    }

    public void run() {
        screen.loadPreviewImages();
    }
}
