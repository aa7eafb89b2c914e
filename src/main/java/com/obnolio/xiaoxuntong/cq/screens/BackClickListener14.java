package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BackClickListener14 implements View.OnClickListener {
    final TopicDeleteScreen screen;

    BackClickListener14(TopicDeleteScreen listener) {
        screen = listener;
    }

    @Override
    public void onClick(View view) {
        // Leaves the screen without deleting anything.
        screen.engine.goBack();
    }
}
