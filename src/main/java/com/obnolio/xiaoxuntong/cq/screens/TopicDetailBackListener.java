/*
 * Leaves the detail screen by switching the engine to state 10. The back key runs the same path
 * through onBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TopicDetailBackListener implements View.OnClickListener {

    final ChatTopicDetailScreen screen;

    TopicDetailBackListener(final ChatTopicDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.switchState(10);
    }

}
