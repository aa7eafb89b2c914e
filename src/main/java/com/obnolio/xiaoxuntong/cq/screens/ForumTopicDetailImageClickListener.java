/*
 * On a tap in a topic's image grid, puts the topic's image list and the tapped position in the
 * shared forum state singleton and then asks the engine to switch to state 70.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.forum.ForumState;

class ForumTopicDetailImageClickListener implements AdapterView.OnItemClickListener {
    final TopicDetailScreen screen;

    ForumTopicDetailImageClickListener(TopicDetailScreen topicDetailScreen) {
        screen = topicDetailScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Both values are written before switchState, so they are already in place when the switch
        // happens.
        ForumState.getInstance().setList(screen.topic.getImages());
        ForumState.getInstance().setPage(pos);
        screen.engine.switchState(70);
    }
}
