/*
 * Updates the topic list's tip rows from two conditions: whether the screen has a portrait and
 * whether the network is connected. In every case it then reloads the list without forcing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ListRefreshRunnable implements Runnable {

    final TopicListScreen screen;

    ListRefreshRunnable(final TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if ((!screen.hasPortrait()) && screen.checkNetConnected()) {
            screen.tipDivider.setVisibility(View.GONE);
            screen.netTipView.setVisibility(View.GONE);
            screen.updateHeaderView();
            screen.refresh(false);
        } else if ((!screen.hasPortrait()) && !screen.checkNetConnected()) {
            screen.tipDivider.setVisibility(View.VISIBLE);
            screen.netTipView.setVisibility(View.VISIBLE);
            screen.updateHeaderView();
            screen.refresh(false);
        } else if (screen.hasPortrait() && !screen.checkNetConnected()) {
            screen.noAvatarTipLayout.setVisibility(View.GONE);
            screen.tipDivider.setVisibility(View.GONE);
            screen.netTipView.setVisibility(View.VISIBLE);
            screen.updateHeaderView();
            screen.refresh(false);
        } else {
            if (screen.topicList.getHeaderViewsCount() > 0) {
                screen.topicList.removeHeaderView(screen.noAvatarTip);
            }
            screen.refresh(false);
        }
    }
}
