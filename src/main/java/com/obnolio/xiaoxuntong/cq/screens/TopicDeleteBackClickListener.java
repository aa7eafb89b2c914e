/*
 * Closes the multi-delete screen when the top bar's left button is clicked, by asking the screen's
 * engine to go back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TopicDeleteBackClickListener implements View.OnClickListener {
    final TopicDeleteScreen screen;

    TopicDeleteBackClickListener(TopicDeleteScreen listener) {
        screen = listener;
    }

    @Override
    public void onClick(View view) {
        screen.engine.goBack();
    }
}
