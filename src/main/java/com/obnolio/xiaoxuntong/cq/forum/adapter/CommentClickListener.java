/*
 * Sends a tap on one topic row's comment icon to the adapter's reply callback, with the row
 * position and -1 as the second argument.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

class CommentClickListener implements View.OnClickListener {
    final ForumTopicAdapter adapter;
    private final int position;

    CommentClickListener(ForumTopicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.commentListener.onReplyClick(position, -1);
    }
}
