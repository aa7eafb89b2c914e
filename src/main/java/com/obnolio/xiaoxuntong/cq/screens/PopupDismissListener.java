/*
 * Restores the top bar action button's normal background whenever the pop-up menu closes, however
 * it was dismissed, so the button does not stay in its pressed look.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.widget.PopupWindow;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final TopicListScreen screen;

    PopupDismissListener(final TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDismiss() {
        screen.topBar.getActionBtn().setBackgroundResource(
                DrawableResources.topbar_function_normal);
    }
}
