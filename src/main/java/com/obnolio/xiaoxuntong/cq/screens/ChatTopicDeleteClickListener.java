/*
 * Asks the user to confirm deleting the current topic. Topics of kind 100 fill the prompt with
 * "聊天" and every other kind with "通知". Only the positive button goes on to a delete request.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class ChatTopicDeleteClickListener implements View.OnClickListener {

    final ChatTopicDetailScreen screen;

    ChatTopicDeleteClickListener(final ChatTopicDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        String tip = null;
        if (screen.messageManager.getCurrentTopic().kind == 100) {
            tip = screen.getString(StringRes.check_delete_topic, "聊天");
        } else {
            tip = screen.getString(StringRes.check_delete_topic, "通知");
        }
        // The negative button has no listener, so cancelling only closes the dialog and leaves the
        // topic as it was.
        new AlertDialog.Builder(view.getContext())
                .setTitle(StringRes.tip)
                .setMessage(tip)
                .setPositiveButton(StringRes.yes,
                        new ChatTopicDeleteConfirmListener(this))
                .setNegativeButton(StringRes.no, null).show();
    }

}
