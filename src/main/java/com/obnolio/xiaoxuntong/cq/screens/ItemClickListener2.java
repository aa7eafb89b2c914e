package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
    final TopicDetailScreen screen;

    ItemClickListener2(TopicDetailScreen topicDetailScreen) {
        screen = topicDetailScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        // The tapped row position is sent as the comment to reply to.
        screen.replyToComment(pos);
    }
}
