/*
 * Handles taps on a long topic body by handing its full text to the adapter's text callback.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;

class ReplyClickListener implements View.OnClickListener {

    final ForumTopicAdapter adapter;
    private final ForumTopic item;

    ReplyClickListener(ForumTopicAdapter adapter, ForumTopic item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // When no text callback has been set, the tap does nothing.
        if (adapter.replyListener != null) {
            adapter.replyListener.onTextSelected(item.getContent());
        }
    }

}
