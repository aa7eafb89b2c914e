/*
 * Consumes every touch on its view by returning true, so the view's own touch handling never runs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.MotionEvent;
import android.view.View;

final class MessageListEmptyTouchListener implements View.OnTouchListener {

    final MessageListScreen screen;

    MessageListEmptyTouchListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
