/*
 * Runnable wrapper that calls the screen's updateRecordingLevel once per run, so it can be posted
 * or scheduled.
 */
package com.obnolio.xiaoxuntong.cq.screens;

final class MessageListPollTask implements Runnable {

    final MessageListScreen screen;

    MessageListPollTask(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.updateRecordingLevel();
    }
}
