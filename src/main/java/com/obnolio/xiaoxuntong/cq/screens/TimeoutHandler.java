/*
 * Handles the timeout message for a topic load in the forum list. The message carries the start
 * stamp of its timer, and it is ignored when that stamp differs from the screen's current
 * timerStart, so only the latest request can time out. For loadMode 1 it ends the refresh after
 * 100 ms, and for loadMode 2 it restores the footer's "more" state; both show a timeout toast.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class TimeoutHandler extends Handler {
    final ForumTopicListScreen fragment;

    TimeoutHandler(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // msg.obj is made into a string and parsed: a Long 5 becomes "5" and then 5, while a
            // null or non-numeric obj throws, is caught below and is printed.
            long data = Long.parseLong("" + msg.obj);

            if (fragment.timerStart != data) {
                return;
            }

            if (fragment.loadMode == 1) {
                // Message 0 is posted to refreshHandler with a 100 ms delay instead of ending the
                // refresh here.
                fragment.refreshHandler.sendEmptyMessageDelayed(0, 100);
                Toast.makeText(fragment.engine.getActivity(),
                        fragment.getString(StringRes.connect_time_out),
                        Toast.LENGTH_SHORT).show();
            }

            // These are separate ifs, but loadMode holds one value, so at most one branch runs;
            // other modes, such as 4, do nothing.
            if (fragment.loadMode == 2) {
                fragment.footerView
                        .setMoreTextContent(fragment.getString(StringRes.more));
                fragment.footerView.setProgressBarVisible(View.GONE);
                fragment.footerView.setSelfVisible(View.VISIBLE);
                fragment.listView.setFooterDividersEnabled(true);
                Toast.makeText(fragment.engine.getActivity(),
                        fragment.getString(StringRes.connect_time_out),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
