/*
 * Top-bar back handler with the same rule as TopicPublishScreen.onBack: a blank draft
 * (whitespace-only text, at most one image entry) is discarded at once, anything else asks for
 * confirmation.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.StringUtils;

class TopicPublishBackClickListener implements View.OnClickListener {

    final TopicPublishScreen screen;

    TopicPublishBackClickListener(TopicPublishScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.removeWhitespace(screen.contentEdit.getText().toString()).equals("") &&
                screen.imageManager.getImages().size() <= 1) {
            screen.resetEditor();
        } else {
            screen.showConfirmExitDialog();
        }
    }
}
