package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Send button of TopicMemberListScreen. It opens engine screen 10 and passes nothing with the call.
 */
class TopicMemberSendClickListener implements View.OnClickListener
{
    final TopicMemberListScreen screen;

    TopicMemberSendClickListener(final TopicMemberListScreen topicMemberListScreen)
    {
        screen = topicMemberListScreen;
    }

    @Override
    public void onClick(final View v)
    {
        screen.engine.switchState(10);
    }
}
