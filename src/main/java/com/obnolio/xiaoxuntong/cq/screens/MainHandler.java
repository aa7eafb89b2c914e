/*
 * Message handler for the forum list that picks a UI action by msg.what: 0 ends the
 * pull-to-refresh, 1 hides the footer and its dividers, and 2 refreshes the header background and
 * then reloads topics.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;

class MainHandler extends Handler {
    final ForumTopicListScreen fragment;

    MainHandler(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.notice("dcc", "handleMessage msg.what=" + msg.what);

        // Any other what value is logged above and otherwise ignored.
        if (msg.what == 0) {
            fragment.listView.finishRefresh();
        } else if (msg.what == 1) {
            fragment.footerView.setSelfVisible(View.GONE);
            fragment.listView.setFooterDividersEnabled(false);
        } else if (msg.what == 2) {
            fragment.refreshHeaderBackground();
            fragment.loadTopics(true);
        }
    }
}
