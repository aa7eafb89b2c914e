/*
 * Opens the soft keyboard whenever the topic editor gains focus. Losing focus does nothing; hiding
 * is done by hideKeyboard callers.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ContentFocusListener implements View.OnFocusChangeListener  {

    final TopicPublishScreen screen;

    ContentFocusListener(TopicPublishScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            screen.showKeyboard();
        }
    }
}
