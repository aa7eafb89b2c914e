/*
 * Stores selected text as the reply content in the ReplyManager singleton and then switches the
 * engine to state 85, so the content is already set when the switch happens.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.ReplyManager;
import com.obnolio.xiaoxuntong.cq.forum.adapter.TextValueCallback;

class TextCallback implements TextValueCallback {
    final ForumTopicListScreen fragment;

    TextCallback(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void onTextSelected(String content) {
        ReplyManager.getInstance().setContent(content);
        fragment.engine.switchState(85);
    }
}
