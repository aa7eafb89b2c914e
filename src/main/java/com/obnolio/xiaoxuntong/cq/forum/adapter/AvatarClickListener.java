/*
 * Reports a tap on a topic author's avatar by passing that topic's author id, name and avatar URL
 * to the adapter's user-click callback.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;

class AvatarClickListener implements View.OnClickListener {

    final ForumTopicAdapter adapter;
    private final ForumTopic item;

    AvatarClickListener(ForumTopicAdapter adapter, ForumTopic item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.userClickListener.onUserClick(item.getAuthorId(), item.getAuthorName(), item.getAuthorUrl());
    }

}
