/*
 * Shows or hides the topic list's network and no-avatar tips based on whether the screen has a
 * portrait and on the visible flag passed in. It does not reload the list.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ListVisibilityRunnable implements Runnable {

    final TopicListScreen screen;

    /**
     * When true, the network tip and its divider are hidden; when false, the network tip is shown.
     */
    private final boolean visible;

    ListVisibilityRunnable(final TopicListScreen screen, boolean visible) {
        this.screen = screen;
        this.visible = visible;
    }

    @Override
    public void run() {
        if ((!screen.hasPortrait()) && this.visible) {
            screen.tipDivider.setVisibility(View.GONE);
            screen.netTipView.setVisibility(View.GONE);
            screen.updateHeaderView();
        } else if ((!screen.hasPortrait()) && !this.visible) {
            screen.tipDivider.setVisibility(View.VISIBLE);
            screen.netTipView.setVisibility(View.VISIBLE);
            screen.updateHeaderView();
        } else if (screen.hasPortrait() && !this.visible) {
            screen.noAvatarTipLayout.setVisibility(View.GONE);
            screen.tipDivider.setVisibility(View.GONE);
            screen.netTipView.setVisibility(View.VISIBLE);
            screen.updateHeaderView();
        } else {
            if (screen.topicList.getHeaderViewsCount() > 0) {
                screen.topicList.removeHeaderView(screen.noAvatarTip);
            }
        }

    }
}
