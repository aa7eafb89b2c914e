/*
 * On any touch it hides the action grid if shown, then hides the keyboard. It returns false, so
 * the touched view still receives and handles the event as usual.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.MotionEvent;
import android.view.View;

// 点击键盘周围可收起键盘
final class MessageListHideKeyboardTouchListener implements View.OnTouchListener {

    final MessageListScreen screen;

    MessageListHideKeyboardTouchListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (screen.actionGrid.isShown()) {
            screen.actionGrid.setVisibility(View.GONE);
        }
        screen.hiddenKeyboard();
        return false;
    }
}
