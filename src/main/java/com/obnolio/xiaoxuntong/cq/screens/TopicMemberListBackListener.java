package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Back button of TopicMemberListScreen; returns to the previous screen through engine.goBack().
 */
class TopicMemberListBackListener implements View.OnClickListener
{
    private final TopicMemberListScreen screen;

    TopicMemberListBackListener(final TopicMemberListScreen topicMemberListScreen)
    {
        screen = topicMemberListScreen;
    }

    @Override
    public void onClick(final View v)
    {
        screen.engine.goBack();
    }
}
