package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Back button of ContactListScreen3; returns to the previous screen through engine.goBack().
 */
class TopicMemberListBackListener implements View.OnClickListener
{
    private final ContactListScreen3 screen;

    TopicMemberListBackListener(final ContactListScreen3 contactListScreen3)
    {
        screen = contactListScreen3;
    }

    @Override
    public void onClick(final View v)
    {
        screen.engine.goBack();
    }
}
