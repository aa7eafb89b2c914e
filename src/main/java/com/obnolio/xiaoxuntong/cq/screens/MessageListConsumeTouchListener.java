/*
 * Returns true for every event, so each touch counts as handled and the view's own onTouchEvent is
 * not called.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.MotionEvent;
import android.view.View;

final class MessageListConsumeTouchListener implements
        View.OnTouchListener {

    final MessageListScreen screen;

    MessageListConsumeTouchListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
