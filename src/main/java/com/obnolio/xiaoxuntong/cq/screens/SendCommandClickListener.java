/*
 * Switches the topic list screen's engine to state 87 on any click of the view it is attached to.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SendCommandClickListener implements View.OnClickListener {

    final TopicListScreen screen;

    SendCommandClickListener(final TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.switchState(87);
    }
}
