/*
 * Top-bar left-button handler for TopicContentScreen; it navigates back through the engine, the
 * same call onBack makes.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ContentBackClickListener implements View.OnClickListener {

    final TopicContentScreen screen;

    ContentBackClickListener(TopicContentScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.goBack();
    }
}
